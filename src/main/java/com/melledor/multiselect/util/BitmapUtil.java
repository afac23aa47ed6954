package com.melledor.multiselect.util;

import android.graphics.Bitmap;

/**
 * Static helpers that scale or crop bitmaps; each returns a new bitmap or, in a few cases, the
 * input unchanged.
 */
public class BitmapUtil {
    /**
     * Scales so the longer side equals bitmapWidth, keeping aspect ratio, e.g. 400x200 with 100
     * gives 100x50. Returns null for a null bitmap.
     */
    public static Bitmap resizeBitmap(Bitmap b, int bitmapWidth) {
        if (b == null) {
            return null;
        }
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();
        int newWidth;
        int newHeight;

        // fit the longer side to the requested size
        if (originalWidth > originalHeight) {
            //scale width to fit
            newWidth = bitmapWidth;
            //scale height to maintain aspect ratio
            newHeight = (int) (originalHeight * (((float) bitmapWidth) / originalWidth));
        } else {
            //scale height to fit
            newHeight = bitmapWidth;
            //scale width to maintain aspect ratio
            newWidth = (int) (originalWidth * (((float) bitmapWidth) / originalHeight));
        }
        return Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
    }


    /**
     * With square false this only delegates. With square true it enlarges only and never shrinks.
     * Unlike resizeBitmap, a null bitmap throws here.
     */
    public static Bitmap resize(Bitmap b, int size, boolean square) {
        if (!square) {
            return resizeBitmap(b, size);
        }
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;

        // only enlarge when the longer side is smaller than the requested size
        if (originalWidth > originalHeight) {
            // A longer side already at or above size keeps the original dimensions, so the scaled
            // copy has the same size.
            if (size > originalWidth) {
                //scale width to fit
                newWidth = size;
                //scale height to maintain aspect ratio
                newHeight = (int) (originalHeight * (((float) size) / originalWidth));
            }
        } else if (size > originalHeight) {
            newHeight = size;
            newWidth = (int) (originalWidth * (((float) size) / originalHeight));
        }

        return Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
    }


    /**
     * Forces a width x width result, so non-square input is stretched rather than cropped.
     */
    public static Bitmap resizeSquare(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
        return bitmap;
    }


    public static Bitmap cropCenterBitmap(Bitmap src, int w, int h) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();

        // Returned as-is only when both sides are smaller; if just one side is smaller, that side
        // is clamped below.
        if (width < w && height < h) {
            return src;
        }
        int x = 0;
        int y = 0;

        if (width > w) {
            // Centers the crop, e.g. width 300 and w 100 gives x = 100.
            x = (width - w) / 2;
        }
        if (height > h) {
            y = (height - h) / 2;
        }
        int cw = w; // crop width
        int ch = h; // crop height
        if (cw > width) {
            cw = width;
        }
        if (ch > height) {
            ch = height;
        }
        // cw and ch are clamped to the source size, so the rectangle x..x+cw stays inside the
        // bitmap.
        return Bitmap.createBitmap(src, x, y, cw, ch);


    }

}

package com.melledor.ImageViews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView whose picture fills its frame like centerCrop, zooms with two fingers (1x to 4x) and
 * moves with one finger without leaving the frame. Taps and long presses still reach the click
 * and long-click listeners; a drag or a pinch does not end as a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Reused for every getValues call so that scale events allocate nothing.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private int touchSlop;

    /** Scale of the centre-crop fit, 0 while there is no picture or no size yet. */
    private float baseScale;
    private float downX, downY, lastX, lastY;
    /** Set once the finger moved beyond touch slop or a second finger came down. */
    private boolean dragged;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Needed so that setImageMatrix takes effect.
        setScaleType(ScaleType.MATRIX);
        // The size is still 0 here, so this only resets baseScale.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new picture discards the previous zoom and pan.
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits as well, so zoom and pan are lost on a relayout to a new size.
        fitImage();
    }

    /**
     * Scales the picture so it just covers the frame and centres it, as centerCrop would.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        baseScale = 0;
        // Also reached from ImageView's constructor, before this class's fields exist; the size
        // is still 0 then.
        if (getWidth() == 0 || getHeight() == 0 || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // For example, a 300x300 frame and a 600x400 picture give max(0.5, 0.75) = 0.75, so the
        // picture is 450x300 and is shifted by (300 - 450) / 2 = -75 px on x.
        baseScale = Math.max(getWidth() / dw, getHeight() / dh);
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Moves the picture back so no gap opens between its edges and the frame, then shows it.
     */
    private void clampAndApply() {
        Drawable drawable = getDrawable();
        // Only called once baseScale is above 0, which fitImage sets only when there is a
        // drawable.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // The scale never drops below baseScale, so the picture always covers the frame and at
        // most one side per axis can show a gap.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the picture is fitted, events go straight to ImageView so that clicks still work.
        if (baseScale == 0) {
            super.onTouchEvent(event);
            return true;
        }
        // The detector gets every event, including the down, so it can follow a pinch from its
        // start.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragged = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on moving from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves pan, so the picture does not jump while a pinch is under
                // way.
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                if (!dragged && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    clampAndApply();
                }
                lastX = x;
                lastY = y;
                break;
        }
        // Once dragged, every later event of the gesture, including the up, is sent as a cancel,
        // so no click fires.
        if (dragged) {
            // A cancel makes ImageView drop its pending click and long press.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        // Always true, so the following moves arrive even without a click listener.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            dragged = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(values);
            // MSCALE_X is the whole scale because no rotation or skew is ever applied.
            float current = values[Matrix.MSCALE_X];
            // For example, with baseScale 0.75 the cap is 3.0: at 2.8 with a gesture factor of
            // 1.2, 3.36 is cut to 3.0, so the applied factor is 3.0 / 2.8.
            float target = Math.max(baseScale,
                    Math.min(current * detector.getScaleFactor(), baseScale * MAX_ZOOM));
            float factor = target / current;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            clampAndApply();
            return true;
        }
    }
}

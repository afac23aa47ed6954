package com.melledor;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for image views. Each effect sets a ColorMatrixColorFilter on the view, so the
 * picture itself is not changed and a later effect replaces the earlier one.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Greyscale. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        // The red and green rows sum above 1, so white (255) becomes red 255 (clipped from 344),
        // green 255 (clipped from 307) and blue 239, which gives a warm white.
        apply(imageView, mix(0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f, 0));
    }

    /** Invert. */
    public static void applyEffect3(ImageView imageView) {
        // Each channel becomes 255 minus its value; for example, 200 becomes 55.
        apply(imageView, scale(-1, -1, -1, 255));
    }

    /** Brighten. */
    public static void applyEffect4(ImageView imageView) {
        // For example, 100 becomes 150; any value above 187 ends at 255.
        apply(imageView, scale(1.2f, 1.2f, 1.2f, 30));
    }

    /** Darken. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(0.7f, 0.7f, 0.7f, 0));
    }

    /** High contrast. */
    public static void applyEffect6(ImageView imageView) {
        // Mid-grey 128 stays near 128 (127.8); values up to 48 go to 0 and values from 208 go to
        // 255.
        apply(imageView, scale(1.6f, 1.6f, 1.6f, -77));
    }

    /** Low saturation. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    /** High saturation. */
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, saturation(2f));
    }

    /** Red tint. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, scale(1.3f, 0.9f, 0.9f, 0));
    }

    /** Green tint. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, scale(0.9f, 1.3f, 0.9f, 0));
    }

    /** Blue tint. */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, scale(0.9f, 0.9f, 1.3f, 0));
    }

    /** Warm. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(1.15f, 1.05f, 0.85f, 10));
    }

    /** Cool. */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, scale(0.85f, 1.0f, 1.15f, 10));
    }

    /** Vintage fade: muted colours, lifted blacks and a yellow cast. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, mix(0.6f, 0.3f, 0.1f, 0.2f, 0.6f, 0.1f, 0.2f, 0.2f, 0.4f, 35));
    }

    /** Purple tint. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, scale(1.2f, 0.8f, 1.25f, 0));
    }

    /** Hue rotated by 90 degrees. */
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, mix(0, 0, 1, 0.356f, 0.855f, -0.211f, -0.574f, 1.43f, 0.144f, 0));
    }

    /** Black and white with a strong contrast. */
    public static void applyEffect17(ImageView imageView) {
        // The weights sum to 3, so a grey of 127 becomes 1 and a grey of 200 becomes 220; anything
        // whose weighted sum is under 380 ends black.
        apply(imageView, mix(0.9f, 1.76f, 0.34f, 0.9f, 1.76f, 0.34f, 0.9f, 1.76f, 0.34f, -380));
    }

    /** Polaroid-like colours. */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, mix(1.438f, -0.062f, -0.062f, -0.122f, 1.378f, -0.122f,
                -0.016f, -0.016f, 1.483f, 0));
    }

    /** A matrix that multiplies each channel by its own factor and adds the same offset. */
    private static float[] scale(float r, float g, float b, float offset) {
        return mix(r, 0, 0, 0, g, 0, 0, 0, b, offset);
    }

    /** A matrix whose red, green and blue rows are (rr rg rb), (gr gg gb), (br bg bb). */
    private static float[] mix(float rr, float rg, float rb, float gr, float gg, float gb,
                               float br, float bg, float bb, float offset) {
        // A 4x5 ColorMatrix in row-major order; offsets are on the 0-255 scale. The alpha row
        // passes alpha through unchanged, so transparency is kept.
        return new float[]{
                rr, rg, rb, 0, offset,
                gr, gg, gb, 0, offset,
                br, bg, bb, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static float[] saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix.getArray();
    }

    private static void apply(ImageView imageView, float[] matrix) {
        // A new filter replaces the previous one, so effects never stack.
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}

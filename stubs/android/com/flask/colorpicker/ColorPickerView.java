// Stand-in for the flask colour picker library's ColorPickerView: instead of a colour wheel it
// draws a density x density grid of swatches (hue across the columns, pale to dark down the rows,
// greys in the last row); a touch picks and marks the swatch under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Kept for the builder's wheelType call; both types draw the same grid.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final int density;
    private final int[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private int selectedIndex;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = density;
        colors = new int[density * density];
        float[] hsv = new float[3];
        for (int row = 0; row < density; row++) {
            for (int col = 0; col < density; col++) {
                if (row == density - 1) {
                    int grey = 255 * col / (density - 1);
                    colors[row * density + col] = Color.rgb(grey, grey, grey);
                } else {
                    // f runs from pale (low saturation) through pure to dark (low value).
                    float f = (row + 1) / (float) density;
                    hsv[0] = 360f * col / density;
                    hsv[1] = f <= 0.5f ? f * 2 : 1f;
                    hsv[2] = f <= 0.5f ? 1f : (1 - f) * 2;
                    colors[row * density + col] = Color.HSVToColor(hsv);
                }
            }
        }
        selectedColor = initialColor;
        selectedIndex = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == initialColor) {
                selectedIndex = i;
                break;
            }
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (density * 24 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) density;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            float left = (i % density) * cell;
            float top = (i / density) * cell;
            paint.setColor(colors[i]);
            canvas.drawRect(left, top, left + cell, top + cell, paint);
        }
        if (selectedIndex >= 0) {
            float left = (selectedIndex % density) * cell;
            float top = (selectedIndex / density) * cell;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell / 8);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left + cell / 8, top + cell / 8, left + cell - cell / 8, top + cell - cell / 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float cell = getWidth() / (float) density;
            int col = Math.min(density - 1, Math.max(0, (int) (event.getX() / cell)));
            int row = Math.min(density - 1, Math.max(0, (int) (event.getY() / cell)));
            int index = row * density + col;
            if (index != selectedIndex) {
                selectedIndex = index;
                selectedColor = colors[index];
                invalidate();
                // The listener is told on a down or move that reaches a new swatch; the library's
                // view tells its listeners when the finger lifts.
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}

/*
 * Keeps the sticker's placement as one Matrix from bitmap to view coordinates, set once in place
 * when a bitmap and a view width both exist and afterwards changed only by touch. Each ACTION_DOWN
 * maps the bitmap's corners through the matrix, tests the delete, top and scale handles in that
 * order before the picture, and sets mode, which the MOVE events follow until UP or CANCEL. A move
 * adds each step to the matrix; a scale-rotate rebuilds it every time from startMatrix around the
 * centre fixed at the down. The OperationListener must be set before a touch reaches the picture
 * or a handle, as those paths call it directly.
 */
package com.melledor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melledor.R;

/**
 * An image sticker drawn over its parent. One finger moves the picture. In edit mode a frame is
 * drawn around it with three handles: delete (top-left), bring to top (top-right) and
 * scale/rotate about the centre (bottom-right). Touches outside the picture and its handles are
 * not taken, so they reach the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Chosen on ACTION_DOWN, read by ACTION_MOVE and reset on UP or CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;

    private Bitmap bitmap;
    private Bitmap deleteBitmap, scaleBitmap, topBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken at the scale handle's down; each move scales and rotates a fresh copy
     * of it, so rounding does not build up from step to step.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * The picture's corners (top-left, top-right, bottom-right, bottom-left), in the bitmap and
     * on the view.
     */
    private float[] points = new float[8];
    /**
     * Read as x, y pairs, so corner k sits at indices 2k and 2k+1; it is only refreshed in onDraw
     * while in edit mode and on each down.
     */
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side of each handle's drawn square and of its touch area.
     */
    private float handleSize;

    private boolean inEdit;
    /** False until the picture got its initial size and position, which needs the view's size. */
    private boolean placed;
    private OperationListener operationListener;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * The centre is the midpoint of the top-left and bottom-right corners; startDistance and
     * startAngle are the finger's distance and direction from it at the down.
     */
    private float centerX, centerY, startDistance, startAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        float density = getResources().getDisplayMetrics().density;
        // 28 dp in pixels, e.g. 84 px at density 3.
        handleSize = 28 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        // points becomes the new bitmap's four corners, and placed is cleared so the new picture
        // is sized and centred again, now or at the next size change.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        points = new float[]{0, 0, w, 0, w, h, 0, h};
        placed = false;
        place();
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the picture with its width a third of the view's width.
     */
    private void place() {
        // Before the first layout the width is 0, so a call from setImageResource leaves placement
        // to onSizeChanged.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // E.g. a view 900 wide and a bitmap 600 wide give scale 0.5; the picture is 300 wide and
        // is moved (900 - 300) / 2 = 300 across.
        float scale = getWidth() / 3f / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            matrix.mapPoints(corners, points);
            for (int i = 0; i < 8; i += 2) {
                // Index (i + 2) % 8 wraps the last corner back to the first, so the fourth line
                // runs bottom-left to top-left and closes the frame.
                canvas.drawLine(corners[i], corners[i + 1],
                        corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            // Each handle is centred on its corner: index 0 top-left, 2 top-right, 4 bottom-right.
            drawHandle(canvas, deleteBitmap, corners[0], corners[1]);
            drawHandle(canvas, topBitmap, corners[2], corners[3]);
            drawHandle(canvas, scaleBitmap, corners[4], corners[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        float half = handleSize / 2;
        // A null source rectangle draws the whole handle bitmap scaled into the square.
        canvas.drawBitmap(handle, null, new RectF(x - half, y - half, x + half, y + half), paint);
    }

    private boolean onHandle(float x, float y, int corner) {
        // The touch area is an axis-aligned square around the corner point, whatever the sticker's
        // rotation.
        return Math.abs(x - corners[corner]) <= handleSize / 2
                && Math.abs(y - corners[corner + 1]) <= handleSize / 2;
    }

    private boolean onPicture(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test follows any scale and rotation;
        // e.g. at scale 0.5 with no rotation, a touch 100 px right of the picture's left edge is
        // at x 200 in the bitmap.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] < bitmap.getWidth()
                && point[1] >= 0 && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                // corners is only updated in onDraw while in edit mode, so it is mapped afresh
                // before the handle tests.
                matrix.mapPoints(corners, points);
                // Where handles overlap, as on a very small picture, delete wins because it is
                // tested first.
                if (inEdit && onHandle(x, y, 0)) {
                    operationListener.onDeleteClick();
                } else if (inEdit && onHandle(x, y, 2)) {
                    // bringToFront moves this view to the top of its parent before the listener is
                    // told.
                    bringToFront();
                    operationListener.onTop(this);
                } else if (inEdit && onHandle(x, y, 4)) {
                    mode = MODE_SCALE;
                    startMatrix.set(matrix);
                    centerX = (corners[0] + corners[4]) / 2;
                    centerY = (corners[1] + corners[5]) / 2;
                    // Kept at least 1 so the scale ratio below never divides by zero when the
                    // touch is on the centre.
                    startDistance = Math.max(1, (float) Math.hypot(x - centerX, y - centerY));
                    startAngle = angle(x, y);
                } else if (onPicture(x, y)) {
                    // A touch on a picture that is not in edit mode asks the listener to make it
                    // the edited one, and the same touch goes on to drag it.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = MODE_MOVE;
                    lastX = x;
                    lastY = y;
                } else {
                    // Returning false lets this gesture go to the views below; no later event of
                    // it comes here.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Moves by the step since the last event, so the picture follows the finger;
                    // e.g. from (10, 10) to (14, 7) it shifts by (4, -3).
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_SCALE) {
                    // E.g. a finger 100 px from the centre at the down and 150 px now gives 1.5;
                    // the rotation is how far the finger has turned about the centre since the
                    // down.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle(x, y) - startAngle, centerX, centerY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Any other action, such as a second finger, is consumed and ignored.
        return true;
    }

    /** The direction from the picture's centre to (x, y), in degrees. */
    private float angle(float x, float y) {
        // atan2 in view coordinates, where y grows downward, so growing angles turn clockwise, the
        // same sense as postRotate.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}

/*
 * A frame layout that wraps a subclass-supplied main view with an outline and four corner handles,
 * and can be dragged and rotated. Construction builds every child in init and attaches one shared
 * touch listener, which uses view tags to tell the container from a handle. Dragging the container
 * moves it by each event's raw-pointer delta and hides the controls until release. Pressing a
 * handle captures the sticker's centre; moving it then turns the frame to face the pointer.
 * Per-gesture state lives in fields that each touch-down overwrites.
 */
package com.melledor.textHelper.stickerViewText;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melledor.Activities.CollageEditingActivity;
import com.melledor.R;

public abstract class StickerView2 extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Invoked on every container touch-down. It is assigned only after init, so it is null while
     * the children are being built.
     */
    OnTouchSticker onTouchSticker;
    public interface OnTouchSticker{
        void onTouchedSticker();
    }
    /**
     * Field initializers, mTouchListener among them, run right after super(context) and before
     * init, so the listener exists when init attaches it. init also calls the abstract
     * getMainView, which runs subclass code before the subclass constructor body.
     */
    public StickerView2(Context context, OnTouchSticker onTouchSticker){
        super(context);
        init(context);
        this.onTouchSticker = onTouchSticker;
    }

    /**
     * Sizes in dp, turned into pixels by convertDpToPixel; the frame starts SELF_SIZE_DP wide and
     * 30 dp less tall.
     */
    private static final int SELF_SIZE_DP = 100;
    private static final int BUTTON_SIZE_DP = 10;
    public static final String TAG = "com.stickerViewText";
    private int motionaction;
    /**
     * -1 means not yet captured; a handle touch-down overwrites these with the current position
     * and layout size.
     */
    private float this_orgX = -1;
    private float this_orgY = -1;
    private double scale_orgWidth = -1;
    private double scale_orgHeight = -1;

    private float rotate_orgX = -1;
    private float rotate_orgY = -1;
    private float rotate_newX = -1;
    private float rotate_newY = -1;
    /**
     * Sticker centre in raw screen coordinates, taken at handle touch-down and reused for every
     * move of that gesture.
     */
    private double centerX;
    private double centerY;

    /**
     * Raw pointer position at the previous container event; each move measures its delta from
     * here.
     */
    private float move_orgX = -1;
    private float move_orgY = -1;

    /**
     * All four handles share the tag iv_scale and the same listener, so any of them rotates the
     * sticker.
     */
    private ImageView c1;
    private ImageView c2;
    private ImageView c3;
    private ImageView c4;
    private BorderView iv_border;

    private void init(Context context){
        iv_border = new BorderView(context);

        c1 = new ImageView(context);
        c2 = new ImageView(context);
        c3 = new ImageView(context);
        c4 = new ImageView(context);


        c1.setImageResource(R.mipmap.rotate4);
        c2.setImageResource(R.mipmap.rotate2);
        c3.setImageResource(R.mipmap.rotate3);
        c4.setImageResource(R.mipmap.rotate1);
        // mTouchListener compares these tags to choose between dragging and rotating, so renaming
        // one breaks that dispatch.
        setTag("DraggableViewGroup");
        iv_border.setTag("iv_border");
        c1.setTag("iv_scale");
        c2.setTag("iv_scale");
        c3.setTag("iv_scale");
        c4.setTag("iv_scale");

        // At densityDpi 480, 10 dp is 30 px, giving a half size of 15 px; 100 dp is 300 px.
        int buttonHalfSizePx = convertDpToPixel(BUTTON_SIZE_DP,getContext())/2;
        int selfSizePx = convertDpToPixel(SELF_SIZE_DP,getContext());

        // The height is SELF_SIZE_DP - 30 = 70 dp, which is 210 px at densityDpi 480.
        FrameLayout.LayoutParams params_main = new FrameLayout.LayoutParams(selfSizePx, convertDpToPixel(SELF_SIZE_DP - 30,getContext()));
        params_main.gravity= Gravity.CENTER;

        FrameLayout.LayoutParams params_main_view = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
        params_main_view.gravity= Gravity.CENTER;

        FrameLayout.LayoutParams params_border = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params_border.gravity = Gravity.CENTER;
        // Insets the outline by half a handle size on every side.
        params_border.setMargins(buttonHalfSizePx,buttonHalfSizePx,buttonHalfSizePx,buttonHalfSizePx);

        FrameLayout.LayoutParams params_c1 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params_c1.gravity=Gravity.BOTTOM| Gravity.RIGHT;

        FrameLayout.LayoutParams params_c2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params_c2.gravity=Gravity.RIGHT| Gravity.TOP;

        FrameLayout.LayoutParams params_c3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params_c3.gravity=Gravity.LEFT| Gravity.TOP;

        FrameLayout.LayoutParams params_c4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params_c4.gravity=Gravity.BOTTOM| Gravity.LEFT;

        // The handle code later reads width and height back from these params.
        setLayoutParams(params_main);
        // Order of adding sets drawing order: the main view first, then the outline, then the
        // handles on top.
        addView(getMainView(),params_main_view);
        addView(iv_border,params_border);
        addView(c1,params_c1);
        addView(c2,params_c2);
        addView(c3,params_c3);
        addView(c4,params_c4);

        // Only the container and the four handles get the listener; the outline and the main view
        // get none.
        setOnTouchListener(mTouchListener);
        setOnClickListener(this);
        c1.setOnTouchListener(mTouchListener);
        c2.setOnTouchListener(mTouchListener);
        c3.setOnTouchListener(mTouchListener);
        c4.setOnTouchListener(mTouchListener);
    }
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if( v.getTag().equals("DraggableViewGroup")) {
                // Every container event writes this view's id into the static
                // CollageEditingActivity.id before the action is handled.
                CollageEditingActivity.id = v.getId();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The controls stay hidden for the whole drag and reappear on ACTION_UP.
                        setControlItemsHidden(true);
                        onTouchSticker.onTouchedSticker();
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous event, not from touch-down, so
                        // movement is applied in steps. Example: down at raw x 100 and a move to
                        // 130 shifts by 30 and stores 130; a next move to 140 shifts by only 10.
                        float offsetX = event.getRawX() - move_orgX;
                        float offsetY = event.getRawY() - move_orgY;
                        setX(getX() + offsetX);
                        setY(getY() + offsetY);
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        setControlItemsHidden(false);
                        break;
                }
            }else if(v.getTag().equals("iv_scale")){
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.v(TAG,"iv_scale action down");
                        this_orgX = getX();
                        this_orgY = getY();

                        // Width and height are read from the layout params set in init, not from
                        // the measured size.
                        scale_orgWidth = getLayoutParams().width;
                        scale_orgHeight  = getLayoutParams().height;

                        rotate_orgX = event.getRawX();
                        rotate_orgY = event.getRawY();

                        // Raw coordinates are screen-based, so the centre is rebuilt from the
                        // sticker's position, its parent's position and half its size. The
                        // vertical value also adds the platform status bar height, or 0 when that
                        // resource is not found.
                        centerX = getX() + ((View)getParent()).getX() + getWidth() / 2.f;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        double statusBarHeight = 0;
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        centerY = getY() + ((View)getParent()).getY() + statusBarHeight + getHeight() / 2.f;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.v(TAG,"iv_scale action move");
                        rotate_newX = event.getRawX();
                        rotate_newY = event.getRawY();

                        int minSize = convertDpToPixel(SELF_SIZE_DP,getContext());

                        // Angle of the pointer around the captured centre, in degrees from -180 to
                        // 180. Screen y grows downward, so a pointer straight right of centre
                        // gives 0 and one straight below gives 90. The rotation is set to this
                        // absolute angle, not added to the current one.
                        double angle = Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX) * 180.0 / Math.PI;
                        Log.v(TAG,"log angle: " + angle);
                        setRotation((float)angle);
                        Log.v(TAG,"getRotation(): " + getRotation());
                        onRotating();

                        // The current pointer becomes the previous one for the next move.
                        rotate_orgX = rotate_newX;
                        rotate_orgY = rotate_newY;

                        // Redraws and re-lays out after each rotation step.
                        postInvalidate();
                        requestLayout();
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.v(TAG,"iv_scale action up");
                        break;
                }
            }
            // Returning true for every event keeps this listener receiving the rest of the gesture
            // after ACTION_DOWN.
            return true;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    /**
     * Child that only draws the selection outline; the frame's own onDraw adds nothing to it.
     */
    private class BorderView extends View {

        public BorderView(Context context) {
            super(context);
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)getLayoutParams();
            Log.v(TAG,"params.leftMargin: " + param.leftMargin);
            Rect rect = new Rect();
            // The rectangle is the view's position in its parent minus its layout margins; for
            // example, left 15 with leftMargin 15 gives 0.
            rect.left = getLeft() - param.leftMargin;;
            rect.top = getTop() - param.topMargin;;
            rect.right = getRight() - param.rightMargin;;
            rect.bottom = getBottom() - param.bottomMargin;;

            // Draws a 7 px stroked outline in the white_trans colour.
            Paint pRect = new Paint();
            pRect.setStrokeWidth(7);
            pRect.setColor(getResources().getColor(R.color.white_trans));
            pRect.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, pRect);
        }

    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private double getLength(double x1, double y1, double x2, double y2)
    {
        return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
    }


    /**
     * Moves absolute coordinates into the parent's frame by subtracting the parent's X and Y; for
     * example, absX 300 with parent X 100 gives 200.
     */
    private float[] getRelativePos(float absX, float absY){
        Log.v("ken","getRelativePos getX:" + ((View) getParent()).getX());
        Log.v("ken","getRelativePos getY:" + ((View)getParent()).getY());
        float[] pos = new float[2];
        pos[0] = absX - ((View) getParent()).getX();
        pos[1] = absY  -  ((View) getParent()).getY();
        Log.v(TAG,"getRelativePos absY:" + absY);
        Log.v(TAG,"getRelativePos relativeY:" + pos[1]);
        return pos;
    }
    /**
     * Supplies the content view. It is called from init during construction, before the subclass's
     * field initializers have run.
     */
    protected abstract View getMainView();
    /**
     * Hook run after each rotation step; it does nothing here.
     */
    protected void onRotating(){

    }
    /**
     * Empty hook that subclasses may override.
     */
    protected void onScaling(boolean scaleUp){

    }

    /**
     * INVISIBLE hides the outline and handles while keeping their space in the layout.
     */
    public void setControlItemsHidden(boolean isHidden){
        if(isHidden){
            iv_border.setVisibility(View.INVISIBLE);
            c1.setVisibility(View.INVISIBLE);
            c2.setVisibility(View.INVISIBLE);
            c3.setVisibility(View.INVISIBLE);
            c4.setVisibility(View.INVISIBLE);
        }else{
            iv_border.setVisibility(View.VISIBLE);
            c1.setVisibility(View.VISIBLE);
            c2.setVisibility(View.VISIBLE);
            c3.setVisibility(View.VISIBLE);
            c4.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // A click shows the controls again.
        setControlItemsHidden(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Scales by densityDpi over the 160 baseline and truncates. For example, 100 dp at 480 dpi is
     * 300 px, and 10 dp at 420 dpi is 26.25, truncated to 26.
     */
    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi/160f);
        return (int)px;
    }
}

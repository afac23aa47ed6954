/*
 * Builds a child for every adapter item on the first measure, lays them left to right from the
 * left padding and scrolls the whole group with scrollTo. Touches never reach the children: the
 * GestureDetector turns drags into scrolls, flings into Scroller runs that computeScroll plays
 * back, and taps into performItemClick for the child under the finger. Every scroll value passes
 * through clamp, which keeps it between 0 and maxScroll, derived from the contentWidth that
 * onLayout sets. A change in the adapter's data empties the children so the next measure rebuilds
 * them.
 */
package com.melledor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's views in one row and scrolls sideways. Every item view is
 * created at once, so it suits short lists. Taps go to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /** Right edge of the last item plus the right padding. */
    private int contentWidth;

    /**
     * Both a change and an invalidation rebuild every child; no item view is reused.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the content holds still under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new one, so a drag to the left is positive
                // and raises scrollX; e.g. at scroll 100 a 30 px left drag gives 130, unless
                // maxScroll is smaller.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but must
                // raise scrollX; the bounds 0 to maxScroll keep the run inside the content.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                // Starts the redraw loop in which computeScroll advances the fling.
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out in unscrolled coordinates.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY() + getScrollY();
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // Children sit side by side without overlap, so at most one is hit; its index
                    // is also its adapter position, since each item gets one child in order.
                    if (rect.contains(x, y)) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                // A tap on padding or past the last item is left unconsumed.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Taking the observer off the old adapter keeps that adapter's later changes from
        // resetting this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter starts at the first item, while reset alone keeps the scroll.
        scrollTo(0, 0);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so the item at position is at the left edge, or as near as the list allows.
     */
    @Override
    public void setSelection(int position) {
        // Positions exist only once children exist, so before the first measure this does nothing.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Drops the item views so the next layout builds them again from the adapter. The scroll
     * position is kept.
     */
    private void reset() {
        // Children are removed without a layout request of their own; requestLayout then leads to
        // onMeasure, where addItemViews refills them.
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private void addItemViews() {
        // Existing children are kept as they are; only reset removes them, so they are rebuilt
        // only after a reset.
        if (adapter == null || getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each position gets a fresh view.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Views inflated without a parent have no layout params.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The true flag adds the child without asking for another layout, which matters
            // because this runs inside onMeasure.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        addItemViews();
        int padding = getPaddingTop() + getPaddingBottom();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an EXACTLY height the children are measured once, in the loop below.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Wrap the tallest item.
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A fixed layout width is kept exact; wrap_content and match_parent widths are
                // measured unconstrained.
                child.measure(childWidthSpec(child),
                        getChildMeasureSpec(heightMeasureSpec, padding, child.getLayoutParams().height));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            // AT_MOST caps the result at the offered size and UNSPECIFIED takes the tallest; e.g.
            // items 120 tall with 8 px top and bottom padding give 136, or 100 when at most 100 is
            // offered.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(tallest + padding, height) : tallest + padding;
        }
        // The width is what the parent offers; the content width does not affect it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);

        // The final pass measures each child against the settled height, so match_parent items
        // fill it.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec(child),
                    getChildMeasureSpec(heightSpec, padding, child.getLayoutParams().height));
        }
    }

    private int childWidthSpec(View child) {
        int width = child.getLayoutParams().width;
        return width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at its measured size from the top padding, right after the previous
        // one with no gap; l, t, r and b are not needed because children use this view's own
        // coordinates.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        contentWidth = left + getPaddingRight();
        // Clamps the kept scroll again, as new content may be narrower than the old scrollX
        // reached.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        // Zero when the content fits; e.g. content 500 wide on a 600 wide view cannot scroll,
        // content 900 on 600 scrolls up to 300.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public void computeScroll() {
        // Called during drawing; it keeps asking for redraws until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    /**
     * Item views get no touches of their own; the list handles scrolling and taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored and true is returned, so every event of the
        // gesture, including the UP that ends a tap, keeps coming here.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}

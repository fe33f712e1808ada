/*
 * Measures every item through the adapter to find the widest and tallest one, and sizes itself to
 * visibleItems rows of that height. onDraw asks the adapter for each index that fits around
 * currentItem and keeps one reused view per drawn row. It shifts all rows by the live drag offset,
 * then draws the centre drawable and the two shadows over them. Touch changes only dragOffset
 * until release; the offset is then rounded to whole items, clamped and committed through
 * setCurrentItem, which tells the changing listeners.
 */
package com.telnorel.xiangqin.widget.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnorel.xiangqin.widget.wheel.adapter.WheelViewAdapter;

/**
 * 竖直滚轮: draws the adapter's item views in rows with the current item in the middle row.
 * A drag moves it by whole items when released.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /**
     * Called in the order they were added, on each real change of currentItem.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /** Item views reused between draws, one per row drawn. */
    private final List<View> rowViews = new ArrayList<View>();
    /**
     * Height of the tallest measured item; while it is zero, nothing is drawn and touch is
     * ignored.
     */
    private int itemHeight;
    private float downY;
    /**
     * Finger travel since ACTION_DOWN in pixels, added to every row's position; zero when not
     * dragging.
     */
    private int dragOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        // Changes the measured height, which is visibleItems times itemHeight plus padding.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        // Drawn over the middle row.
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the shadows drawn over the top and bottom rows, from the edge inwards. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[] { start, middle, end };
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Mirrored, so both shadows run from the view's edge toward the centre row.
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // The old views came from the previous adapter and must not be handed to the new one as
        // convertView.
        rowViews.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Ignores an index outside the adapter's items; listeners hear only a real change. */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Binds item index into the reused view of row slot and measures it to the given width. */
    private View rowView(int slot, int index, int widthSpec) {
        // Grows the cache with nulls so the slot exists; AbstractWheelTextAdapter inflates a new
        // view when convertView is null.
        while (rowViews.size() <= slot) {
            rowViews.add(null);
        }
        View view = viewAdapter.getItem(index, rowViews.get(slot), null);
        rowViews.set(slot, view);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        int count = getItemsCount();
        // Items are measured at their natural size, all through slot 0, only to find the largest
        // width and height.
        int itemSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View view = rowView(0, i, itemSpec);
            width = Math.max(width, view.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        // For example, itemHeight 40 and five visible items give 200 plus the top and bottom
        // padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Top of the centre row: a height of 200 with no padding and itemHeight 40 gives 80.
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        // Enough rows to fill the space above and below the centre, plus two spare on each side to
        // partly cover a drag; the example above gives 4 above and 5 below.
        int rowsAbove = centerTop / itemHeight + 2;
        int rowsBelow = (getHeight() - centerTop) / itemHeight + 2;
        int slot = 0;
        for (int i = -rowsAbove; i <= rowsBelow; i++) {
            // Indices before the first item or after the last leave their row blank.
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // slot counts only the rows actually drawn, so each drawn row keeps its own cached
            // view.
            View view = rowView(slot++, index, widthSpec);
            // Laid out at the origin and moved with translate, so each view draws in its own
            // coordinates.
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(left, centerTop + i * itemHeight + dragOffset);
            view.draw(canvas);
            canvas.restore();
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            centerDrawable.draw(canvas);
        }
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), centerTop);
            topShadow.draw(canvas);
            // Created in the same call as topShadow, so it is present whenever topShadow is.
            bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (int) (event.getY() - downY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down moves to earlier items: itemHeight 40 and dragOffset 50 round to
                // 1, so currentItem 6 becomes 5. The result is clamped to the item range.
                int target = currentItem - Math.round(dragOffset / (float) itemHeight);
                dragOffset = 0;
                setCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, target)));
                invalidate();
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }
}

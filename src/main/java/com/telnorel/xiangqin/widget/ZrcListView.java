/*
 * Watches for a downward drag at the top on top of ListView's own scrolling. It turns the length
 * of that drag into extra top padding and paints the head into the gap in dispatchDraw. A pull let
 * go in the release state, or refresh(), puts the head into loading and calls the refresh
 * listener. The app then reports success or failure, and the result stays until mCollapse folds
 * the head away. onScrollChanged both plays the row animations and starts load-more once the last
 * adapter row shows. The foot keeps its bottom padding until the app ends that load.
 */
package com.telnorel.xiangqin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that is pulled down to refresh and loads more when its last row shows.
 * The head (Headable) is drawn in a top padding that grows while pulling and while loading;
 * the foot (Footable) is drawn below the last row while a load-more runs. No header or footer
 * views are added, so getAdapter() is the adapter that was set and positions are adapter positions.
 */
public class ZrcListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnStartListener {
        void onStart();
    }

    /** How long the refresh result stays in the head before it folds away. */
    private static final int RESULT_SHOW_TIME = 800;

    private Headable mHead;
    private Footable mFoot;
    private OnStartListener mRefreshListener;
    private OnStartListener mLoadMoreListener;
    private int mTopInAnim;
    private int mBottomInAnim;

    /**
     * Paddings from the layout; the head and foot heights are added to these, so they never pile
     * up.
     */
    private final int mBasePaddingTop;
    private final int mBasePaddingBottom;
    private final int mTouchSlop;
    /** Height of the head area shown above the first row. */
    private int mHeadOffset;
    /**
     * True from ACTION_DOWN until UP or CANCEL; refresh() does nothing while it is set.
     */
    private boolean mTouching;
    /**
     * Set once a downward drag at the top is taken over as a pull; until then ListView scrolls
     * normally.
     */
    private boolean mPulling;
    private float mDownY;
    /**
     * mLoadMoreArmed allows a load-more to start; mLoadingMore marks one as pending or running and
     * blocks another.
     */
    private boolean mLoadMoreArmed;
    private boolean mLoadingMore;
    /**
     * Visible range at the previous scroll callback; -1 means none yet, so the first layout
     * animates nothing.
     */
    private int mLastFirst = -1;
    private int mLastLast = -1;

    /**
     * Ends a shown result or a pull let go too early: the head goes back to rest and the top
     * padding back to its base. It is posted with a delay after a result and run at once for a
     * short pull.
     */
    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            if (mHead != null) {
                mHead.stateChange(Headable.STATE_REST, null);
            }
            setHeadOffset(0);
        }
    };

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBasePaddingTop = getPaddingTop();
        mBasePaddingBottom = getPaddingBottom();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadable(Headable head) {
        mHead = head;
    }

    public void setFootable(Footable foot) {
        mFoot = foot;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mLoadMoreListener = listener;
    }

    /** Plays this anim on rows that come in at the bottom while scrolling down. */
    public void setItemAnimForTopIn(int animRes) {
        mTopInAnim = animRes;
    }

    /** Plays this anim on rows that come in at the top while scrolling up. */
    public void setItemAnimForBottomIn(int animRes) {
        mBottomInAnim = animRes;
    }

    /**
     * Adapts the platform callback to one that receives this ZrcListView rather than an
     * AdapterView.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Forgetting the old range keeps the first layout of the new adapter from being read as
        // rows scrolling in.
        mLastFirst = -1;
        mLastLast = -1;
        super.setAdapter(adapter);
    }

    /**
     * Starts a refresh as if pulled: the head shows its loading state and the refresh listener
     * runs. Nothing happens without a head or listener, while one is loading or while touched.
     */
    public void refresh() {
        // Posted, so the checks and the padding change run on the UI thread after work already
        // queued there.
        post(new Runnable() {
            @Override
            public void run() {
                if (mHead == null || mHead.getState() == Headable.STATE_LOADING
                        || mRefreshListener == null || mTouching) {
                    return;
                }
                startRefresh();
            }
        });
    }

    public void setRefreshSuccess() {
        // An empty message makes SimpleHeader fall back to its default result text.
        setRefreshSuccess("");
    }

    public void setRefreshSuccess(String msg) {
        endRefresh(Headable.STATE_SUCCESS, msg);
    }

    public void setRefreshFail() {
        setRefreshFail("");
    }

    public void setRefreshFail(String msg) {
        endRefresh(Headable.STATE_FAIL, msg);
    }

    /** Arms load-more (and ends a running one): reaching the last row calls the load-more listener. */
    public void startLoadMore() {
        mLoadMoreArmed = true;
        setLoadingMore(false);
    }

    /** Ends one load-more; stays armed for the next. */
    public void setLoadMoreSuccess() {
        setLoadingMore(false);
    }

    /** Disarms load-more, e.g. when there is no more data. */
    public void stopLoadMore() {
        mLoadMoreArmed = false;
        setLoadingMore(false);
    }

    private void startRefresh() {
        // Otherwise a collapse still pending from an earlier result would fold the head in the
        // middle of this refresh.
        removeCallbacks(mCollapse);
        mHead.stateChange(Headable.STATE_LOADING, null);
        // Opens exactly one head height, however long the pull was.
        setHeadOffset(mHead.getHeight());
        mRefreshListener.onStart();
    }

    private void endRefresh(int state, String msg) {
        if (mHead == null) {
            return;
        }
        mHead.stateChange(state, msg);
        // When the head is folded or the first row is scrolled away, the result cannot be seen
        // there, so the head may report it another way.
        if (mHeadOffset == 0 || getFirstVisiblePosition() > 0) {
            mHead.toastResultInOtherWay(getContext(), state);
        }
        invalidate();
        // Only one collapse is pending at a time; a second result restarts the 800 ms.
        removeCallbacks(mCollapse);
        postDelayed(mCollapse, RESULT_SHOW_TIME);
    }

    private void setHeadOffset(int offset) {
        mHeadOffset = offset;
        // The added top padding moves the rows down and leaves the gap that dispatchDraw fills
        // with the head.
        setPadding(getPaddingLeft(), mBasePaddingTop + offset, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private void setLoadingMore(boolean loading) {
        mLoadingMore = loading;
        // Without a foot, the bottom padding stays at its base even while loading.
        int foot = loading && mFoot != null ? mFoot.getHeight() : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mBasePaddingBottom + foot);
        invalidate();
    }

    private boolean isAtTop() {
        // An empty list counts as at the top; otherwise the first row must not have scrolled up
        // past the top padding.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // dispatchTouchEvent sees every event of the gesture, so the start point and the touching
        // flag are kept here.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            mPulling = false;
            mDownY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared after super, so onTouchEvent still sees mTouching set while it handles the
            // UP itself.
            mTouching = false;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No new pull can start while a refresh runs, so the head keeps its loading state.
        boolean canPull = mHead != null && mHead.getState() != Headable.STATE_LOADING;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move past the touch slop with the list at its
                // top.
                if (canPull && !mPulling && ev.getY() - mDownY > mTouchSlop && isAtTop()) {
                    mPulling = true;
                    // Measured from here on, so the slop distance does not count toward the pull.
                    mDownY = ev.getY();
                    removeCallbacks(mCollapse);
                    // A copy turned into CANCEL ends ListView's own scroll and press tracking for
                    // this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Half the finger travel, never negative. For example, 200 px down gives an
                    // offset of 100, past a 90 px head, so the head shows release; dragging back
                    // up returns it to pull.
                    int offset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                    mHead.stateChange(offset >= mHead.getHeight()
                            ? Headable.STATE_RELEASE : Headable.STATE_PULL, null);
                    setHeadOffset(offset);
                    // Consumed, so ListView does not scroll the rows while pulling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Only a pull let go in the release state, with a listener set, starts a
                    // refresh; a shorter pull folds back at once.
                    if (mHead.getState() == Headable.STATE_RELEASE && mRefreshListener != null) {
                        startRefresh();
                    } else {
                        mCollapse.run();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Runs after every layout and scroll of the rows (AbsListView calls it with dummy values). */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        // There is nothing to compare on the first callback or when there are no rows.
        if (mLastLast >= 0 && getChildCount() > 0) {
            if (mTopInAnim != 0 && last > mLastLast) {
                // Only rows past the old last position are animated: if the last was 10 and now 4
                // to 12 show, rows 11 and 12 are animated.
                animateRows(Math.max(mLastLast + 1, first), last, mTopInAnim);
            } else if (mBottomInAnim != 0 && first < mLastFirst) {
                // The mirror case: if the first was 8 and now 5 to 13 show, rows 5 to 7 are
                // animated.
                animateRows(first, Math.min(mLastFirst - 1, last), mBottomInAnim);
            }
        }
        mLastFirst = first;
        mLastLast = last;

        // Fires when the last adapter row is visible, but never during a refresh.
        if (mLoadMoreArmed && !mLoadingMore && mLoadMoreListener != null && getCount() > 0
                && last == getCount() - 1
                && (mHead == null || mHead.getState() != Headable.STATE_LOADING)) {
            // Set before posting, so the scroll callbacks that follow cannot post a second start.
            mLoadingMore = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because stopLoadMore or startLoadMore may have cleared it
                    // before the post ran.
                    if (mLoadingMore) {
                        setLoadingMore(true);
                        mLoadMoreListener.onStart();
                    }
                }
            });
        }
    }

    private void animateRows(int from, int to, int animRes) {
        int first = getFirstVisiblePosition();
        for (int p = from; p <= to; p++) {
            // The child index is the position minus the first visible one; the null check skips a
            // position no longer laid out.
            View row = getChildAt(p - first);
            if (row != null) {
                row.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows, so the head and foot paint on top of them.
        super.dispatchDraw(canvas);
        boolean more = false;
        if (mHead != null && mHeadOffset > 0 && getFirstVisiblePosition() == 0) {
            // The head strip ends at the first row's top; with no rows, it ends where the raised
            // top padding ends.
            int bottom = getChildCount() > 0 ? getChildAt(0).getTop() : mBasePaddingTop + mHeadOffset;
            // Passing mBasePaddingTop as the viewable top keeps the head out of the layout's own
            // padding.
            more = mHead.draw(canvas, bottom - mHeadOffset, getWidth(), mHeadOffset, mBasePaddingTop);
        }
        if (mFoot != null && mLoadingMore && getChildCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // The foot starts at the last row's bottom, inside the bottom padding added for it.
            int top = getChildAt(getChildCount() - 1).getBottom();
            more |= mFoot.draw(canvas, top, getWidth(), mFoot.getHeight(), mBasePaddingTop);
        }
        if (more) {
            // If either part is still animating, another frame is asked for 30 ms later; redrawing
            // stops once both return false.
            postInvalidateDelayed(30);
        }
    }
}

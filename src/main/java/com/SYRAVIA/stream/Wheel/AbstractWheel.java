/*
 * Turns touch drags and flings into a pixel offset plus a current index, and asks for a new layout
 * whenever either changes. A drag feeds doScroll directly. On release, a fast enough velocity
 * starts a Scroller fling; otherwise justify starts a Scroller move of exactly minus the offset.
 * mScrollStep drives both moves, passing the Scroller's per-frame deltas through the same doScroll
 * and chaining fling, justify and finishScrolling. mIsScrollingPerformed brackets the started and
 * finished notifications, and mIsJustifying tells the step which phase is running.
 */
package com.SYRAVIA.stream.Wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel: the adapter, the current item, cyclic or not, and the scrolling. A drag moves
 * the items with the finger, a fling runs on a Scroller, and both end by settling on the item
 * nearest the centre. Scrolling listeners hear when a scroll starts and when it has settled.
 * Subclasses lay the item views out along their axis.
 */
public abstract class AbstractWheel extends ViewGroup {
    /** Duration (ms) of the settling move onto an item */
    private static final int JUSTIFY_DURATION = 300;

    protected WheelViewAdapter mViewAdapter;
    /**
     * Stays within 0 to count-1 once the adapter has items, because setCurrentItem and doScroll
     * both keep it there.
     */
    protected int mCurrentItemIdx;
    protected boolean mIsCyclic;
    /** How far (px) the items are moved off the current item's place; positive shows earlier items */
    protected int mScrollingOffset;

    /**
     * Listeners are notified in the order they were added; one added twice is called twice.
     */
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it is null between
     * gestures.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Advances only by the whole pixels already applied, so fractions of a pixel carry over into
     * the next move.
     */
    private float mLastTouchedPosition;
    /**
     * Reset to 0 before each fling or settling move, because the Scroller starts both at 0.
     */
    private int mLastScrollerPosition;
    /**
     * True from the first drag move until the settle ends, so each listener callback fires once
     * per scroll.
     */
    private boolean mIsScrollingPerformed;
    private boolean mIsJustifying;

    /** One step of a fling or a settling move, run once a frame while the Scroller runs */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            boolean bMore = mScroller.computeScrollOffset();
            int nPosition = mScroller.getCurrY();
            // For example, Scroller positions 0, 40 and 70 give deltas of 40 and then 30.
            int nDelta = nPosition - mLastScrollerPosition;
            mLastScrollerPosition = nPosition;
            if (nDelta != 0) {
                doScroll(nDelta);
            }
            // The last position has already been applied above when bMore turns false. After a
            // fling the step settles with justify, and after a settling move it finishes.
            if (bMore) {
                postOnAnimation(this);
            } else if (!mIsJustifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * @return the size (px) of one item along the wheel's axis
     */
    protected abstract int getItemDimension();

    /**
     * @return the position of the event along the wheel's axis
     */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /**
     * @return the velocity along the wheel's axis, once computed
     */
    protected abstract float getVelocity(VelocityTracker tracker);

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored on another.
     */
    public void setCurrentItem(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int nCount = mViewAdapter.getItemsCount();
        if (index < 0 || index >= nCount) {
            if (!mIsCyclic) {
                return;
            }
            // For example, with 5 items, -1 becomes (-1 % 5 + 5) % 5 = 4, and 7 becomes 2.
            index = (index % nCount + nCount) % nCount;
        }
        mCurrentItemIdx = index;
        // The offset is dropped so that the new item sits exactly centred.
        mScrollingOffset = 0;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewAdapter == null) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling or settling move where it is.
                removeCallbacks(mScrollStep);
                mScroller.forceFinished(true);
                // mIsScrollingPerformed is kept. A tap that interrupts a scroll therefore still
                // re-settles on release and fires the finished notice.
                mIsJustifying = false;
                mLastTouchedPosition = getMotionEventPosition(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero: a 3.7 px move applies 3 px and leaves 0.7 px for
                // the next event.
                int nDelta = (int) (getMotionEventPosition(event) - mLastTouchedPosition);
                if (nDelta != 0) {
                    startScrolling();
                    doScroll(nDelta);
                    mLastTouchedPosition += nDelta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocity in pixels per second, capped at the system maximum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float fVelocity = getVelocity(mVelocityTracker);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A release with no scroll in progress, such as a plain tap, moves nothing and
                // notifies no listener.
                if (mIsScrollingPerformed) {
                    if (Math.abs(fVelocity) > mMinFlingVelocity) {
                        mLastScrollerPosition = 0;
                        // The fling has no Y bounds, so only doScroll limits the wheel; on a
                        // non-cyclic wheel the offset is held at the ends while the fling runs
                        // out.
                        mScroller.fling(0, 0, 0, (int) fVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        postOnAnimation(mScrollStep);
                    } else {
                        justify();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta px. Each time an item passes the centre by more than half its
     * size it becomes the current item; a cyclic wheel wraps round, another stops at its ends.
     */
    private void doScroll(int delta) {
        int nDimension = getItemDimension();
        int nCount = mViewAdapter.getItemsCount();
        if (nDimension == 0 || nCount == 0) {
            return;
        }
        mScrollingOffset += delta;
        // More than half an item past the centre moves to the earlier item. For example, with 40
        // px items an offset of 25 gives 50 > 40, so the index drops by one and the offset becomes
        // -15.
        while (2 * mScrollingOffset > nDimension && (mIsCyclic || mCurrentItemIdx > 0)) {
            mCurrentItemIdx = (mCurrentItemIdx - 1 + nCount) % nCount;
            mScrollingOffset -= nDimension;
        }
        // This is the mirror case toward later items; a single large delta can step several items.
        while (2 * mScrollingOffset < -nDimension && (mIsCyclic || mCurrentItemIdx < nCount - 1)) {
            mCurrentItemIdx = (mCurrentItemIdx + 1) % nCount;
            mScrollingOffset += nDimension;
        }
        // At the first or last item of a non-cyclic wheel, the offset is clamped so the items
        // cannot be pulled past the end.
        if (!mIsCyclic && ((mCurrentItemIdx == 0 && mScrollingOffset > 0)
                || (mCurrentItemIdx == nCount - 1 && mScrollingOffset < 0))) {
            mScrollingOffset = 0;
        }
        requestLayout();
    }

    /**
     * Moves the nearest item onto the centre, then ends the scroll.
     */
    private void justify() {
        // Already centred: no animation runs, and the scroll ends at once.
        if (mScrollingOffset == 0) {
            finishScrolling();
            return;
        }
        mIsJustifying = true;
        mLastScrollerPosition = 0;
        // For example, an offset of 15 sends the Scroller from 0 to -15, and the deltas bring the
        // offset back to 0. The offset is at most half an item, so this move never changes the
        // index.
        mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(mScrollStep);
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}

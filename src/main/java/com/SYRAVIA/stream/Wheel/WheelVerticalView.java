/*
 * Lays the wheel out vertically. Each measure pass, onMeasure rebuilds 7 child views around the
 * current item. onLayout then stacks them so the current item is centred and shifted by
 * mScrollingOffset, and dispatchDraw adds the selection lines. Every doScroll calls requestLayout,
 * so each scroll step goes through this rebuild with the new index and offset.
 */
package com.SYRAVIA.stream.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical wheel: the adapter's item views stacked top to bottom, the current item in the
 * middle between two lines, VISIBLE_ITEMS rows high when its height is not fixed.
 */
public class WheelVerticalView extends AbstractWheel {
    /** Rows shown when the height is not fixed by the layout */
    private static final int VISIBLE_ITEMS = 5;
    /** Item views each side of the current one: enough to fill the rows while they move */
    private static final int ITEMS_EACH_SIDE = VISIBLE_ITEMS / 2 + 1;

    /**
     * Set by onMeasure to the tallest child's height; it is 0 until the first measure, and
     * doScroll ignores scrolls while it is 0.
     */
    private int mItemHeight;
    private final Paint mSelectionPaint = new Paint();

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectionPaint.setColor(0xFFCCCCCC);
        mSelectionPaint.setStrokeWidth(2);
    }

    @Override
    protected int getItemDimension() {
        return mItemHeight;
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected float getVelocity(VelocityTracker tracker) {
        return tracker.getYVelocity();
    }

    /**
     * Rebuilds the item views around the current item (reusing the old ones), then sizes them:
     * every row as high as the highest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        List<View> oldViews = new ArrayList<View>();
        // The old children are gathered so the adapter can reuse them as convertView, handed back
        // in the same slot order.
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int nCount = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        if (nCount > 0) {
            for (int i = -ITEMS_EACH_SIDE; i <= ITEMS_EACH_SIDE; i++) {
                View convertView = oldViews.isEmpty() ? null : oldViews.remove(0);
                int nIndex = mCurrentItemIdx + i;
                View item;
                if (mIsCyclic) {
                    // For example, with current item 0 and 10 items, slot -3 wraps to item 7.
                    item = mViewAdapter.getItem((nIndex % nCount + nCount) % nCount, convertView, this);
                } else if (nIndex >= 0 && nIndex < nCount) {
                    item = mViewAdapter.getItem(nIndex, convertView, this);
                } else {
                    // Past the ends of a non-cyclic wheel, empty items keep the rows evenly
                    // spaced.
                    item = mViewAdapter.getEmptyItem(convertView, this);
                }
                addViewInLayout(item, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
            }
        }

        // Children are first measured with an unspecified height to find their natural height,
        // then all are measured again at exactly mItemHeight.
        int nHeightUnspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int nMaxWidth = 0;
        mItemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, nHeightUnspecified);
            nMaxWidth = Math.max(nMaxWidth, child.getMeasuredWidth());
            mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
        }
        int nWidth = resolveSize(nMaxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // For example, with 40 px items and no padding the wheel asks for 200 px; resolveSize
        // keeps an exact parent size or caps at an at-most one.
        int nHeight = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int nChildWidth = MeasureSpec.makeMeasureSpec(nWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int nChildHeight = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(nChildWidth, nChildHeight);
        }
        setMeasuredDimension(nWidth, nHeight);
    }

    /**
     * The current item sits in the middle, moved by the scrolling offset; the others follow it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, with height 200 and 40 px items: (200 - 40) / 2 = 80 is the centre row's
        // top, and 80 - 3 * 40 = -40 is the first child's top, so the fourth child, the current
        // item, lands at 80 before the offset is added.
        int nTop = (b - t - mItemHeight) / 2 - ITEMS_EACH_SIDE * mItemHeight + mScrollingOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), nTop, r - l - getPaddingRight(), nTop + mItemHeight);
            nTop += mItemHeight;
        }
    }

    /**
     * Two lines mark the row of the current item.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines use the same centre row as onLayout but ignore the offset, so they mark a
        // fixed window that the items scroll through.
        float fTop = (getHeight() - mItemHeight) / 2f;
        canvas.drawLine(0, fTop, getWidth(), fTop, mSelectionPaint);
        canvas.drawLine(0, fTop + mItemHeight, getWidth(), fTop + mItemHeight, mSelectionPaint);
    }
}

package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Vertical list whose current row stays locked in the middle of the view. Drags, flings and taps
 * go through CenterLockedListScroller, and the list settles on the row nearest the centre. The
 * listener hears of each row that passes the centre, and once more when the list has settled.
 */
public class CenterLockedListView extends ViewGroup implements CenterLockedListScroller.ScrollingListener {

    public interface CenterLockedListViewListener {
        /**
         * index is the row now in the centre; forceChange is true once scrolling has settled on it.
         */
        void notifyChange(int index, boolean forceChange);

        /**
         * v is a row shown above the first item or below the last one, to be blanked.
         */
        void resetView(View v);
    }

    private final CenterLockedListScroller mScroller;
    private Adapter mAdapter;
    private CenterLockedListViewListener mListener;
    private int mCurrentItem;
    /**
     * Pixels the rows are moved down from their locked place; at most half a row either way.
     */
    private int mScrollingOffset;
    private int mItemHeight;
    /**
     * Rows bound above (and below) the centre row.
     */
    private int mHalfRows = 1;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateView(false);
        }

        @Override
        public void onInvalidated() {
            updateView(true);
        }
    };

    public CenterLockedListView(Context context) {
        this(context, null);
    }

    public CenterLockedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterLockedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new CenterLockedListScroller(context, this);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setCurrentItem(0);
        updateView(true);
    }

    public void setListener(CenterLockedListViewListener listener) {
        mListener = listener;
        updateView(false);
    }

    /**
     * Moves the given row to the centre without animation; call updateView to show it.
     */
    public void setCurrentItem(int index) {
        mScroller.stopScrolling();
        mCurrentItem = Math.max(0, Math.min(index, getItemCount() - 1));
        mScrollingOffset = 0;
    }

    /**
     * Binds the rows again; with rebuild the adapter makes them anew instead of reusing them.
     */
    public void updateView(boolean rebuild) {
        if (rebuild) {
            removeAllViewsInLayout();
        }
        bindRows();
        requestLayout();
        invalidate();
    }

    /**
     * Scrolls by distance pixels over time ms (0 for the default time), then settles on a row.
     */
    public void scroll(int distance, int time) {
        mScroller.scroll(distance, time);
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void bindRows() {
        int count = getItemCount();
        if (count == 0) {
            removeAllViewsInLayout();
            return;
        }
        int rows = mHalfRows * 2 + 1;
        for (int i = 0; i < rows; i++) {
            int position = mCurrentItem - mHalfRows + i;
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            boolean inRange = position >= 0 && position < count;
            View row = inRange || convertView == null ? mAdapter.getView(inRange ? position : 0, convertView, this) : convertView;
            if (!inRange && mListener != null) {
                mListener.resetView(row);
            }
            if (row != convertView) {
                if (convertView != null) {
                    removeViewInLayout(convertView);
                }
                LayoutParams params = row.getLayoutParams();
                addViewInLayout(row, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
            measureRow(row);
        }
        if (getChildCount() > rows) {
            removeViewsInLayout(rows, getChildCount() - rows);
        }
    }

    private void measureRow(View row) {
        if (getWidth() > 0) {
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mItemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mItemHeight * (mHalfRows * 2 + 1) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Enough rows to fill the height, half a row past each edge.
        if (mItemHeight > 0 && height > 0) {
            int halfRows = (height / 2) / mItemHeight + 1;
            if (halfRows != mHalfRows) {
                mHalfRows = halfRows;
                bindRows();
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(childWidthSpec, childHeightSpec);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.setCenterPosition(h / 2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    private void layoutRows() {
        int width = getWidth();
        int top = getHeight() / 2 - mItemHeight / 2 - mHalfRows * mItemHeight + mScrollingOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, width, top + child.getMeasuredHeight());
            top += mItemHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mScroller.onTouchEvent(event);
    }

    //
    // CenterLockedListScroller.ScrollingListener
    //

    @Override
    public void onScroll(int distance) {
        int count = getItemCount();
        if (count == 0 || mItemHeight == 0) {
            return;
        }
        int oldItem = mCurrentItem;
        mScrollingOffset += distance;
        // Moving down brings earlier rows to the centre, moving up later ones.
        while (mScrollingOffset > mItemHeight / 2 && mCurrentItem > 0) {
            mCurrentItem--;
            mScrollingOffset -= mItemHeight;
        }
        while (mScrollingOffset < -mItemHeight / 2 && mCurrentItem < count - 1) {
            mCurrentItem++;
            mScrollingOffset += mItemHeight;
        }
        // Past the first or last row the list holds still.
        if ((mCurrentItem == 0 && mScrollingOffset > 0) || (mCurrentItem == count - 1 && mScrollingOffset < 0)) {
            mScrollingOffset = 0;
        }
        if (oldItem != mCurrentItem) {
            bindRows();
            if (mListener != null) {
                mListener.notifyChange(mCurrentItem, false);
            }
        }
        layoutRows();
        invalidate();
    }

    @Override
    public void onJustify() {
        if (mScrollingOffset != 0) {
            mScroller.scroll(mScrollingOffset, 0);
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
        if (mListener != null) {
            mListener.notifyChange(mCurrentItem, true);
        }
    }
}

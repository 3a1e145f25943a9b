/*
 * Snaps a horizontal scroll view to one of a caller-supplied set of x positions, one per bracket
 * round, when the finger lifts. onScrollChanged records the scroll direction and, when asked, the
 * gesture's start position. The touch listener uses these on ACTION_UP to pick the next boundary
 * in the direction of travel, or to return to the start if the drag was short.
 * setRoundScrollXCoordinates must supply at least three entries in ascending order before the
 * first touch-up, because the listener reads index 2 as its fallback target.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Extension of {@link HorizontalScrollView} for swipe snapping.
 */
public class BracketHorizontalScrollView extends HorizontalScrollView {
    /**
     * Measured in scroll pixels; drags shorter than this snap back to where the gesture started.
     */
    private static final int MIN_SCROLL_DISTANCE = 30;
    
    /**
     * Position the current drag is measured from. It is reset to the snap target on each touch-up,
     * and a negative value makes onScrollChanged record the next position instead.
     */
    int mScrollStartX;
    /**
     * Ascending x scroll offsets of each round's column.
     */
    int[] mRoundScrollXCoordinates;
    boolean mScrollingRight = true;
    
    public BracketHorizontalScrollView(Context context) {
        super(context);
        
        initialize();
    }

    public BracketHorizontalScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        initialize();
    }
    
    public BracketHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initialize();
    }

    public void setRoundScrollXCoordinates(int[] roundScrollXCoordinates) {
        mRoundScrollXCoordinates = roundScrollXCoordinates;
    }
    
    private void initialize() {
        setOnTouchListener(new View.OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                boolean actionHandled = false;

                // Only ACTION_UP is consumed, which replaces the view's own fling. Every other
                // event returns false, so normal dragging still happens.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    actionHandled = true;
                    
                    // Determine which scroll position to snap to
                    int scrollX = getScrollX();
                    // Fallback used when the position is at or past every entry from index 1 on.
                    // For example, with {0, 300, 600}, a scrollX of 700 snaps to 600.
                    int scrollToX = mRoundScrollXCoordinates[2];
                    if (Math.abs(mScrollStartX - scrollX) < MIN_SCROLL_DISTANCE) {
                        // Not far enough to fling
                        scrollToX = mScrollStartX;
                    } else if (mScrollingRight) {
                        // Scrolling right picks the first boundary beyond the current position;
                        // with {0, 300, 600}, a scrollX of 450 snaps to 600.
                        for (int i = 1; i < mRoundScrollXCoordinates.length; i++) {
                            if (scrollX < mRoundScrollXCoordinates[i]) {
                                scrollToX = mRoundScrollXCoordinates[i];
                                break;
                            }
                        }
                    } else {
                        // Scrolling left picks the boundary just before the first one beyond the
                        // position; with {0, 300, 600}, a scrollX of 450 snaps to 300.
                        for (int i = 1; i < mRoundScrollXCoordinates.length; i++) {
                            if (scrollX < mRoundScrollXCoordinates[i]) {
                                scrollToX = mRoundScrollXCoordinates[i-1];
                                break;
                            }
                        }
                    }
                    
                    // Snap to the selected scroll position
                    mScrollStartX = scrollToX;
                    // The target also becomes the new start, so the next gesture's distance is
                    // measured from the round it snapped to.
                    smoothScrollTo(scrollToX, 0);
                }

                return actionHandled;
            }
        });
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        // A negative start makes the first scroll change afterwards record the new start.
        if (mScrollStartX < 0) {
            mScrollStartX = getScrollX();
        }
        
        // Keep track of the direction of the scroll, so we snap to the correct round
        mScrollingRight = l > oldl;
    }
}

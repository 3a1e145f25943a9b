/*
 * Turns vertical touch drags and flings into scroll deltas for a ScrollingListener, then runs a
 * justify phase so the list can settle. Drag moves from onTouchEvent go straight to the listener,
 * while a fling or a call to scroll starts the Scroller and posts MESSAGE_SCROLL. The
 * animationHandler then polls the Scroller one message at a time and reports each change in
 * position. When a MESSAGE_SCROLL run ends it calls justify, which calls onJustify and runs a
 * MESSAGE_JUSTIFY phase that ends in finishScrolling. mIsScrollingPerformed makes onStarted and
 * onFinished fire once per run.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class CenterLockedListScroller {
  
  private static final int SCROLLING_DURATION = 400;
  
  private static final int MESSAGE_SCROLL = 0;
  private static final int MESSAGE_JUSTIFY = 1;
  
  private int mCenterPosition;
  
  private float mDownY, mLastTouchedY;
  
  private boolean mAllowJump;
  
  private GestureDetector mGestureDetector;
  Scroller mScroller;
  int mLastScrollY;
  ScrollingListener mListener;
  
  private boolean mIsScrollingPerformed;
  
  private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
          float distanceY) {
      return true;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
      // The fling starts at 0 with negated velocity, so a downward fling (positive velocityY)
      // drives currY negative and the handler reports positive deltas, the same sign as a downward
      // drag.
      mLastScrollY = 0;
      mScroller.fling(0, mLastScrollY, 0, (int) -velocityY, 0, 0,
        -Integer.MAX_VALUE, Integer.MAX_VALUE);
      setNextMessage(MESSAGE_SCROLL);
      return true;
    }
  };
  
  Handler animationHandler = new Handler(){
    @Override
      public void handleMessage(Message msg){

      mScroller.computeScrollOffset();
      int currY = mScroller.getCurrY();
      // Deltas are previous minus current, so scroll(100, 0) reports deltas that add up to -100.
      int delta = mLastScrollY - currY;
      mLastScrollY = currY;
      if (delta != 0) {
        mListener.onScroll(delta);
      }
      
      // Within a pixel of the end, the animation is treated as done instead of waiting out the
      // duration.
      if (Math.abs(currY - mScroller.getFinalY()) < 1){
        mScroller.forceFinished(true);
      }
      // Reposting the same message type keeps the current phase going, so the justify phase never
      // falls back into a scroll phase.
      if (!mScroller.isFinished()) {
        animationHandler.sendEmptyMessage(msg.what);
      } else if (msg.what == MESSAGE_SCROLL) {
        justify();
      } else {
        finishScrolling();
      }
    }
  };
  
  public interface ScrollingListener {
    void onScroll(int distance);
    
    void onJustify();
    void onStarted();
    void onFinished();
  }
  
  public CenterLockedListScroller(Context context, ScrollingListener listener) {
    mGestureDetector = new GestureDetector(context, gestureListener);
    mGestureDetector.setIsLongpressEnabled(false);
    
    mScroller = new Scroller(context);
    mListener = listener;
  }
  
  public void scroll(int distance, int time){
    mScroller.forceFinished(true);
    mLastScrollY = 0;
    
    // A time of 0 falls back to the 400 ms default.
    mScroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
    setNextMessage(MESSAGE_SCROLL);
    
    startScrolling();
  }
  
  public void setCenterPosition(int centerPosition){
    mCenterPosition = centerPosition;
  }
  
  public void stopScrolling(){
    mScroller.forceFinished(true);
  }
  
  public boolean onTouchEvent(MotionEvent event) {
    float y;
    switch(event.getAction()){
      
      case MotionEvent.ACTION_MOVE:
        int delta = (int) (event.getY() - mLastTouchedY);
        
        if (delta != 0) {
          startScrolling();
          mListener.onScroll(delta);
          mLastTouchedY = event.getY();
        }
        break;
      case MotionEvent.ACTION_DOWN:
        mLastTouchedY = event.getY();
        mDownY = event.getY();

        // A touch that lands while a scroll is running only stops the list and cannot trigger the
        // tap jump on release.
        if (mIsScrollingPerformed){
          mAllowJump = false;
        } else {
          mAllowJump = true;
        }
        
        // Stops any fling or justify run so drag deltas are not mixed with animation deltas.
        mScroller.forceFinished(true);
        clearMessages();
        
        break;
    }
    
    // This handles a release that the detector did not consume, such as one that started no fling.
    if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
      // Offset from the touch point to mCenterPosition, for example center 300 and release at 400
      // gives -100, which is reported only when it exceeds 25 px and the finger moved under 10 px
      // since the press.
      y = (event.getY() - mCenterPosition) * -1f;
      if (Math.abs(y) > 25 && mAllowJump && Math.abs(event.getY() - mDownY) < 10) {
        mListener.onScroll((int)y);
        
        mLastTouchedY = event.getY();
      }
      
      justify();
    }
    
    return true;
  }
  
  /**
   * Clearing first keeps at most one animation message queued, so a new phase replaces an old one.
   */
  final void setNextMessage(int message) {
    clearMessages();
    animationHandler.sendEmptyMessage(message);
}

private void clearMessages() {
    animationHandler.removeMessages(MESSAGE_SCROLL);
    animationHandler.removeMessages(MESSAGE_JUSTIFY);
}
  
  /**
   * The listener adjusts first, then the justify message drives any scroll it started and ends the
   * run.
   */
  final void justify() {
    mListener.onJustify();
      setNextMessage(MESSAGE_JUSTIFY);
  }
  
  /**
   * Repeated drag moves within one run call onStarted only once.
   */
  private void startScrolling() {
    if (!mIsScrollingPerformed) {
        mIsScrollingPerformed = true;
        mListener.onStarted();
    }
  }

  

  
  final void finishScrolling() {
    if (mIsScrollingPerformed) {
      mListener.onFinished();
      mIsScrollingPerformed = false;
    }
}
  
  
}

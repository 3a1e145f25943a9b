/*
 * Shows tutorial messages over a RelativeLayout through two full-size overlay views, a popup and a
 * dialog, which are added hidden at construction. onReachedFtueStep records the step and shows the
 * dialog when the step has a button string, the popup when it has only a message, and neither when
 * its message id is 0. It also stores an optional runnable. onFinishedFtueStep posts that runnable
 * through ThreadUtils.runOnUiThread, clears it and hides both views. Reaching a new step while
 * DRAG_TO_CREATE_WORD is current finishes that step first.
 */
package com.meldelix.scramble.ui.ftue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldelix.scramble.paid.R;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * This class listens to the FTUE events and shows the correct UI
 */
public class FtueScrambleBoardListener{
    
    /**
     * Each step holds a message string resource and an optional button string resource, where 0
     * means none.
     */
    public static enum Step
    {
        DRAG_TO_CREATE_WORD(R.string.ftue_drag_to_create_word),
        /**
         * A message id of 0 means reaching this step shows no view, but it still replaces the
         * current step and the pending runnable.
         */
        POST_DRAG_TO_CREATE_WORD(0),
        WORDS_IN_TIME_LIMIT(R.string.ftue_make_as_many_words, R.string.ftue_lets_start),
        USE_BOOST(R.string.ftue_use_boost);
        final int stringId;
        final int btnStringId;
        
        /**
         * btnStringId stays 0 here, so steps built with this constructor are shown in the popup
         * view rather than the dialog.
         */
        Step(int resId){
            stringId = resId;
            btnStringId = 0;
        }
        Step(int resId, int buttonStringId){
            stringId = resId;
            btnStringId = buttonStringId;
        }
    }
    
    private final FtuePopupView mPopupView;
    private final FtueDialogView mDialogView;
    
    private Step currentStep;
    
    private Runnable mNextRunnable;
        
    public FtueScrambleBoardListener(RelativeLayout rl) {
        mPopupView = new FtuePopupView(rl.getContext()); 
        addView(rl, mPopupView);
        
        mDialogView = new FtueDialogView(rl.getContext());
        addView(rl, mDialogView);
    }
    
    /**
     * Adds the specified view to the relative layout provided
     * @param rl the layout
     * @param v the view to add
     */
    private void addView(RelativeLayout rl, View v){
        // Both overlays start invisible and become visible only in onReachedFtueStep.
        v.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addView(v, params);
    }        
    public void onReachedFtueStep(Step step)
    {
       onReachedFtueStep(step, null);
    }
    
    public void onReachedFtueStep(Step step, Runnable next)
    {
        // auto dismiss.
        if(currentStep != null && currentStep == Step.DRAG_TO_CREATE_WORD)
        {
            onFinishedFtueStep();
        }
        
        currentStep = step;
        
        if(step.stringId > 0){
            if(step.btnStringId > 0) {
                mDialogView.setVisibility(View.VISIBLE);
                mDialogView.setMessage(step.stringId);
                // A click calls the onDialogButtonClicked hook first, then finishes the step,
                // which posts the next runnable and hides the views.
                mDialogView.setPositiveButton(step.btnStringId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDialogButtonClicked();                    
                        onFinishedFtueStep();
                    }
                });
            } else {
                mPopupView.setVisibility(View.VISIBLE);
                mPopupView.setMessage(step.stringId);
            }
        }
        
        mNextRunnable = next;
    }
    
    /**
     * Empty hook that a subclass can override to act before the step finishes.
     */
    public void onDialogButtonClicked() {
        
    }

    public void onFinishedFtueStep() {
        currentStep = null;
        
        if(mNextRunnable != null)
        {
            // The runnable is cleared right after posting, so a second finish call does not run it
            // again.
            ThreadUtils.runOnUiThread(mNextRunnable);
            mNextRunnable = null;
        }
        setPopupInvisible();
    }

    private void setPopupInvisible() {
        mDialogView.setVisibility(View.INVISIBLE);
        mPopupView.setVisibility(View.INVISIBLE);        
    }
}

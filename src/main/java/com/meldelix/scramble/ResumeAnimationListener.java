/*
 * When the pause menu's closing animation finishes, hides the menu view and tells the fragment's
 * menu listener to resume play.
 */
package com.meldelix.scramble;

import android.view.View;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.game.PauseMenuFragment;

/**
 * End of the pause menu's closing animation: hides the menu and resumes the game.
 */
public class ResumeAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final PauseMenuFragment mFragment;

    public ResumeAnimationListener(PauseMenuFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the view's layout space. The listener is read at this moment; with none
        // set, only the hiding happens.
        PauseMenuFragment.getPauseMenuView(mFragment).setVisibility(View.INVISIBLE);
        PauseMenuListener listener = mFragment.getMenuListener();
        if (listener != null) {
            listener.onResume();
        }
    }
}

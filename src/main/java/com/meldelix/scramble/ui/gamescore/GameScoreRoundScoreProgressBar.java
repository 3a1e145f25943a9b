/*
 * Draws one round's score split as two bars: player one grows from the left edge and player two
 * from the right edge. GameScoreRoundPreview writes the width fractions and the pressed flag
 * straight into the public fields. animateIn then scales both widths by a fraction that rises from
 * 0 to 1, redrawing on each animation frame. It plays at most once per instance.
 */
package com.meldelix.scramble.ui.gamescore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meldelix.scramble.paid.R;

public class GameScoreRoundScoreProgressBar extends View {
    private static final long ANIMATION_TRANSLATE_IN_DURATION = 2000;
    private static final long ANIMATION_TRANSLATE_IN_DELAY = 1000;

    /**
     * Fractions of the view width, normally from 0 to 1; a value of 0 or less draws nothing for
     * that player.
     */
    public float mPlayerOnePercentage = 0;
    public float mPlayerTwoPercentage = 0;
    public Paint mPlayerOneProgressResource = new Paint();
    /**
     * The pressed paints get the same colors as the normal paints here, so toggling mDown changes
     * the look only if these public paints are changed.
     */
    public Paint mPlayerOneProgressDownResource = new Paint();
    public Paint mPlayerTwoProgressResource = new Paint();
    public Paint mPlayerTwoProgressDownResource = new Paint();
    public boolean mDown = false;
    private boolean mHasAnimated = false;
    /**
     * The animated fraction, from 0 to 1, that scales both bar widths in onDraw.
     */
    float mPercentageToDraw = 0;
    private RectF mPlayer1Rect = new RectF();
    private RectF mPlayer2Rect = new RectF();

    public GameScoreRoundScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPlayerOneProgressResource
            .setColor(getResources().getColor(R.color.player_one_blue));
        mPlayerOneProgressDownResource
            .setColor(getResources().getColor(R.color.player_one_blue));
        mPlayerTwoProgressResource
            .setColor(getResources().getColor(R.color.player_two_red));
        mPlayerTwoProgressDownResource
            .setColor(getResources().getColor(R.color.player_two_red));
    }

    public void animateIn() {
        if (!mHasAnimated) {
            mHasAnimated = true;

            // The fraction is reset so the bars start empty, then grow over 2 s after a 1 s delay.
            mPercentageToDraw = 0;
            ValueAnimator anm = ValueAnimator.ofFloat(0f, 1f);
            anm.setDuration(ANIMATION_TRANSLATE_IN_DURATION);
            anm.setStartDelay(ANIMATION_TRANSLATE_IN_DELAY);
            anm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator anim) {
                    mPercentageToDraw = (Float) anim.getAnimatedValue();
                    // postInvalidate requests a redraw for each new fraction.
                    postInvalidate();
                }
            });
            anm.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = canvas.getHeight();
        int width = canvas.getWidth();

        // E.g. a width of 300 and a fraction of 0.75 give 225 px, so at the animation's midpoint
        // 112.5 px are drawn.
        int playerOneWidth = (int)((float)width * mPlayerOnePercentage);
        Paint playerOnePaint = mDown ?
                mPlayerOneProgressDownResource : mPlayerOneProgressResource;

        if (mPlayerOnePercentage > 0) {
            // Only right and bottom are set; left and top stay 0, so the bar is anchored at the
            // top-left corner.
            mPlayer1Rect.right = playerOneWidth * mPercentageToDraw;
            mPlayer1Rect.bottom = height;
            canvas.drawRect(mPlayer1Rect, playerOnePaint);
        }

        int playerTwoWidth = (int)((float)width * mPlayerTwoPercentage);
        Paint playerTwoPaint = mDown ?
                mPlayerTwoProgressDownResource : mPlayerTwoProgressResource;
        if (mPlayerTwoPercentage > 0) {
            canvas.save();
            // A 180° turn about the centre mirrors the canvas, so the same left-anchored rect
            // grows from the right edge; save and restore keep the rotation from affecting later
            // drawing.
            canvas.rotate(180,  width / 2.0f, height / 2.0f);
            mPlayer2Rect.right = playerTwoWidth * mPercentageToDraw;
            mPlayer2Rect.bottom = height;
            canvas.drawRect(mPlayer2Rect, playerTwoPaint);
            canvas.restore();
        }
    }
}

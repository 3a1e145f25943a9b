/*
 * Draws the connector joining two matches of one bracket round to the next round. It has a
 * horizontal stub from each match, vertical legs meeting at mid-height, and a stem to the right
 * edge. The whole shape is drawn in the "off" color, then overdrawn in the "on" color as each
 * match completes. setMatches starts a complete match fully lit and any other at zero. A later
 * match event for either match starts a Runnable that grows its progress by 0.05 every 15 ms until
 * it reaches 1. The view listens on EventBus only while attached to a window.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;
import com.meldelix.scramble.events.tournaments.TournamentMatchFinishedEvent;
import com.meldelix.scramble.events.tournaments.TournamentMatchUpdatedEvent;
import com.meldelix.scramble.paid.R;
import de.greenrobot.event.EventBus;

public class TournamentBracketConnector extends View {
    /**
     * Milliseconds between frames. With a step of 0.05, a full animation takes 20 frames, about
     * 300 ms.
     */
    private static final int ANIMATION_DELAY = 15;
    private static final float ANIMATION_STEP = 0.05f;

    private TournamentMatch mMatchOne;
    private TournamentMatch mMatchTwo;

    private Paint mLinePaint = new Paint();
    private Paint mCompleteLinePaint = new Paint();
    private int mLineWidth;
    private int mPlayerViewHeight;
    /**
     * Fraction from 0 to 1 of one match's path length that is drawn in the complete color.
     */
    float mMatchOneAnimationState = 0.0f;
    float mMatchTwoAnimationState = 0.0f;

    public TournamentBracketConnector(Context context) {
        super(context);
        setup();
    }

    public TournamentBracketConnector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TournamentBracketConnector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // The dimension is truncated to whole pixels and shared by both paints.
        mLineWidth = (int) getContext().getResources().getDimension(R.dimen.tournament_bracket_line_width);
        mLinePaint.setColor(getResources().getColor(R.color.tournament_bracket_connector_off));
        mLinePaint.setStrokeWidth(mLineWidth);
        mCompleteLinePaint.setColor(getResources().getColor(R.color.tournament_bracket_connector_on));
        mCompleteLinePaint.setStrokeWidth(mLineWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setMatches(TournamentMatch matchOne, TournamentMatch matchTwo) {
        mMatchOne = matchOne;
        mMatchTwo = matchTwo;
        // Matches already complete start fully lit, so their animation is not replayed.
        mMatchOneAnimationState = (mMatchOne != null && mMatchOne.isMatchComplete()) ? 1.0f : 0.0f;
        mMatchTwoAnimationState = (mMatchTwo != null && mMatchTwo.isMatchComplete()) ? 1.0f : 0.0f;
    }

    /**
     * The stubs are drawn half this height in from the top and bottom edges.
     */
    public void setPlayerViewHeight(int height) {
        mPlayerViewHeight = height;
    }

    public void onEventMainThread(TournamentMatchUpdatedEvent event) {
        // Update events act only once the match is complete; finished events always go through
        // updateForMatch.
        if (event.mMatch.isMatchComplete()) {
            updateForMatch(event.mMatch);
        }

    }

    public void onEventMainThread(TournamentMatchFinishedEvent event) {
        updateForMatch(event.mTournamentMatch);
    }
    
    private void updateForMatch(TournamentMatch tMatch) {
        // Animates only matches without the current user, or ones whose results were already
        // displayed. Matches are compared by reference to the two set by setMatches.
        if (!tMatch.containsCurrentUser() || tMatch.mHasDisplayedResults ) {
            if (tMatch == mMatchOne) {
                // Starting only from 0 keeps a running or finished animation from being restarted.
                if (mMatchOneAnimationState == 0.0f) {
                    // Calling run directly draws the first step at once; the Runnable then reposts
                    // itself.
                    roundOneAnimator.run();
                }
            } else if (tMatch == mMatchTwo) {
                if (mMatchTwoAnimationState == 0.0f) {
                    roundTwoAnimator.run();
                }
            }
        }
    }

    private Runnable roundOneAnimator = new Runnable(){
        @Override
        public void run() {
            mMatchOneAnimationState = Math.min(mMatchOneAnimationState + ANIMATION_STEP, 1.0f);
            // Reposting stops once the state is clamped to 1.0.
            if (mMatchOneAnimationState < 1.0f) {
                postDelayed(this, ANIMATION_DELAY);
            }
            invalidate();
        }
    };

    private Runnable roundTwoAnimator = new Runnable(){
        @Override
        public void run() {
            mMatchTwoAnimationState = Math.min(mMatchTwoAnimationState + ANIMATION_STEP, 1.0f);
            if (mMatchTwoAnimationState < 1.0f) {
                postDelayed(this, ANIMATION_DELAY);
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {

        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Example: with width 300, height 200, player height 40 and line width 4, this gives
        // elbowX 198, mid 100, top 20 and bottom 180.
        final int elbowX = (int)(width * 0.66f);
        final int elbowHeight1 = height / 2;
        final int top = mPlayerViewHeight / 2;
        final int bottom = height - mPlayerViewHeight / 2;

        // Adding half the line width lets each stub reach the far edge of the vertical stroke. In
        // the example, elbowX2 is 200, elbowHeight2 is 82 and nextRoundWidth is 100.
        final float elbowX2 = (float) (elbowX + mLineWidth * 0.5);
        final float elbowHeight2 = (float) (elbowHeight1 - top + mLineWidth * 0.5);
        final float nextRoundWidth = (float) (width - (elbowX + mLineWidth * 0.5));
        // Path length for one match: stub, then vertical leg to mid-height, then stem. In the
        // example it is 382, and progress is mapped to a distance along this path.
        final float lineLength = elbowX2 + elbowHeight2 + nextRoundWidth;

        // In the example, a state of 0.5 gives 191, which is still on the stub (under 200).
        final float animationLength1 = mMatchOneAnimationState * lineLength;
        final float animationLength2 = mMatchTwoAnimationState * lineLength;

        // Draw background elbow
        canvas.drawLine(0, top, elbowX2, top, mLinePaint);
        canvas.drawLine(0, bottom, elbowX2, bottom, mLinePaint);
        // The vertical legs start half a line width inside so they don't overlap the horizontal
        // strokes.
        canvas.drawLine(elbowX, top + 0.5f * mLineWidth, elbowX, elbowHeight1, mLinePaint);
        canvas.drawLine(elbowX, bottom - 0.5f * mLineWidth, elbowX, elbowHeight1, mLinePaint);
        canvas.drawLine(elbowX + 0.5f * mLineWidth, elbowHeight1, width, elbowHeight1, mLinePaint);

        // Draw completed lines over the background for the animation
        if ( mMatchOneAnimationState > 0.0f ) {
            canvas.drawLine(0, top, Math.min(animationLength1, elbowX2), top, mCompleteLinePaint);
            if ( animationLength1 > elbowX2 )  {
                // Past the stub, the top leg grows downward, capped at elbowHeight2. In the
                // example, a state of 0.8 gives 305.6, so 105.6 capped to 82 reaches mid-height.
                float elbow1progress = Math.min(animationLength1 - elbowX2, elbowHeight2);
                canvas.drawLine(elbowX, top + 0.5f * mLineWidth, elbowX, top + elbow1progress, mCompleteLinePaint);
            }
        }
        
        if ( mMatchTwoAnimationState > 0.0f ) {
            canvas.drawLine(0, bottom, Math.min(animationLength2, elbowX2), bottom, mCompleteLinePaint);
            if ( animationLength2 > elbowX2 ) {
                // The bottom match's leg grows upward from its stub by the same rule.
                float elbow2progress = Math.min(animationLength2 - elbowX2, elbowHeight2);
                canvas.drawLine(elbowX, bottom - 0.5f * mLineWidth, elbowX, bottom - elbow2progress, mCompleteLinePaint );
            }
        }

        // Last leg
        float remainingStem = Math.max(animationLength1, animationLength2) - elbowX2 - elbowHeight2;
        // The stem follows whichever match has gone further. In the example, a state of 1.0 leaves
        // 382 - 200 - 82 = 100, so the stem ends at 300, the full width.
        if ( remainingStem > 0 ) {
            canvas.drawLine(elbowX + 0.5f * mLineWidth, elbowHeight1, elbowX2 + remainingStem, elbowHeight1, mCompleteLinePaint);
        }
    }
}

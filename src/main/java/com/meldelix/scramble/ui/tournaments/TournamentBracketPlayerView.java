/*
 * Lays out one bracket seat and switches it between a seated player, an empty seat and the round
 * states. setup inflates the layout once, caches the child views and their starting text sizes,
 * and makes the whole row the click target. setupForRound should come before setupForUser, because
 * the empty-seat text and the click event both read mRound. Every score state goes through
 * showScoreText, which also hides the sending indicator; setSending is the only path that shows
 * it. While the view is attached to a window it is registered on the default EventBus, so a
 * refresh event for the seated player's id rebinds the picture.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.events.tournaments.TournamentRefreshBracketPlayerViewEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.widget.TextView;
import de.greenrobot.event.EventBus;

/**
 * One player's seat in a bracket match: picture with level, name, and the round's score or state
 * (ready, playing, sending). A tap posts TournamentBracketPlayerClickedEvent for the seated player.
 */
public class TournamentBracketPlayerView extends LinearLayout implements View.OnClickListener
{
    /**
     * Posted on the default EventBus with the player and round the seat held at the moment of the
     * tap.
     */
    public static class TournamentBracketPlayerClickedEvent
    {
        public final TournamentPlayer mUser;
        public final int mRound;

        public TournamentBracketPlayerClickedEvent(TournamentPlayer user, int round)
        {
            mUser = user;
            mRound = round;
        }
    }

    private TournamentBracketPlayerContainer mPictureContainer;
    private TournamentDisplayPictureView mPicture;
    private TextView mName;
    private TextView mScore;
    private View mSending;
    private TournamentPlayer mUser;
    private int mRound;
    /**
     * The base sizes are in pixels, captured once after inflation. setViewSizeMultiplier always
     * scales from these bases, so multipliers do not compound: a 30px base at 0.5 gives 15px, and
     * calling 0.5 again still gives 15px.
     */
    private float mNameTextSize;
    private float mScoreTextSize;

    public TournamentBracketPlayerView(Context context)
    {
        super(context);
        setup();
    }

    public TournamentBracketPlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public TournamentBracketPlayerView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        setup();
    }

    private void setup()
    {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is inflated straight into this LinearLayout, so the findViewById lookups
        // below only work after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.tournament_bracket_player_view, this, true);
        mPictureContainer = (TournamentBracketPlayerContainer) findViewById(R.id.bracket_player_container);
        mPicture = (TournamentDisplayPictureView) findViewById(R.id.bracket_player_picture);
        mName = (TextView) findViewById(R.id.bracket_player_name);
        mScore = (TextView) findViewById(R.id.bracket_player_score);
        mSending = findViewById(R.id.bracket_player_sending);
        // getTextSize returns pixels, which is why setViewSizeMultiplier sets sizes with
        // COMPLEX_UNIT_PX.
        mNameTextSize = mName.getTextSize();
        mScoreTextSize = mScore.getTextSize();
        setOnClickListener(this);
    }

    /**
     * The round decides the empty seat's text and goes with click events; the id is not needed here.
     */
    public void setupForRound(long tournamentId, int round)
    {
        // setWon(false) clears the score colour and the name's selected state left over from an
        // earlier round.
        mRound = round;
        setWon(false);
    }

    /**
     * Seats the player; the picture is bound again only for another player or when forced.
     */
    public void setupForUser(TournamentPlayer user, boolean forceRefresh)
    {
        // This is worked out before mUser is overwritten. It compares user ids, so a new
        // TournamentPlayer object for the same player still counts as the same player.
        boolean samePlayer = mUser != null && user != null && mUser.getUserId() == user.getUserId();
        mUser = user;
        if (user == null) {
            setupWaitingForUserState();
            return;
        }
        // The waiting state hides the picture, so it has to be shown again here.
        mPicture.setVisibility(VISIBLE);
        if (!samePlayer || forceRefresh) {
            // The second argument is passed as false. Its meaning lies with
            // TournamentDisplayPictureView.
            mPicture.setUser(user, false);
        }
        boolean isCurrentUser = user.getUserId() == ManagerRegistry.getUserCenter().getCurrentUserId();
        // Marks the seat when it belongs to the signed-in user. invalidate makes the container
        // redraw with the new flag.
        mPictureContainer.setIsCurrentPlayer(isCurrentUser);
        mPictureContainer.invalidate();
        mName.setText(user.getShortDisplayName());
    }

    public void setupWaitingForUserState()
    {
        // With mUser cleared, taps on an empty seat post nothing.
        mUser = null;
        mPicture.setVisibility(INVISIBLE);
        mPictureContainer.setIsCurrentPlayer(false);
        // Round 0 shows the searching text; any other round shows the waiting text.
        mName.setText(getResources().getString(mRound == 0 ? R.string.tournament_searching : R.string.tournament_waiting));
        showScoreText("");
    }

    public void setReady()
    {
        showScoreText("");
    }

    public void setPlaying()
    {
        // Shows a single ellipsis character while the round is being played.
        showScoreText("\u2026");
    }

    public void setSending()
    {
        mScore.setVisibility(GONE);
        mSending.setVisibility(VISIBLE);
    }

    /**
     * A score below 0 stands for one not to be shown yet.
     */
    public void setScore(int score)
    {
        // For example, setScore(12) shows "12" and setScore(-1) shows "?".
        showScoreText(score >= 0 ? String.valueOf(score) : "?");
    }

    public void setWon(boolean won)
    {
        // A won round gets the on label colour. The selected state on the name lets its drawables
        // or colours change with it.
        mScore.setTextColor(getResources().getColor(won ? R.color.tournament_bracket_round_label_on : R.color.tournament_bracket_round_label_off));
        mName.setSelected(won);
    }

    public void setViewSizeMultiplier(float multiplier)
    {
        // A multiplier of zero or below is ignored and leaves the current sizes in place.
        if (multiplier > 0.0f) {
            mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize * multiplier);
            mScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScoreTextSize * multiplier);
        }
    }

    private void showScoreText(String text)
    {
        mSending.setVisibility(GONE);
        mScore.setVisibility(VISIBLE);
        mScore.setText(text);
    }

    @Override
    public void onClick(View v)
    {
        if (mUser != null) {
            EventBus.getDefault().post(new TournamentBracketPlayerClickedEvent(mUser, mRound));
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The view only receives refresh events while attached, so views that have left the screen
        // are not rebound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregistering before super keeps events from reaching the view while it is being
        // detached.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the views can be
     * touched here directly.
     */
    public void onEventMainThread(TournamentRefreshBracketPlayerViewEvent event)
    {
        // forceRefresh is true, so the picture is bound again even though the player is unchanged.
        if (mUser != null && mUser.getUserId() == event.mUserId) {
            setupForUser(mUser, true);
        }
    }
}

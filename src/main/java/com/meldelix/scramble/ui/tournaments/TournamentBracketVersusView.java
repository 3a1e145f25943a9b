/*
 * Shows one bracket match: two player views, a status line and a versus image chosen by round.
 * setTournamentMatch binds a match and sizes the view for its round. While attached, the view
 * listens on the default EventBus and refreshes whenever an event refers to the same match
 * instance. Once the match is full, the view also registers for tournament heartbeats, which
 * periodically alternate the in-progress status text. It unregisters when the match completes or
 * the view is detached. Join sounds in rounds after the first are throttled through a static
 * timestamp shared by every instance.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.tournaments.TournamentManager.TournamentHeartBeatListener;
import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.events.tournaments.TournamentMatchUpdatedEvent;
import com.meldelix.scramble.events.tournaments.TournamentPlayerJoinedMatchEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;
import de.greenrobot.event.EventBus;

public class TournamentBracketVersusView extends LinearLayout implements TournamentHeartBeatListener
{
    /**
     * Minimum gap, in milliseconds, between throttled join sounds.
     */
    private static final long TOURNAMENT_PLAYER_UPDATE_SOUND_RETRIGGER_THRESHOLD = 205l;
    /**
     * Earliest wall-clock time at which the next throttled sound may play; static, so all versus
     * views share one window.
     */
    private static long sTournamentPlayerUpdateSoundLock = 0l;
    /**
     * Number of heartbeat ticks between flips of the in-progress status text.
     */
    private static final int UPDATE_STATUS_SECONDS       = 10;
    private TournamentBracketPlayerView mPlayerOneView;
    private TournamentBracketPlayerView mPlayerTwoView;
    private TextView  mMatchStatus;
    private ImageView mVersusImageView;
    /**
     * Zero or below means no scaling is applied to the status text.
     */
    private float mViewSizeMultiplier;
    private TournamentMatch mMatch;
    /**
     * -1 means no match is bound yet; the heartbeat listener is added and removed only when this
     * is set.
     */
    private long mTournamentId = -1l;
    private int  mHeartBeatTicks;
    private boolean mHeartBeatTextFlipper;
    
    public TournamentBracketVersusView(Context context) 
    {
        super(context);
        setup();
    }
    
    public TournamentBracketVersusView(Context context, AttributeSet attr)
    {
        super(context, attr);
        setup();
    }
    
    public TournamentBracketVersusView(Context context, AttributeSet attr, int style) 
    {
        super(context, attr, style);
        setup();
    }
    
    private void setup()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout directly into this view, so findViewById below finds the children.
        inflater.inflate(R.layout.tournament_versus_player_view, this, true);
        
        // Allows child views to draw outside their own bounds.
        setClipChildren(false);
        
        mMatchStatus = (TextView) findViewById(R.id.match_state);        
        mVersusImageView = (ImageView) findViewById(R.id.versus);
        mPlayerOneView = (TournamentBracketPlayerView) findViewById(R.id.player_one_view);
        mPlayerTwoView = (TournamentBracketPlayerView) findViewById(R.id.player_two_view);
        
    }
    
    /**
     * A null match is ignored and the previously bound match is kept.
     */
    public void setTournamentMatch(TournamentMatch match)
    {
        if (match!=null) {
            mMatch = match;
            mTournamentId = match.mTournamentId;
            mPlayerOneView.setupForRound(match.mTournamentId, match.mRound);
            mPlayerTwoView.setupForRound(match.mTournamentId, match.mRound);
            updatePlayerStatus();
            // Rounds 0, 1 and 2 map to the quarterfinal, semifinal and final assets; any other
            // round keeps the previous text size and image.
            if (mMatch.mRound == 0) {
                mMatchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tournament_versus_view_round_one_status));
                mVersusImageView.setImageResource(R.drawable.img_vs_quarterfinal);
            } else if (mMatch.mRound == 1) {
                mMatchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tournament_versus_view_round_two_status));
                mVersusImageView.setImageResource(R.drawable.img_vs_semifinal);
            } else if (mMatch.mRound == 2) {
                mMatchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tournament_versus_view_round_three_status));
                mVersusImageView.setImageResource(R.drawable.img_vs_final);
            }
            // Scales the size just set, e.g. 30px with a multiplier of 0.5 gives 15px; the
            // multiplier must be set before this call for it to apply.
            if (mViewSizeMultiplier > 0.0f) {
                mMatchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMatchStatus.getTextSize() * mViewSizeMultiplier);
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        
        // Registration makes the onEventMainThread handlers below receive events; it is paired
        // with unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() 
    {
        // Also removes the heartbeat listener in case the match never completed while this view
        // was attached.
        if (mTournamentId != -1) {
            ManagerRegistry.getTournamentCenter().removeHeartBeatListener(mTournamentId, this);
        }
        
        EventBus.getDefault().unregister(this);
        
        super.onDetachedFromWindow();
    }
    
    public void onEventMainThread(TournamentPlayerJoinedMatchEvent event)
    {
        // Compares by reference, so only events carrying this exact match object are handled.
        if (event.mMatch == mMatch) {
            updatePlayerStatus();
            // A human joining round 0 plays sound 1105 unthrottled; a bot joining round 0 plays
            // nothing; any join in a later round plays 1106 through the shared throttle.
            if (event.mUser != null && event.mUser instanceof TournamentPlayer) {
                if (!((TournamentPlayer)event.mUser).isBotPlayer() && event.mMatch.mRound == 0) {
                    if (isShown()) {
                        Services.getSoundManager().playSound(1105);                
                    }
                } else {
                    if (event.mMatch.mRound != 0) {
                        long curTime = System.currentTimeMillis();
                        // The lock is the earliest allowed time, e.g. a sound at 1000 sets it to
                        // 1205, an event at 1100 is skipped and one at 1205 plays; the window
                        // advances even when this view is not shown.
                        if (curTime - sTournamentPlayerUpdateSoundLock >= 0) {
                            sTournamentPlayerUpdateSoundLock = curTime + TOURNAMENT_PLAYER_UPDATE_SOUND_RETRIGGER_THRESHOLD;
                            if (isShown()) {
                                Services.getSoundManager().playSound(1106);
                            }
                        }
                    }
                }
            }
            // Each join event on a full match restarts the tick count and adds this view as a
            // heartbeat listener.
            if (mMatch.isMatchFull() && mTournamentId != -1) {
                mHeartBeatTicks = 0;
                ManagerRegistry.getTournamentCenter().addHeartBeatListener(mTournamentId, this);
            }
        }
    }
    
    /**
     * Status priority: not full, then complete, then game started, then ready to start; the
     * round-0 check picks searching over waiting.
     */
    private void updateStatusDisplay() 
    {
        if (mMatch != null) {
            if (!mMatch.isMatchFull()) {
                mMatchStatus.setText(getResources().getString((mMatch.mRound == 0) ? R.string.tournament_searching : R.string.tournament_waiting));
            } else if (mMatch.isMatchComplete()) {
                TournamentPlayer winner = mMatch.getWinner();
                // While the current user's own results are still undisplayed, only a neutral
                // finished message is shown and no winner is marked.
                if (mMatch.containsCurrentUser() && !mMatch.mHasDisplayedResults) {
                    mMatchStatus.setText(getResources().getString(R.string.tournament_finished));
                } else {
                    // A complete match with no winner is shown as a draw, with neither player
                    // marked as won.
                    if (winner == null) {
                        // We have a draw
                        mMatchStatus.setText(getResources().getString(R.string.tournament_draw));
                        mPlayerTwoView.setWon(false);
                        mPlayerOneView.setWon(false);
                    } else {
                        mMatchStatus.setText(getResources().getString(R.string.tournament_round_results));
                        if (mMatch.isWinner(mMatch.getPlayerOne())) {
                            mPlayerTwoView.setWon(false);
                            mPlayerOneView.setWon(true);
                        }
                        else {
                            mPlayerOneView.setWon(false);
                            mPlayerTwoView.setWon(true);
                        }
                    }
                }
                // A completed match no longer needs heartbeat-driven status updates.
                if (mTournamentId != -1) {
                    ManagerRegistry.getTournamentCenter().removeHeartBeatListener(mTournamentId, this);
                }

            } else if (mMatch.mHasGame) {
                // The flipper toggles in tournamentHeartBeat, alternating between the two
                // messages.
                mMatchStatus.setText(getResources().getString((mHeartBeatTextFlipper) ? R.string.tournament_waitscores : R.string.tournament_inprogress));
            } else {
                mMatchStatus.setText(getResources().getString(R.string.tournament_readytostart));
            }
        }
    }
    
    public void onEventMainThread(TournamentMatchUpdatedEvent event)
    {
        if (event.mMatch == mMatch) {
            updatePlayerStatus();
        }
    }
    
    /**
     * For each slot: a missing player shows waiting; a set sending bit shows sending; a score of
     * zero or more shows the score; otherwise it shows playing if a game exists, or ready. The
     * status line is then refreshed.
     */
    public void updatePlayerStatus()
    {        
        if (mMatch!=null) {
            if (mMatch.mPlayerOne!=null) {
                mPlayerOneView.setupForUser(mMatch.mPlayerOne, false);
                // Bit 1 of mSendingMove is player one and bit 2 is player two, so a value of 3
                // shows both as sending.
                if ((mMatch.mSendingMove & (1)) != 0) {
                    mPlayerOneView.setSending();
                } else if (mMatch.mPlayerOneScore >= 0) {
                    // Shows -1 instead of an opponent's score while the current user is in the
                    // match and results have not been displayed.
                    if (mMatch.containsCurrentUser() && mMatch.mPlayerOne.getUserId() != ManagerRegistry.getUserCenter().getCurrentUserId()
                            && !mMatch.mHasDisplayedResults) {
                        mPlayerOneView.setScore(-1);
                    } else {
                        mPlayerOneView.setScore(mMatch.mPlayerOneScore);
                    }
                } else {
                    if (mMatch.mHasGame) {
                        mPlayerOneView.setPlaying();
                    } else {
                        mPlayerOneView.setReady();
                    }
                }
            } else {
                mPlayerOneView.setupWaitingForUserState();
            }
            
            if (mMatch.mPlayerTwo!=null) {                          
                mPlayerTwoView.setupForUser(mMatch.mPlayerTwo, false);
                if ((mMatch.mSendingMove & (2)) != 0) {
                    mPlayerTwoView.setSending();
                } else if (mMatch.mPlayerTwoScore >= 0) {
                    if (mMatch.containsCurrentUser() && mMatch.mPlayerTwo.getUserId() != ManagerRegistry.getUserCenter().getCurrentUserId()
                            && !mMatch.mHasDisplayedResults) {
                        mPlayerTwoView.setScore(-1);
                    } else {
                        mPlayerTwoView.setScore(mMatch.mPlayerTwoScore);
                    }
                } else {
                    if (mMatch.mHasGame) {
                        mPlayerTwoView.setPlaying();
                    } else {
                        mPlayerTwoView.setReady();
                    }
                }
            }  else {
                mPlayerTwoView.setupWaitingForUserState();
            }
            updateStatusDisplay();
        }
    }

    @Override
    public void tournamentHeartBeat()
    {
        // Ticks keep counting while no game exists, so the first tick after the game starts can
        // trigger a flip at once.
        mHeartBeatTicks++;
        if (mHeartBeatTicks >= UPDATE_STATUS_SECONDS && mMatch.mHasGame) {
            mHeartBeatTicks = 0;
            mHeartBeatTextFlipper = !mHeartBeatTextFlipper;
            updateStatusDisplay();
        }
    }

    /**
     * Forwarded to both player views at once, but the status text picks up the multiplier only in
     * the next setTournamentMatch call.
     */
    public void setViewSizeMultiplier(float multiplier)
    {
        mViewSizeMultiplier = multiplier;
        if (mPlayerOneView != null) {
            mPlayerOneView.setViewSizeMultiplier(multiplier);
        }
        if (mPlayerTwoView != null) {
            mPlayerTwoView.setViewSizeMultiplier(multiplier);
        }                
    }
}

/*
 * Turns a list of GameRowData rows into the views of the games list. Each row's view type picks a
 * layout to inflate and a configure method, which fills a view holder cached in the view's tag
 * from the row and from managers reached through ManagerRegistry. getView reuses a recycled view
 * when it can; if configuring finds the view is of the wrong kind, it inflates a new one and tries
 * once more. Taps are passed to a delegate. The adapter also keeps UI state shared across rows:
 * the game being loaded, nudged games, delete-all mode, the current daily challenge, and the last
 * positions of the solo-mode and daily-challenge rows.
 */
package com.meldelix.scramble.ui.gamelist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.DrawableCallback;
import com.meldelix.scramble.LeaderboardNames;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.appmodel.MatchOfTheDayManager;
import com.meldelix.scramble.appmodel.PlayingNowManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeManager;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager.FastPlayAssetType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.FastPlayGameCellType;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameCellType;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowData;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataGame;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataInlineAd;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataSectionHeader;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataSmartMatch;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowDataWeeklyLeaderboard;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowFastPlay;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameRowMotd;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.ViewType;
import com.meldelix.scramble.ui.general.CompatPopupWindow;
import com.meldelix.scramble.ui.general.SectionHeader;
import com.meldelix.scramble.ui.widget.ExpandableHeader;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Rows come from setGameRowData. Binding fills per-row holders and updates the adapter's shared
 * state, and the query helpers read the same row list.
 */
public class GameListAdapter extends BaseAdapter {
    /**
     * Receives row taps and panel events. It may be null, and most call sites check it before use.
     */
    protected GameListAdapterDelegate mGameListAdapterDelegate;
    /**
     * Length in milliseconds of each half of the daily challenge subtitle cycle.
     * updateDailyChallengeRowTime shows the slogan for the first 5000 ms and the time left for the
     * next 5000 ms, then starts the cycle again.
     */
    public static final long DC_SUBTEXT_ROTATE_TIME = 5000;
    /**
     * Length in milliseconds of the scale animation run by horizationScaleAnimation.
     */
    public static final int HORIZONTAL_SCALE_ANIMATION_DURATION = 500;
    /**
     * Both alpha constants parse hex "BF", which is 191 on the 0 to 255 scale.
     */
    public static final int PROFILE_PIC_ALPHA = Integer.parseInt("BF", 16);
    public static final int GAME_OVER_TILE_ALPHA = Integer.parseInt("BF", 16);
    /**
     * Id of the game that is loading, or -1 for none. While it is set, configureGamePanel shows a
     * spinner on that game's tile, and the chat, nudge, rematch, refresh and options actions are
     * ignored.
     */
    private long mLoadingGameId;
    /**
     * True only when the last setGameRowData call passed the full set of rows. Together with a
     * non-null list, this gates the query helpers through isReadyForGameQueries.
     */
    private boolean mFullGameRowData;

    /**
     * Null until setGameRowData is called. getCount treats null as zero rows, but getItem and
     * removeFirstRowWithViewType need a list.
     */
    private List<GameRowData> mGameRowData;
    protected final Context mContext;
    /**
     * Holder of the create-game header, captured when that row is bound. Until then,
     * toggleCreateGameView, shrinkCreateGameView and animateCreateGameView do nothing.
     */
    private GameCreateViewHolder mGameCreateViewHolder;
    /**
     * When true, deletable game rows show a delete button in place of the chat, nudge and rematch
     * controls.
     */
    private boolean mDeleteAllShown;

    /**
     * Holder of the weekly leaderboard view bound most recently. updateWeeklyLeaderboardCellUI
     * uses it to change the text without a full rebind.
     */
    private SimpleGameListItemCellViewHolder mWeeklyLeaderboardViewHolder;

    protected final BaseFragment mFragment;
    /**
     * Challenge seen by the last update of the countdown. A change of its id triggers the streak
     * check, and null means no challenge is available, so no icon is drawn as playable.
     */
    private DailyChallenge mDailyChallenge;
    /**
     * Row positions are -1 until the matching row is bound. onGameRowDataChanged resets both to
     * -1.
     */
    private int mSoloModeRowIndex;
    private int mDailyChallengeRowIndex;
    /**
     * Start of the current subtitle cycle, in the token manager's offset clock. The constructor
     * sets the first value.
     */
    private long mDCLastSubtextRotateTime;
    /**
     * Ids of games nudged while this adapter lives. A game in this set no longer shows its nudge
     * button. Adding the same id twice has no effect.
     */
    protected HashSet<Long> mNudgedGames;

    /**
     * These three byte values record which part of the quick-game cell got the last touch-down.
     * quickGameCellClicked then knows what to open on touch-up.
     */
    private static final byte DAILY_CHALLENGE_VIEW_LAST_CLICKED = 1;
    private static final byte TOURNAMENT_VIEW_LAST_CLICKED = 2;
    private static final byte NO_VIEW_LAST_CLICKED = 3;
    /**
     * Set to the daily challenge or tournament value on ACTION_DOWN. quickGameCellClicked resets
     * it to NO_VIEW_LAST_CLICKED after each dispatch.
     */
    byte lastViewClickedState;

    /**
     * Starts with no loading game, no full row data and unknown row positions. The subtitle cycle
     * clock starts at construction time.
     */
    public GameListAdapter(BaseFragment aFragment, Context aContext) {
        super();
        mLoadingGameId = -1;
        mFullGameRowData = false;
        mSoloModeRowIndex = -1;
        mDailyChallengeRowIndex = -1;
        mFragment = aFragment;
        mContext = aContext;
        mNudgedGames = new HashSet<Long>();
        mDCLastSubtextRotateTime = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
    }

    /**
     * Returns the id it was given, so the caller can chain the value.
     */
    public long setLoadingGameId(long aId) {
        mLoadingGameId = aId;
        return mLoadingGameId;
    }

    /**
     * Returns the id that was loading, or -1 if none was, and leaves the adapter in the
     * not-loading state.
     */
    public long clearLoadingGameId() {
        long oldId = mLoadingGameId;
        mLoadingGameId = -1;
        return oldId;
    }

    public boolean isLoadingGame() {
        return mLoadingGameId != -1;
    }

    /**
     * Query helpers answer only when this is true, so a partial list never yields an answer of
     * "none found".
     */
    public boolean isReadyForGameQueries() {
        return (mGameRowData != null) && mFullGameRowData;
    }

    /**
     * Keeps the given list itself rather than a copy, so removeFirstRowWithViewType later changes
     * the caller's list. Row positions are reset here. This does not call notifyDataSetChanged, so
     * the caller must redraw.
     */
    public void setGameRowData(List<GameRowData> aGameRowData, boolean aFullGameRowData) {
        mGameRowData = aGameRowData;
        mFullGameRowData = aFullGameRowData;
        onGameRowDataChanged();
    }

    /**
     * The same null guards as shrinkCreateGameView and animateCreateGameView. The call does
     * nothing until configureGameCreateHeaderPanel has captured the holder.
     */
    public void toggleCreateGameView() {
        if ((mGameCreateViewHolder != null) && (mGameCreateViewHolder.gameCreateButtonContainer != null)) {
            mGameCreateViewHolder.gameCreateButtonContainer.toggle(true);
        }
    }

    public void shrinkCreateGameView() {
        if ((mGameCreateViewHolder != null) && (mGameCreateViewHolder.gameCreateButtonContainer != null)) {
            mGameCreateViewHolder.gameCreateButtonContainer.shrink();
        }
    }

    public void animateCreateGameView() {
        if ((mGameCreateViewHolder != null) && (mGameCreateViewHolder.gameCreateButtonContainer != null)) {
            mGameCreateViewHolder.gameCreateButtonContainer.showAnimation();
        }
    }

    /**
     * Scans the rows in order and returns the position of the first game row whose game has this
     * id. It returns -1 when no row matches or the list is null. Unlike the other queries, it also
     * works on partial row data.
     */
    public int findRowIndexForGame(long aGameId) {
        int count = mGameRowData == null ? 0 : mGameRowData.size();

        for (int i = 0; i < count; i++) {
            GameRowData rowData = mGameRowData.get(i);

            if (rowData instanceof GameRowDataGame) {
                GameRowDataGame rowDataGame = (GameRowDataGame) rowData;

                if ((rowDataGame.mGame != null) && (rowDataGame.mGame.getGameId() == aGameId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Needs a non-null row list. It removes the row through the list itself and returns at once,
     * so the iterator is never advanced after the list has changed. Row positions are reset, but
     * the caller must still call notifyDataSetChanged.
     */
    public GameRowData removeFirstRowWithViewType(ViewType aType) {
        Iterator<GameRowData> rowsIt = mGameRowData.iterator();
        GameRowData row = null;

        while (rowsIt.hasNext()) {
            row = rowsIt.next();

            if (row.mViewType == aType) {
                mGameRowData.remove(row);
                onGameRowDataChanged();
                return row;
            }
        }
        return null;
    }

    /**
     * Any change in the rows can move them, so cached positions are dropped. They are set again
     * when the daily challenge or solo-mode row is next bound.
     */
    private void onGameRowDataChanged() {
        mSoloModeRowIndex = -1;
        mDailyChallengeRowIndex = -1;
    }

    public int getSoloModeGameRowIndex() {
        return mSoloModeRowIndex;
    }

    public int getDailyChallengeRowIndex() {
        return mDailyChallengeRowIndex;
    }

    /**
     * Scans the game rows for solo-mode games and returns the first one whose turn is yours or
     * theirs. Solo games in any other state are passed over. It returns null when none qualifies
     * or the data is not ready.
     */
    public WFGame findFirstActiveSoloModeGame() {
        WFGame result = null;

        if (isReadyForGameQueries()) {
            int count = mGameRowData.size();

            for (int i = 0; i < count; i++) {
                GameRowData rowData = mGameRowData.get(i);

                if (rowData instanceof GameRowDataGame) {
                    GameRowDataGame rowDataGame = (GameRowDataGame) rowData;

                    if ((rowDataGame.mGame != null) && (rowDataGame.mGame.isSoloModeCreateType())) {
                        result = rowDataGame.mGame;

                        if ((result.isYourTurn()) || (result.isTheirTurn())) {
                            return result;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True as soon as any game row is marked paused. It is false when there is no such row or the
     * data is not ready.
     */
    public boolean hasPausedOnlineGame() {
        if (isReadyForGameQueries()) {
            int count = mGameRowData.size();

            for (int i = 0; i < count; i++) {
                GameRowData rowData = mGameRowData.get(i);

                if (rowData instanceof GameRowDataGame) {
                    GameRowDataGame rowDataGame = (GameRowDataGame) rowData;

                    if (rowDataGame.mIsPausedGame) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Returns a three-way int rather than a boolean. -1 means the data is not ready, 1 means a
     * game row has this cell type, and 0 means full data was searched and none matched. For
     * example, a call made before full data has been set returns -1, even if a matching row
     * exists.
     */
    public int hasAtLeastOneOf(final GameCellType aCellType) {
        int result = -1;

        if (isReadyForGameQueries()) {
            int count = mGameRowData.size();

            for (int i = 0; i < count; i++) {
                GameRowData rowData = mGameRowData.get(i);

                if (rowData instanceof GameRowDataGame) {
                    GameRowDataGame rowDataGame = (GameRowDataGame) rowData;

                    if (rowDataGame.mGameCellType == aCellType) {
                        result = 1;
                        break;
                    }
                }
            }

            if (result == -1) {
                result = 0;
            }
        }

        return result;
    }

    public void setDelegate(GameListAdapterDelegate gameListAdapterDelegate) {
        mGameListAdapterDelegate = gameListAdapterDelegate;
    }

    @Override
    public int getCount() {
        return mGameRowData == null ? 0 : mGameRowData.size();
    }

    /**
     * The row gives a value that ListView uses to recycle views. It has to be below
     * getViewTypeCount, which counts one type per ViewType constant.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public GameRowData getItem(int position) {
        return mGameRowData.get(position);
    }

    /**
     * Ids are positions, so they change whenever rows move. That is why hasStableIds reports
     * false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Always false, even with zero rows, so the list never switches to an empty view.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Some rows, such as headers, are not tappable. Each row decides this through its own
     * isEnabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    /**
     * A recycled view may have been built from another row's layout. Configuring such a view
     * throws MismatchedViewTypeException, so a fresh view is inflated and configured. If that
     * second attempt fails in any way, the error is logged to Crashlytics and the view is returned
     * as far as it was configured.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameRowData rowData = getItem(position);
        View view = null;

        if (convertView != null) {
            // Get the existing view
            view = convertView;
        } else {
            // Without a recycled view, the layout comes from the row's own layout id.
            view = inflateViewPanel(rowData, parent);
        }

        try {
            // Not every wrong layout is caught here. Only configure paths that cast a holder or
            // the row, or the header lookup, raise the mismatch.
            configureInflatedViewPanel(rowData, view, position);
        } catch (MismatchedViewTypeException e) {
            // Given view was the wrong type, so inflate a new one
            view = inflateViewPanel(rowData, parent);

            try {
                configureInflatedViewPanel(rowData, view, position);
            }
            catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        return view;
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params are used but ListView stays
     * the one that adds the view.
     */
    protected View inflateViewPanel(final GameRowData aRowData, final ViewGroup aParent) {
        int panelId = aRowData.getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(panelId, aParent, false);
    }

    /**
     * Dispatches on the row's view type and casts the row to the subclass that each panel expects.
     * A ClassCastException from those casts, or from a holder cast inside a configure method, is
     * rethrown as MismatchedViewTypeException so that getView inflates a fresh view. Rows with a
     * null view type go to the configureCustomCell hook.
     */
    protected void configureInflatedViewPanel(final GameRowData aRowData, final View aInflatedPanel, int aPosition)
            throws MismatchedViewTypeException {
        try {
            if (aRowData.mViewType != null) {
                switch (aRowData.mViewType) {
                case GAME_CELL:
                    configureGamePanel((GameRowDataGame) aRowData, aInflatedPanel, aPosition);
                    break;
                case HEADER:
                    // A missing header widget means the recycled view came from another layout.
                    SectionHeader header = (SectionHeader) aInflatedPanel.findViewById(R.id.game_list_item_section_header);

                    if (header == null) {
                        throw new MismatchedViewTypeException();
                    }

                    configureHeader(header, (GameRowDataSectionHeader) aRowData);
                    break;
                case LEGAL:
                    configureLegalPanel(aInflatedPanel);
                    break;
                case GAME_CREATE_HEADER:
                    configureGameCreateHeaderPanel(aInflatedPanel);

                    // The delegate hears of this on every bind of the header row, including
                    // rebinds after notifyDataSetChanged, not only the first time.
                    if (mGameListAdapterDelegate != null) {
                        mGameListAdapterDelegate.onGameCreatePanelLoaded();
                    }

                    break;
                case QUICK_GAME_CELL:
                    configureQuickGameCellPanel((GameRowDataGame) aRowData, aInflatedPanel, aPosition);
                    break;
                case DAILY_CHALLENGE:
                    configureDailyChallengeRowPanel((GameRowDataGame) aRowData, aInflatedPanel, aPosition);
                    break;
                case GAME_ANNOUNCEMENT:
                case INLINE_XPROMO:
                    configureInlineAdPanel((GameRowDataInlineAd) aRowData, aInflatedPanel);
                    break;
                case SMART_MATCH:
                    configureSmartMatchPanel((GameRowDataSmartMatch) aRowData, aInflatedPanel);
                    break;
                case WEEKLY_LEADERBOARD:
                    configureWeeklyLeaderboardPanel((GameRowDataWeeklyLeaderboard) aRowData, aInflatedPanel);
                    break;
                case TOURNAMENT:
                    configureTournamentRowPanel(aInflatedPanel);
                    break;
                case PLAYING_NOW:
                    configurePlayingNowCell(aInflatedPanel);
                    break;
                case MOTD:
                    configureMatchOfTheDay((GameRowMotd) aRowData, aInflatedPanel);
                    break;
                case LAPSER_MOTD:
                    configureLapserMatch((GameRowDataGame) aRowData, aInflatedPanel);
                    break;
                case CROSS_PLAY:
                    configureCrossPlayCell(aInflatedPanel);
                    break;
                // After the fast-play cell is configured, control falls into default, which only
                // breaks.
                case FAST_PLAY:
                    configureFastPlayCell(aInflatedPanel, (GameRowFastPlay) aRowData);
                default:
                    // Do nothing.
                    break;

                }
            } else {
                configureCustomCell(aInflatedPanel, aRowData);
            }
        } catch (ClassCastException e) {
            throw new MismatchedViewTypeException(e);
        }
    }

    /**
     * The text depends on the fast-play manager's state. While results are pending, the Enter
     * button is hidden with a waiting message. When results are ready, a results button is shown.
     * On game over, a game-over cell shows the player's rank. The playable states, and game over
     * for a cell of another type, show the Enter button with the entry fee and the winner's
     * reward. After that the title and player count are set, and the event image is loaded
     * asynchronously into this holder.
     */
    protected void configureFastPlayCell(final View aInflatedPanel, GameRowFastPlay aData) {
        FastPlayTournamentViewHolder holder = (FastPlayTournamentViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new FastPlayTournamentViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        final TournamentFastPlayManager manager = ManagerRegistry.getTournamentFastPlayManager();
        final FastPlayEventData eventData = manager.getEventData();
        switch (manager.getState()) {
        // GAME_OVER breaks only inside the GAME_OVER cell-type check. For any other cell type, it
        // falls through to the Enter-button branch below.
        case WAITING_FOR_RESULTS:
            holder.mEnterButton.setVisibility(View.GONE);
            holder.mDescription.setText(mContext.getResources().getString(R.string.fast_play_waiting_for_result));
            break;
        case READY_TO_VIEW_STANDINGS:
            holder.mEnterButton.setVisibility(View.VISIBLE);
            holder.mEnterButton.setText(mContext.getResources().getString(R.string.fast_play_result));
            holder.mEnterButton.setLeftDrawable(null);
            holder.mDescription.setText(mContext.getResources().getString(R.string.fast_play_see_who_won));
            break;
        case GAME_OVER:
            if (aData.mGameCellType == FastPlayGameCellType.GAME_OVER) {
                holder.mEnterButton.setVisibility(View.GONE);
                int rank = ManagerRegistry.getTournamentFastPlayManager().getTournamentRank();
                // A rank of zero or less clears the description instead of showing a rank.
                if (rank > 0) {
                    // The ordinal suffix is upper-cased with Locale.US, so the result does not
                    // depend on the device language. The text is HTML and is parsed by
                    // Html.fromHtml.
                    String text = mContext.getString(R.string.fast_play_youve_ranked, rank, StringUtils.ordinalSuffix(rank, false).toUpperCase(Locale.US));
                    holder.mDescription.setText(Html.fromHtml(text));
                } else {
                    holder.mDescription.setText(null);
                }
                break;
            }
        case UNSTARTED:
        case BOOST_SELECT:
        case GAME_BOARD:
            // Show the Enter button
            holder.mEnterButton.setVisibility(View.VISIBLE);
            // Without event data, the fee shows as "?" and the description is cleared below.
            holder.mEnterButton.setText(mContext.getString(R.string.fast_play_enter, eventData != null ? String.valueOf(eventData.mEntryFee) : "?"));
            holder.mEnterButton.setLeftDrawable(UiUtils.getDrawableCompat(R.drawable.tournament_img_prize_single_small));

            if (eventData != null) {
                ScrambleUIUtils.stylizeRewardStringForTextView(holder.mDescription, R.string.fast_play_win_tickets, R.drawable.tournament_img_bracket_ticket_single,
                        eventData.mWinnerReward, R.color.game_list_item_detail);
            } else {
                holder.mDescription.setText(null);
            }
            break;
        default:
            break;
        }

        // Falls back to the default title when there is no event data or its title is empty.
        holder.mTitle.setText((eventData != null && !TextUtils.isEmpty(eventData.mTitle)) ? eventData.mTitle : mContext.getString(R.string.fast_play_title));
        holder.mNumberOfPlayers.setText(String.format(mContext.getResources().getString(R.string.number_of_players), eventData != null ? eventData.mPlayerCapacity
                : "?"));

        if (eventData != null) {
            final FastPlayTournamentViewHolder imageHolder = holder;
            // The drawable arrives later through the callback, so the image is set after this
            // method has returned.
            manager.getFastPlayEventDrawable(FastPlayAssetType.GAMES_LIST, new DrawableCallback<Drawable>() {
                @Override
                public void onCallback(Drawable assetDrawable) {
                    imageHolder.mFastPlayImage.setImageDrawable(assetDrawable);
                }
            });
        }
    }

    /**
     * A resource id above zero shows that side's image with a dropdown listener. The left listener
     * asks getSpinCount, which is 0 here and can be overridden. The right listener refreshes the
     * row's popup spinners and reports 0. An id of zero or less clears both the image and the
     * listener, so a recycled header drops icons from an earlier row.
     */
    protected void configureHeader(final SectionHeader aHeader, final GameRowDataSectionHeader aRowData) {
        aHeader.setTitle(aRowData.mSectionTitle);

        if (aRowData.mLeftImageResourceId > 0) {
            aHeader.setLeftImageResourceId(aRowData.mLeftImageResourceId, new CompatPopupWindow.DropdownListener() {
                 @Override
                 public int getSpinCount() {
                     return GameListAdapter.this.getSpinCount();
                 }
            });
        } else {
            aHeader.setLeftImageResourceId(0, null);
        }

        if (aRowData.mRightImageResourceId > 0) {
            aHeader.setRightImageResourceId(aRowData.mRightImageResourceId, new CompatPopupWindow.DropdownListener() {
                @Override
                public int getSpinCount() {
                    aRowData.mPopup.updateSpinners();
                    return 0;
                }
            });
        }
        else {
            aHeader.setRightImageResourceId(0, null);
        }
    }

    /**
     * Flips the mode and redraws every row, since configureGamePanel reads mDeleteAllShown on each
     * bind.
     */
    public void toggleDeleteAllMode() {
        mDeleteAllShown = !mDeleteAllShown;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws only when the mode was on, so repeated calls cost nothing.
     */
    public void turnOffDeleteAllMode() {
        if (mDeleteAllShown) {
            mDeleteAllShown = false;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only the title is copied. Images and listeners are left as they are.
     */
    protected void configureRightHeader(final SectionHeader aRightHeader, final GameRowDataSectionHeader aRowData) {
        aRightHeader.setTitle(aRowData.mSectionTitle);
    }

    /* virtual */protected void configureCustomCell(final View aInflatedPanel, final GameRowData aRowData) {
    }

    /**
     * The holder type depends on which games list layout is in use. Any exception, including a tag
     * of the wrong holder type on a recycled view, is swallowed, so a stale view is simply not
     * refreshed.
     */
    public void safeUpdateDailyChallengeTime(final View aInflatedPanel, final GameRowDataGame aRowData) {
        try {
            if (ScrambleAppConfig.isUsingNewGamesList()) {
                updateDailyChallengeRowTime((DailyChallengeViewHolder) aInflatedPanel.getTag(), aRowData);
            } else {
                updateDailyChallengeTime((QuickGameViewHolder) aInflatedPanel.getTag(), aRowData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The holder must be created here first, because configureDailyChallengePanel and
     * configureTournamentPanel read the tag without a null check.
     */
    protected void configureQuickGameCellPanel(final GameRowDataGame aRowData, final View aInflatedPanel, int aPosition) {

        QuickGameViewHolder holder = (QuickGameViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new QuickGameViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        configureDailyChallengePanel(aRowData, aInflatedPanel, aPosition);
        configureTournamentPanel(aInflatedPanel);
    }

    // Configures the daily challenge row: countdown text and streak icons.
    protected void configureDailyChallengeRowPanel(final GameRowDataGame aRowData, final View aInflatedPanel, int aPosition) {

        // Creates the holder on first bind and reuses the tagged one after that.
        DailyChallengeViewHolder holder = (DailyChallengeViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new DailyChallengeViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        DailyChallengeManager dcManager = ManagerRegistry.getDailyChallengeManager();

        // This runs first so that mDailyChallenge is the just-fetched challenge when availability
        // is worked out below.
        updateDailyChallengeRowTime(holder, aRowData);

        // Records where the row was drawn, so getDailyChallengeRowIndex can report it until the
        // rows change.
        mDailyChallengeRowIndex = aPosition;

        int streak = dcManager.getStreak();

        // Is there an uncompleted challenge available?
        boolean availableChallenge = (mDailyChallenge == null || dcManager.isChallengeCompleted(mDailyChallenge)) ? false : true;
        // Has the user just completed a daily challenge?
        boolean justCompleted = dcManager.didJustCompleteChallenge();

        // While an uncompleted challenge is open and the manager reports a streak, the icons are
        // drawn as if the streak were zero.
        if (availableChallenge) {
            if (dcManager.isStreak()) {
                streak = 0;
            }
        }


        // Each icon starts locked. Icons before the streak count are completed, and the icon at
        // the streak count is available if a challenge is open. For example, with five icons, a
        // streak of 2 and an open challenge, icons 0 and 1 are completed, icon 2 is available, and
        // icons 3 and 4 are locked.
        for (int i=0; i<holder.achievementList.length; i++) {
            ImageView imageView;
            imageView = holder.achievementList[i];
            int imgId = R.drawable.icon_dc_locked_new;

            // Right after a completion, the newest icon keeps the locked image and fades out over
            // two seconds. The posted runnable then redraws the list, so the icon is drawn again
            // from the updated state.
            if (i == (streak - 1) && justCompleted) {
                // Play the completion animation on the UI thread
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setDuration(2000);
                        imageView.startAnimation(fadeOut);

                        GameListAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (i < streak) {
                // If they have completed the game for this day then we fill it out
                imgId = R.drawable.icon_dc_completed_new;
            } else if (i == streak && availableChallenge) {
                // The next day is available to play
                imgId = R.drawable.icon_dc_available_new;
            }

            imageView.setImageResource(imgId);
        }

    }

    /**
     * Same streak display as the daily challenge row, with the older icon set, inside the
     * quick-game cell. It needs the holder already in the tag, which configureQuickGameCellPanel
     * makes sure of.
     */
    protected void configureDailyChallengePanel(final GameRowDataGame aRowData, final View aInflatedPanel, int aPosition) {

        QuickGameViewHolder holder = (QuickGameViewHolder) aInflatedPanel.getTag();
        DailyChallengeManager dcManager = ManagerRegistry.getDailyChallengeManager();

        // Touch-down records this half of the cell, and touch-up opens it through
        // quickGameCellClicked. Returning true consumes every event, so no click listener on the
        // container will fire. A cancelled gesture leaves the recorded state until the next
        // touch-up.
        holder.dcContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastViewClickedState = DAILY_CHALLENGE_VIEW_LAST_CLICKED;
                        break;
                    case MotionEvent.ACTION_UP:
                        quickGameCellClicked();
                        break;
                }
                return true;
            }
        });

        // Done before the icons so that availability below uses the current challenge.
        updateDailyChallengeTime(holder, aRowData);

        mDailyChallengeRowIndex = aPosition;

        int streak = dcManager.getStreak();

        // Is there an uncompleted challenge available?
        boolean availableChallenge = (mDailyChallenge == null || dcManager.isChallengeCompleted(mDailyChallenge)) ? false : true;
        // Has the user just completed a daily challenge?
        boolean justCompleted = dcManager.didJustCompleteChallenge();

        if (availableChallenge) {
            if (dcManager.isStreak()) {
                streak = 0;
            }
        }


        // The loop is the same as in configureDailyChallengeRowPanel, but it uses the older
        // locked, completed and available images.
        for (int i=0; i<holder.achievementList.length; i++) {
            ImageView imageView;
            imageView = holder.achievementList[i];
            int imgId = R.drawable.icon_dc_locked;

            if (i == (streak - 1) && justCompleted) {
                // Play the completion animation on the UI thread
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setDuration(2000);
                        imageView.startAnimation(fadeOut);

                        GameListAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (i < streak) {
                // If they have completed the game for this day then we fill it out
                imgId = R.drawable.icon_dc_completed;
            } else if (i == streak && availableChallenge) {
                // The next day is available to play
                imgId = R.drawable.icon_dc_available;
            }

            imageView.setImageResource(imgId);
        }

    }

    /**
     * Reads the current challenge on the token manager's offset clock. With none, the status says
     * not available and the countdown is blanked. When the challenge id differs from the stored
     * one, the manager is asked to clear the streak if the old one was skipped. The first call
     * after construction never asks, because nothing is stored yet. The status is chosen in this
     * order: paused, completed, attempted, available.
     */
    public void updateDailyChallengeTime(QuickGameViewHolder aHolder, GameRowDataGame aRowData) {
        long currentTime = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();

        DailyChallenge challenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(currentTime);

        if (challenge == null) {
            mDailyChallenge = null;
            aHolder.status.setText(mContext.getString(R.string.daily_challenge_cell_not_available));
            aHolder.countDown.setText("");
        } else {
            // A new challenge has started; clear the streak if the previous one was skipped
            if (mDailyChallenge != null && challenge.getId() != mDailyChallenge.getId()) {
                ManagerRegistry.getDailyChallengeManager().clearStreakIfChallengeSkipped(currentTime);
            }

            mDailyChallenge = challenge;

            if (aRowData.mIsPausedGame) {
                // A paused game shows the minutes and seconds left from the row data, whatever the
                // challenge's state.
                aHolder.status.setText(mContext.getString(R.string.txt_game_message_finish_your_turn_2, aRowData.mMinutesRemaining, aRowData.mSecondsRemaining));
            } else if (ManagerRegistry.getDailyChallengeManager().isChallengeCompleted(mDailyChallenge)) {
                aHolder.status.setText(mContext.getString(R.string.daily_challenge_cell_improve_your_score));
            } else if (ManagerRegistry.getDailyChallengeManager().isChallengeAttempted(mDailyChallenge)) {
                aHolder.status.setText(mContext.getString(R.string.daily_challenge_cell_attempted));
            } else {
                aHolder.status.setText(mContext.getString(R.string.daily_challenge_cell_available));
            }
            aHolder.countDown.setText(mContext.getString(R.string.daily_challenge_cell_time_to_next, mDailyChallenge.getTimeRemainingString(mContext, currentTime)));
        }
    }


    /**
     * Uses the same fetch and streak check as updateDailyChallengeTime, but shows one line that
     * alternates. An attempted challenge alternates the improve-your-score text with the time to
     * the next challenge. Otherwise it alternates the slogan with the time left.
     */
    public void updateDailyChallengeRowTime(DailyChallengeViewHolder aHolder, GameRowDataGame aRowData) {
        long currentTime = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();

        DailyChallenge challenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(currentTime);

        if (challenge == null) {
            mDailyChallenge = null;
            aHolder.countDown.setText(mContext.getString(R.string.daily_challenge_cell_not_available));
        } else {
            // A new challenge has started; clear the streak if the previous one was skipped
            if (mDailyChallenge != null && challenge.getId() != mDailyChallenge.getId()) {
                ManagerRegistry.getDailyChallengeManager().clearStreakIfChallengeSkipped(currentTime);
            }

            mDailyChallenge = challenge;

            int stringId = ManagerRegistry.getDailyChallengeManager().isChallengeAttempted(mDailyChallenge)? R.string.daily_challenge_cell_improve_your_score : R.string.daily_challenge_cell_slogan;
            int timeDescription = ManagerRegistry.getDailyChallengeManager().isChallengeAttempted(mDailyChallenge)? R.string.daily_challenge_cell_time_to_next : R.string.daily_challenge_cell_left;

            // Example with the cycle started at t0: at t0+3000 the slogan shows. At t0+7000 the
            // time shows. At t0+12000, which is past 10000, the cycle restarts at now and the
            // slogan shows again. The text only changes when this method runs again.
            if (currentTime - mDCLastSubtextRotateTime <= DC_SUBTEXT_ROTATE_TIME) {
                aHolder.countDown.setText(stringId);
            } else if (currentTime - mDCLastSubtextRotateTime <= DC_SUBTEXT_ROTATE_TIME * 2) {
                aHolder.countDown.setText(mContext.getString(timeDescription, mDailyChallenge.getTimeRemainingString(mContext, currentTime)));
            } else {
                mDCLastSubtextRotateTime = currentTime;
                aHolder.countDown.setText(stringId);
            }

        }
    }

    /**
     * The count is formatted with grouping separators in the default locale, for example 12345 as
     * "12,345". A negative count means unknown and shows the unknown-letter string.
     */
    protected void configureTournamentRowPanel(final View aInflatedPanel) {
        TournamentViewHolder holder = (TournamentViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new TournamentViewHolder(aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        if (ManagerRegistry.getTournamentCenter().getCurrentPlayerCount() >= 0) {
            holder.currentPlayers.setText(String.format("%,d", ManagerRegistry.getTournamentCenter().getCurrentPlayerCount()));
        } else {
            holder.currentPlayers.setText(R.string.txt_lettertile_unknown);
        }
    }

    /**
     * Uses the same touch pattern as the daily challenge half. Touch-down records the tournament
     * side, and touch-up opens it. The holder must already be in the tag.
     */
    protected void configureTournamentPanel(final View aInflatedPanel) {
        QuickGameViewHolder holder = (QuickGameViewHolder) aInflatedPanel.getTag();
        holder.tournamentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastViewClickedState = TOURNAMENT_VIEW_LAST_CLICKED;
                    break;
                case MotionEvent.ACTION_UP:
                    quickGameCellClicked();
                    break;
                }
                return true;
            }

        });

        if (ManagerRegistry.getTournamentCenter().getCurrentPlayerCount() >= 0) {
            holder.currentPlayers.setText(String.format("%,d", ManagerRegistry.getTournamentCenter().getCurrentPlayerCount()));
        } else {
            holder.currentPlayers.setText(R.string.txt_lettertile_unknown);
        }
    }

    /**
     * Keeps the holder of the leaderboard row bound most recently. updateWeeklyLeaderboardCellUI
     * writes its detail text into it later.
     */
    public void configureWeeklyLeaderboardPanel(final GameRowDataWeeklyLeaderboard aRowData, final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new SimpleGameListItemCellViewHolder(aInflatedPanel));
        }

        mWeeklyLeaderboardViewHolder = (SimpleGameListItemCellViewHolder) aInflatedPanel.getTag();
        mWeeklyLeaderboardViewHolder.divider.setVisibility(aRowData.mHideDivider ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows that already have games show one of three searching texts. Variants 2 and 3 are named,
     * and any other value gets variant 1. Rows with no games show the invite-a-random-opponent
     * text.
     */
    private void configureSmartMatchPanel(final GameRowDataSmartMatch aRowData, final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new SimpleGameListItemCellViewHolder(aInflatedPanel));
        }

        SimpleGameListItemCellViewHolder holder = (SimpleGameListItemCellViewHolder) aInflatedPanel.getTag();

        holder.divider.setVisibility(aRowData.mHideDivider ? View.GONE : View.VISIBLE);

        if (aRowData.mHasGames) {
            switch (ScrambleAppConfig.getSmartMatchSearchTextVariant()) {
            case 2:
                holder.title.setText(mContext.getString(R.string.game_create_list_item_random_opponent_title));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_two));
                break;
            case 3:
                holder.title.setText(mContext.getString(R.string.game_create_smart_match_title_searching));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_three));
                break;
            case 1:
            default:
                holder.title.setText(mContext.getString(R.string.game_list_item_searching_title));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_one));
                break;
            }
        } else {
            holder.title.setText(mContext.getString(R.string.game_create_list_item_random_opponent_title));
            holder.detail.setText(mContext.getString(R.string.game_create_smart_match_subtitle));
        }
    }

    /**
     * Fills four user slots from the manager's current page. A filled slot gets a picture, a name
     * and a tap to open the profile. An empty slot is made INVISIBLE so it keeps its space, and
     * its listener is removed so a recycled slot cannot open an earlier user. The holder's arrays
     * must have at least four entries.
     */
    private void configurePlayingNowCell(final View aInflatedPanel) {
        PlayingNowViewHolder holder = (PlayingNowViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new PlayingNowViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        PlayingNowManager manager = ManagerRegistry.getPlayingNowManager();

        int nextPage = manager.getCurrentPage();
        int user = 0;
        WFUser candidate;

        // The holder shows four users
        for (user = 0; user < 4; user++) {
            candidate = manager.getPagedCandidate(nextPage, user);

            if (candidate != null) {
                holder.userImageView[user].setupForUser(candidate);
                holder.userNameTextView[user].setText(candidate.getShortDisplayName());
                holder.userContainerView[user].setVisibility(View.VISIBLE);
                final WFUser finalCandidate = candidate;
                holder.userImageView[user].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mGameListAdapterDelegate != null) {
                            mGameListAdapterDelegate.showUserProfile(finalCandidate);
                        }
                    }
                });
            } else {
                holder.userImageView[user].setupForDisplayName(null);
                holder.userNameTextView[user].setText("?");
                holder.userContainerView[user].setVisibility(View.INVISIBLE);
                holder.userImageView[user].setOnClickListener(null);
            }
        }

    }


    /**
     * The opponent is cached on the row, so only the first bind of a row has to look it up.
     */
    private void configureMatchOfTheDay(final GameRowMotd aRowData, final View aInflatedPanel) {
        if (aRowData.mOpponent == null) {
            retrieveMatchOfTheDayOpponent(aRowData, aInflatedPanel);
        } else {
            onMatchOfTheDayOpponentRetrieved(aRowData, aInflatedPanel);
        }
    }

    /**
     * Takes the stored lapsed candidate's id and tries the in-memory user first. When that misses,
     * the user is fetched on a background thread, then read again on the UI thread.
     */
    private void configureLapserMatch(final GameRowDataGame aRowData, final View aInflatedPanel) {
        long lapsedUserId = LapserMatchManager.getInstance().getStoredCandidate();

        if (aRowData.mOpponent == null) {
            aRowData.mOpponent = ManagerRegistry.getUserCenter().getUser(lapsedUserId);
        }

        if (aRowData.mOpponent == null) {
            // If the lapsed user is not in memory, the user is fetched and stored in the background
            // and then read again on the UI thread. The opponent may still be null, and
            // populateTileWithOpponent handles that.
            new BackgroundThreadAsyncTask<Long, Void, Void>() {

                @Override
                protected Void doInBackgroundThread(Long... params) {
                    ManagerRegistry.getUserCenter().fetchGWFUser(params[0], true);
                    return null;
                }

                @Override
                protected void onPostExecuteUIThread(Void aResult) {
                    retrieveNewLapserOpponent(aRowData, aInflatedPanel);
                }
            }.execute(lapsedUserId);
        } else {
            onLapserOpponentRetrieved(aRowData, aInflatedPanel);
        }
    }

    /**
     * Runs after the background fetch and reads the user from memory again. The result may still
     * be null, and the rendering handles that.
     */
    final void retrieveNewLapserOpponent(final GameRowDataGame aRowData, final View aInflatedPanel) {
        aRowData.mOpponent = ManagerRegistry.getUserCenter().getUser(LapserMatchManager.getInstance().getStoredCandidate());

        onLapserOpponentRetrieved(aRowData, aInflatedPanel);
    }

    /**
     * When today's match is already set up, the opponent comes from memory, or else from a
     * background fetch whose result goes straight into the row. When it is not set up, today is
     * set up and the opponent is read at once, which may be null.
     */
    private void retrieveMatchOfTheDayOpponent(final GameRowMotd aRowData, final View aInflatedPanel) {
        if (ManagerRegistry.getMatchOfTheDayManager().isSetupToday()) {
            long opponentId = ManagerRegistry.getMatchOfTheDayManager().getOpponentId();
            WFUser opponent = ManagerRegistry.getUserCenter().getUser(opponentId);

            if (opponent == null) {
                new BackgroundThreadAsyncTask<Long, Void, WFUser>() {

                    @Override
                    protected WFUser doInBackgroundThread(Long... params) {
                        return ManagerRegistry.getUserCenter().fetchGWFUser(params[0], true);
                    }

                    @Override
                    protected void onPostExecuteUIThread(WFUser aUser) {
                        aRowData.mOpponent = aUser;
                        onMatchOfTheDayOpponentRetrieved(aRowData, aInflatedPanel);
                    }
                }.execute(opponentId);
            } else {
                aRowData.mOpponent = opponent;
                onMatchOfTheDayOpponentRetrieved(aRowData, aInflatedPanel);
            }
        } else {
            retrieveNewMatchOfTheDayOpponent(aRowData, aInflatedPanel);
        }
    }

    /**
     * Reads the opponent only from memory right after setup, so the row can render with an unknown
     * opponent.
     */
    final void retrieveNewMatchOfTheDayOpponent(final GameRowMotd aRowData, final View aInflatedPanel) {
        ManagerRegistry.getMatchOfTheDayManager().setupToday();
        aRowData.mOpponent = ManagerRegistry.getUserCenter().getUser(ManagerRegistry.getMatchOfTheDayManager().getOpponentId());

        onMatchOfTheDayOpponentRetrieved(aRowData, aInflatedPanel);
    }

    /**
     * Picks the tile in this order: a question mark for no opponent, then the user's own image,
     * then the image for a valid facebook id, then a custom bitmap, then the first letter of the
     * name. The title and reward icon depend on whether today is a rematch. A rematch shows a
     * ticket icon, and a new match shows a coin.
     */
    final void onMatchOfTheDayOpponentRetrieved(final GameRowMotd aRowData, final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new MatchOfTheDayViewHolder(this, aInflatedPanel));
        }

        MatchOfTheDayViewHolder holder = (MatchOfTheDayViewHolder) aInflatedPanel.getTag();

        String opponentName = aRowData.mOpponent != null ? aRowData.mOpponent.getShortDisplayName() : mContext.getString(R.string.txt_lettertile_unknown);

        if (aRowData.mOpponent == null) {
            holder.tileViewHolder.tile.setImageBitmap(null);
            configureLetterForGame(holder.tileViewHolder, LetterTile.QuestionMark);
        } else if (holder.tileViewHolder.tile.setupForGwfUserImage(aRowData.mOpponent)) {
            holder.tileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
            holder.tileViewHolder.letter.setText("");
        } else if (aRowData.mOpponent.hasValidFacebookId()) {
            holder.tileViewHolder.tile.setupForFacebookId(aRowData.mOpponent.getFacebookId());
            holder.tileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
            holder.tileViewHolder.letter.setText("");
        } else {
            Bitmap playerImage = aRowData.mOpponent.getCustomPlayerImage(mContext);

            if (playerImage != null) {
                holder.tileViewHolder.tile.setImageBitmap(playerImage);
                holder.tileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                holder.tileViewHolder.letter.setText("");
            } else {
                holder.tileViewHolder.tile.setImageBitmap(null);
                configureLetterForGame(holder.tileViewHolder, opponentName);
            }
        }

        holder.opponentName.setText(opponentName);

        MatchOfTheDayManager motdManager = ManagerRegistry.getMatchOfTheDayManager();

        if (motdManager.isRematchOfTheDayToday()) {
            holder.mViewTitle.setText(R.string.rotd_title);
        } else {
            holder.mViewTitle.setText(R.string.motd_title);
        }

        // The reward amount is asked for with the rematch flag, so it matches the icon chosen on
        // the line above.
        ScrambleUIUtils.stylizeRewardStringForTextView(holder.rewardDetail, R.string.motd_reward_incentive,
                (motdManager.isRematchOfTheDayToday() ? R.drawable.tournament_img_bracket_ticket_single_highres : R.drawable.coin),
                motdManager.getRewardAmount(motdManager.isRematchOfTheDayToday()), R.color.yellow_button_text);

        holder.rewardDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Tries the same picture sources as onMatchOfTheDayOpponentRetrieved but also accepts a null
     * opponent. A null opponent falls through to the letter tile with the unknown string. Each
     * branch sets both the background and the letter, so a recycled tile keeps nothing from an
     * earlier user.
     */
    private void populateTileWithOpponent(TileViewHolder aTileViewHolder, WFUser aOpponent) {
        String opponentName = aOpponent != null ? aOpponent.getShortDisplayName() : mContext.getString(R.string.txt_lettertile_unknown);

        if (aTileViewHolder.tile.setupForGwfUserImage(aOpponent)) {
            aTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
            aTileViewHolder.letter.setText("");
        } else if (aOpponent != null && aOpponent.hasValidFacebookId()) {
            aTileViewHolder.tile.setupForFacebookId(aOpponent.getFacebookId());
            aTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
            aTileViewHolder.letter.setText("");
        } else {
            // Note that if we can't get the opponent, we'll also attempt to default to the default placeholder in the below.
            Bitmap playerImage = aOpponent != null ? aOpponent.getCustomPlayerImage(mContext) : null;

            if (playerImage != null) {
                aTileViewHolder.tile.setImageBitmap(playerImage);
                aTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                aTileViewHolder.letter.setText("");
            } else {
                aTileViewHolder.tile.setImageBitmap(null);
                configureLetterForGame(aTileViewHolder, opponentName);
            }
        }
    }


    /**
     * Draws the lapser row with the standard game-row holder. It shows the opponent's tile and
     * name and a coin reward line. The round indicator uses the row's round number, and the right
     * container is hidden.
     */
    final void onLapserOpponentRetrieved(final GameRowDataGame aRowData, final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new GamePanelViewHolder(this, aInflatedPanel));
        }

        GamePanelViewHolder holder = (GamePanelViewHolder) aInflatedPanel.getTag();

        populateTileWithOpponent(holder.tileViewHolder, aRowData.mOpponent);

        String opponentName = aRowData.mOpponent != null ? aRowData.mOpponent.getShortDisplayName() : mContext.getString(R.string.txt_lettertile_unknown);

        holder.title.setText(opponentName);

        ScrambleUIUtils.stylizeRewardStringForTextView(holder.detail, R.string.motd_reward_incentive, R.drawable.coin,
                LapserMatchManager.getInstance().getRewardAmount(), R.color.yellow_button_text);

        holder.detail.setVisibility(View.VISIBLE);
        // Multi-line, so the reward text is not cut to one line.
        holder.detail.setSingleLine(false);
        holder.enableRoundIndicator(aRowData.mRoundNumber);

        // Hide the whole right container since it's not used here.
        holder.rightContainer.setVisibility(View.GONE);
    }

    /**
     * When the cross-play manager asks for a list update and has data for the configured app, the
     * holder refreshes its user. An analytics event is then counted with that app's game count as
     * the value. Otherwise the holder just fills its view.
     */
    private void configureCrossPlayCell(final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new CrossPlayViewHolder(aInflatedPanel));
        }

        CrossPlayViewHolder holder = (CrossPlayViewHolder) aInflatedPanel.getTag();

        if (ManagerRegistry.getCrossPlayManager().shouldUpdateGameList()
                && ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()) != null) {
            holder.updateUser();
            Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST,
                    ScrambleAnalytics.ZtPhylum.WWF, "surface", null,
                    String.valueOf(ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGameCount()), 0, null);
        } else {
            holder.populateView();
        }
    }

    /**
     * Moves the row's banner into this panel only when the holder does not already hold that exact
     * banner. A banner is detached from its old parent first, because Android refuses to add a
     * view that still has a parent. Web input is turned off before the banner is shown.
     */
    protected void configureInlineAdPanel(final GameRowDataInlineAd aRowData, final View aInflatedPanel) {
        InlineAdViewHolder holder = (InlineAdViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new InlineAdViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        BannerView inlineAd = aRowData == null ? null : aRowData.mInlineAdView;

        if ((inlineAd != null) && ((holder.mAdView == null) || (holder.mAdView != inlineAd))) {
            ViewGroup wrapper = (ViewGroup) aInflatedPanel.findViewById(R.id.game_list_item_wrapper);
            holder.mAdView = inlineAd;
            if (inlineAd.getParent() != null) {
                ((ViewGroup) inlineAd.getParent()).removeView(inlineAd);
            }

            // Make sure we disable web view input on the ad view.
            inlineAd.disableWebViewInteraction();

            wrapper.addView(inlineAd);
        }
    }

    /**
     * The letter becomes INVISIBLE rather than GONE, so the tile keeps its size while the spinner
     * shows.
     */
    public void setActivityIndicatorVisible(TileViewHolder aTileViewHolder, boolean aVisible) {
        aTileViewHolder.spinner.setVisibility(aVisible ? View.VISIBLE : View.GONE);
        aTileViewHolder.letter.setVisibility(aVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows a fixed letter, such as the question mark, on the plain letter-tile background.
     */
    protected static void configureLetterForGame(TileViewHolder aTileViewHolder, LetterTile aTile) {
        aTileViewHolder.letter.setText(aTile.getCharacter());
        aTileViewHolder.tile.setBackgroundResource(R.drawable.lettertile);
    }

    /**
     * A null or empty name shows the unknown string, read from the application instance since this
     * method is static.
     */
    protected static void configureLetterForGame(TileViewHolder aTileViewHolder, String aInitialUsername) {

        if (aInitialUsername != null && aInitialUsername.length() > 0) {
            aTileViewHolder.letter.setText(UiUtils.capitalize(aInitialUsername));
        } else {
            aTileViewHolder.letter.setText(ScrambleApplication.getInstance().getString(R.string.txt_lettertile_unknown));
        }

        aTileViewHolder.tile.setBackgroundResource(R.drawable.lettertile);
    }

    /**
     * Click listeners are set again on every bind, so a recycled footer never keeps old ones. The
     * build line shows the base version and version name. When there are unsent tokens, it adds
     * the online and offline counts, for example " (2,0)" for two online and none offline. The
     * help link acts only when a delegate is set, but it calls the settings manager directly.
     */
    protected void configureLegalPanel(final View aInflatedPanel) {
        LegalViewHolder holder = (LegalViewHolder) aInflatedPanel.getTag();

        if (holder == null) {
            holder = new LegalViewHolder(this, aInflatedPanel);
            aInflatedPanel.setTag(holder);
        }

        holder.trademark.setText(Html.fromHtml(mContext.getString(R.string.game_list_legal_trademark)));
        holder.meldelix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (mGameListAdapterDelegate != null) {
                    mGameListAdapterDelegate.onBuildDetailsClicked();
                }
            }
        });

        holder.facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (mGameListAdapterDelegate != null) {
                    // The page comes from the remote config; without one the tap does nothing.
                    mGameListAdapterDelegate.loadUrlFromGamesListFooter(Services.getSessionManager().getConfigValue("FacebookUrl", null));
                }
            }
        });

        holder.twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (mGameListAdapterDelegate != null) {
                    mGameListAdapterDelegate.loadUrlFromGamesListFooter(ScrambleAppConfig.getTwitterUrl());
                }
            }
        });

        holder.settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView) {
                if (mGameListAdapterDelegate != null) {
                    mGameListAdapterDelegate.onOptionsClicked();
                }
            }
        });

        holder.help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView) {
                if (mGameListAdapterDelegate != null) {
                    ManagerRegistry.getSettingsManager().showHelp(mFragment.getActivity());
                }
            }
        });

        // The tutorial link shows only when there is tutorial data to replay.
        if (ManagerRegistry.getTutorialPopupManager().hasValidTutorialData()) {
            holder.tutorialContainer.setVisibility(View.VISIBLE);
            holder.tutorial.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     ManagerRegistry.getTutorialPopupManager().showLastSeenTutorialPopup(mFragment);
                }
            });
        } else {
            holder.tutorialContainer.setVisibility(View.GONE);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(mContext.getString(R.string.game_list_legal_build, ScrambleApplication.getInstance().getBaseVersion(), AppInfoHelper.getVersionName(mContext)));

        int tokensToSendOnline = ManagerRegistry.getTokenManager().getUnsentTokensForOnlineGames();
        int tokensToSendOffline = ManagerRegistry.getTokenManager().getUnsentTokensForOfflineGames();

        if ((tokensToSendOnline > 0) || (tokensToSendOffline > 0)) {
            builder.append(" (").append(Integer.toString(tokensToSendOnline)).append(",").append(Integer.toString(tokensToSendOffline)).append(")");
        }

        holder.build.setText(builder.toString());
        holder.build.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView) {
                // Refresh the shown unsent token counts.
                GameListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The listener is attached only when the delegate is a GameListFragment, which it needs in
     * order to be built. With any other delegate, the header is bound without one.
     */
    protected void configureGameCreateHeaderPanel(final View aInflatedPanel) {
        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new GameCreateViewHolder(this, aInflatedPanel));
        }

        mGameCreateViewHolder = (GameCreateViewHolder) aInflatedPanel.getTag();
        // The row's option taps and its first-load animation go to the list fragment, as those of
        // the fragment's own header do.
        if (mGameListAdapterDelegate instanceof GameListFragment) {
            mGameCreateViewHolder.gameCreateButtonContainer.setExpandCollapseListener(new ExpandableHeaderOptionListener((GameListFragment) mGameListAdapterDelegate));
        }
    }

    /**
     * Hook for the left header dropdown. It returns 0 here.
     */
    protected int getSpinCount() {
        return 0;
    }

    /**
     * Prefers the time of the last move. Without one, it uses the creation time, with special
     * wording for a first-round match or rematch of the day on your turn. It returns an empty
     * string when both dates are null. The row's game must not be null.
     */
    protected String getSecondDetailString(final GameRowDataGame aRowData) {
        String result = "";

        WFGame game = aRowData.mGame;

        if (game.getUpdatedAt() != null) {
            result = mContext.getString(R.string.game_list_item_detail_last_move, getFriendlyTimeInterval(aRowData.mGame.getUpdatedAt()));
        } else if (game.getCreatedAt() != null) {
            if (game.isMotdLike() && (aRowData.mRoundNumber == 1) && game.isYourTurn()) {
                if (game.isRotdGame()) {
                    result = mContext.getString(R.string.game_list_item_detail_rotd_game_created, getFriendlyTimeInterval(game.getCreatedAt()));
                } else {
                    result = mContext.getString(R.string.game_list_item_detail_motd_game_created, getFriendlyTimeInterval(game.getCreatedAt()));
                }
            } else {
                result = mContext.getString(R.string.game_list_item_detail_game_created, getFriendlyTimeInterval(aRowData.mGame.getCreatedAt()));
            }
        }

        return result;
    }

    /**
     * Uses the device clock, unlike the daily challenge code, which uses the token manager's
     * offset time. Each unit is divided down from the one before. For example, 7,500,000 ms gives
     * 7500 seconds, 125 minutes, 2 hours and 0 days, so "2 hours ago" is used.
     */
    private String getFriendlyTimeInterval(Date aDate) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - aDate.getTime();

        // Count anything under a second as one second
        if (elapsedTime < 1000) {
            elapsedTime = 1000;
        }

        int unit = (int) (elapsedTime / 1000);

        int unitValue = 1;

        // The `/=` steps change unit as they go, so each line works from the previous line's
        // result.
        int seconds = unitValue * unit;
        int minutes = unitValue * (unit /= 60);
        int hours = unitValue * (unit /= 60);
        int days = unitValue * (unit / 24);

        String timeDescription;

        if (days >= 1) {
            // Show day/days
            timeDescription = mContext.getString(days == 1 ? R.string.txt_time_day_ago : R.string.txt_time_days_ago, days);
        } else if (hours >= 1) {
            // Show hour/hours
            timeDescription = mContext.getString(hours == 1 ? R.string.txt_time_hour_ago : R.string.txt_time_hours_ago, hours);
        } else if (minutes >= 1) {
            // Show minute/minutes
            timeDescription = mContext.getString(minutes == 1 ? R.string.txt_time_minute_ago : R.string.txt_time_minutes_ago, minutes);
        } else if (seconds >= 1) {
            // Show second/seconds
            timeDescription = mContext.getString(seconds == 1 ? R.string.txt_time_second_ago : R.string.txt_time_seconds_ago, seconds);
        } else {
            timeDescription = mContext.getString(R.string.txt_time_moments_ago);
        }

        return timeDescription;
    }

    /**
     * Does nothing when the row has no game or cell type, which leaves a recycled view's old
     * contents. Otherwise it sets, in order: the spinner, the tile, the title and detail for
     * searching, finished or active games, the delete button, the chat controls, and the nudge and
     * rematch buttons.
     */
    protected void configureGamePanel(final GameRowDataGame aRowData, final View aInflatedPanel, int aPosition) {
        WFGame game = aRowData.mGame;
        GameCellType cellType = aRowData.mGameCellType;

        if ((game == null) || (cellType == null)) {
            return;
        }

        if (aInflatedPanel.getTag() == null) {
            aInflatedPanel.setTag(new GamePanelViewHolder(this, aInflatedPanel));
        }

        GamePanelViewHolder holder = (GamePanelViewHolder) aInflatedPanel.getTag();

        String opponentName = aRowData.mOpponent != null ? aRowData.mOpponent.getShortDisplayName() : mContext.getString(R.string.txt_lettertile_unknown);

        holder.cellDivider.setVisibility(aRowData.mHideDivider ? View.GONE : View.VISIBLE);
        // The spinner shows only on the row whose game matches mLoadingGameId.
        setActivityIndicatorVisible(holder.tileViewHolder, game.getGameId() == mLoadingGameId);

        // A searching game shows the random-opponent picture with no letter.
        if (cellType == GameCellType.MOVE_SEARCHING) {
            holder.tileViewHolder.tile.setImageBitmap(null);
            holder.tileViewHolder.tile.setBackgroundResource(R.drawable.game_create_list_item_random_opponent);
            holder.tileViewHolder.letter.setText("");
        } else if (aRowData.mOpponent == null) {
            holder.tileViewHolder.tile.setImageBitmap(null);
            configureLetterForGame(holder.tileViewHolder, LetterTile.QuestionMark);
        } else {
            populateTileWithOpponent(holder.tileViewHolder, aRowData.mOpponent);
        }

        if (cellType == GameCellType.MOVE_SEARCHING) {
            switch (ScrambleAppConfig.getSmartMatchSearchTextVariant()) {
            case 2:
                holder.title.setText(mContext.getString(R.string.game_create_list_item_random_opponent_title));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_two));
                break;
            case 3:
                holder.title.setText(mContext.getString(R.string.game_create_smart_match_title_searching));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_three));
                break;
            case 1:
            default:
                holder.title.setText(mContext.getString(R.string.game_list_item_searching_title));
                holder.detail.setText(mContext.getString(R.string.game_create_smart_match_searching_sub_one));
                break;
            }

            holder.detail.setVisibility(View.VISIBLE);
            holder.detail.setSingleLine(false);
            holder.enableRoundIndicator(aRowData.mRoundNumber);
        } else if (game.isGameOver()) {
            // Outside the game-over section, a result not yet viewed is kept hidden. The title
            // says see who won, and the result line holds the opponent's name. Otherwise the title
            // is the name and the line holds the outcome.
            boolean revealStatus = !aRowData.mGameOverSection && !game.hasViewedCurrentDisplayState();

            holder.title.setText(revealStatus ? mContext.getString(R.string.game_status_see_who_won) : opponentName);

            String roundResult = revealStatus ? opponentName : getGameOverDetailString(game);

            holder.roundResult.setText(roundResult);

            // Win styling is used for a win or the opponent's resignation. Every other outcome
            // gets the lose style.
            boolean wonOrResigned = ((game.getDisplayState() == WFGame.WFGameDisplayState.WON_USER)
                    || (game.getDisplayState() == WFGame.WFGameDisplayState.RESIGNED_OPPONENT));

            holder.roundResult.setTextAppearance(mContext, wonOrResigned ? R.style.game_list_item_result_win : R.style.game_list_item_result_lose);

            // An empty outcome string, from a display state with no text, hides the result line.
            holder.roundResult.setVisibility(((roundResult != null) && (roundResult.length() > 0)) ? View.VISIBLE : View.GONE);

            holder.roundIndicatorContainer.setVisibility(View.GONE);
            holder.detail.setVisibility(View.GONE);
        } else {
            holder.title.setText(opponentName);

            String detail = "";

            // Each solo game bound resets the position, then stores it only if it is the
            // opponent's turn. So the value reflects the solo row bound last.
            if (game.isSoloModeCreateType()) {
                mSoloModeRowIndex = -1;

                if (game.isTheirTurn()) {
                    detail = ManagerRegistry.getSoloModeHelper().getWaitingStatusText(game);
                    mSoloModeRowIndex = aPosition;
                } else if (aRowData.mIsPausedGame) {
                    detail = mContext.getString(R.string.txt_game_message_finish_your_turn_2, aRowData.mMinutesRemaining, aRowData.mSecondsRemaining);
                } else {
                    // The first round of a solo game created by someone else says who created it.
                    // A creator id of zero or less counts as unknown and is skipped.
                    if ((game.getCreatedByUserId() > 0) && (game.getCreatedByUserId() != ManagerRegistry.getUserCenter().getCurrentUserId()) && (aRowData.mRoundNumber == 1)) {
                        detail = mContext.getString(R.string.txt_game_status_created_solo_mode_game, opponentName);
                    } else {
                        detail = getSecondDetailString(aRowData);
                    }
                }
            } else if (aRowData.mHasPendingMove) {
                // A move still being sent takes priority over the paused and time texts.
                detail = mContext.getResources().getString(R.string.game_move_sending);
            } else {
                if (aRowData.mIsPausedGame) {
                    // On your turn in round one, a paused match or rematch of the day gets its own
                    // wording with the time left.
                    if (aRowData.mGame.isMotdLike() && (aRowData.mRoundNumber == 1) && (aRowData.mGame.isYourTurn())) {
                        if (aRowData.mGame.isRotdGame()) {
                            detail = mContext.getString(R.string.txt_game_message_rotd_paused, aRowData.mMinutesRemaining, aRowData.mSecondsRemaining);
                        } else {
                            detail = mContext.getString(R.string.txt_game_message_motd_paused, aRowData.mMinutesRemaining, aRowData.mSecondsRemaining);
                        }
                    } else {
                        detail = mContext.getString(R.string.txt_game_message_finish_your_turn_2, aRowData.mMinutesRemaining, aRowData.mSecondsRemaining);
                    }
                } else {
                    detail = getSecondDetailString(aRowData);
                }
            }

            holder.detail.setText(detail);

            holder.detail.setVisibility(((detail != null) && (detail.length() > 0)) ? View.VISIBLE : View.GONE);

            holder.roundResult.setVisibility(View.GONE);
            holder.roundIndicatorContainer.setVisibility(View.VISIBLE);
            holder.enableRoundIndicator(aRowData.mRoundNumber);
        }

        // Delete mode applies only to rows marked deletable. For those rows it replaces chat,
        // nudge and rematch.
        boolean showDeleteContainer = mDeleteAllShown && aRowData.mDeletable;

        // The right container is hidden when the row asks for that, unless it has to hold the
        // delete button.
        holder.rightContainer.setVisibility((aRowData.mHideRightContainer && !showDeleteContainer) ? View.GONE : View.VISIBLE);

        if (showDeleteContainer) {
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    if (mGameListAdapterDelegate != null) {
                        mGameListAdapterDelegate.onGameDeleteClicked(game.getGameId());
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }

        if (!showDeleteContainer) {
            holder.chatButton.setVisibility((aRowData.mShowFullChat || aRowData.mShowChatBubble) ? View.VISIBLE : View.GONE);
            holder.chatCenterButton.setVisibility((aRowData.mShowFullChatCenter || aRowData.mShowChatCenterBubble) ? View.VISIBLE : View.GONE);

            // Pre-measure the container so that we can adjust the width of the chat button as necessary.
            int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.chatButton.measure(specSize, specSize);
            holder.chatContainer.measure(specSize, specSize);

            // The bubble shows the nudge text on your turn with unviewed nudges, or otherwise the
            // unread count. It is sized to the nudge button's natural width.
            if (aRowData.mShowChatBubble) {
                if (game.isYourTurn() && (game.getNumUnviewedNudges() > 0)) {
                    holder.chatButton.setText(mContext.getString(R.string.game_list_nudge_bubble));
                } else {
                    holder.chatButton.setText(Integer.toString(aRowData.mUnreadChatCount));
                }

                holder.nudgeButton.measure(specSize, specSize);
                holder.chatButton.setWidth(holder.nudgeButton.getMeasuredWidth());
            } else if (aRowData.mShowFullChat) {
                if (game.isYourTurn() && (game.getNumUnviewedNudges() > 0)) {
                    holder.chatButton.setText(mContext.getString(R.string.game_list_nudge_bubble));
                } else if (aRowData.mLastChatMessage != null) {
                    holder.chatButton.setEmotipokeText(aRowData.mLastChatMessage.getMessage(), true);
                }

                holder.chatButton.setWidth(holder.chatContainer.getMeasuredWidth());
            } else if (aRowData.mShowFullChatCenter) {
                holder.chatContainer.measure(specSize, specSize);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.chatCenterButton.getLayoutParams();
                layoutParams.width = holder.chatContainer.getMeasuredWidth();
                holder.chatCenterButton.setLayoutParams(layoutParams);
            } else if (aRowData.mShowChatCenterBubble) {
                holder.nudgeButton.measure(specSize, specSize);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.chatCenterButton.getLayoutParams();
                layoutParams.width = holder.nudgeButton.getMeasuredWidth();
                holder.chatCenterButton.setLayoutParams(layoutParams);
            }

            // The listeners capture this bind's game and name, and are replaced on each bind.
            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    openChat(game, opponentName);
                }
            });

            holder.chatCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    openChat(game, opponentName);
                }
            });
        } else {
            holder.chatButton.setVisibility(View.GONE);
            holder.chatCenterButton.setVisibility(View.GONE);
        }

        // Once a game is marked nudged, its button stays hidden through later rebinds. A click
        // marks the game before the animation starts. The delegate is told through
        // NudgeAnimationPostRunnable after the fade ends.
        if (!showDeleteContainer && aRowData.mShowNudge && !wasGameRecentlyNudged(game.getGameId())) {
            holder.nudgeButton.setVisibility(View.VISIBLE);

            holder.nudgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    if (!isLoadingGame() && (mGameListAdapterDelegate != null)) {
                        // The row is marked nudged and shakes; the delegate hears of it after.
                        markGameAsNudged(game.getGameId(), true);
                        playNudgeAnimation(holder, new NudgeAnimationPostRunnable(GameListAdapter.this, game));
                    }
                }
            });
        } else {
            holder.nudgeButton.setVisibility(View.GONE);
        }

        // Rematch acts only when no game is loading and a delegate is set, like the other row
        // actions.
        if (!showDeleteContainer && aRowData.mShowRematch) {
            holder.rematchButton.setVisibility(View.VISIBLE);

            holder.rematchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    if (!isLoadingGame() && (mGameListAdapterDelegate != null)) {
                        mGameListAdapterDelegate.onRematchClicked(game);
                    }
                }
            });
        } else {
            holder.rematchButton.setVisibility(View.GONE);
        }
    }

    /**
     * The transform view grows from zero to full width from its left edge over 500 ms. The
     * expanding view is hidden when the animation starts.
     */
    protected void horizationScaleAnimation(final View aExandingView, final View aTransformView, String aContentDescription) {
        // The transform view grows horizontally from its left edge.
        aTransformView.setPivotX(0);
        ObjectAnimator sequence = ObjectAnimator.ofFloat(aTransformView, View.SCALE_X, 0f, 1f);

        sequence.addListener(new AnimationUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator aAnimation) {
                aExandingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator aAnimation) {
            }
        });

        sequence.setDuration(HORIZONTAL_SCALE_ANIMATION_DURATION);
        sequence.start();
    }

    /**
     * Maps the finished state to a result line. The opponent's resignation reads as a win, and a
     * declined invite is worded by who declined it. Other states return an empty string, which
     * makes configureGamePanel hide the line.
     */
    protected String getGameOverDetailString(final WFGame aGame) {
        WFGame.WFGameDisplayState state = aGame.getDisplayState();
        String result = "";

        switch (state) {
        case WON_OPPONENT:
            result = mContext.getString(R.string.game_status_won_opponent);
            break;
        case WON_USER:
            result = mContext.getString(R.string.game_status_won_user);
            break;
        case DRAW:
            result = mContext.getString(R.string.game_status_draw);
            break;
        case INVITE_DECLINED_USER:
            result = mContext.getString(aGame.isDeclinedByOpponent() ? R.string.game_status_invite_declined_opponent : R.string.game_status_invite_declined_user);
            break;
        case RESIGNED_OPPONENT:
            result = mContext.getString(R.string.game_status_won_user);
            break;
        case RESIGNED_USER:
            result = mContext.getString(R.string.game_status_resigned_user);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Ignored while a game is loading or when there is no delegate.
     */
    final void openChat(final WFGame aGame, final String aGameTitle) {
        if (!isLoadingGame() && (mGameListAdapterDelegate != null)) {
            mGameListAdapterDelegate.onChatClicked(aGame, aGameTitle);
        }
    }

    /**
     * Has the same guard as openChat, so a refresh asked for during a game load is dropped.
     */
    public void forceOptimizedRefresh() {
        if (!isLoadingGame() && (mGameListAdapterDelegate != null)) {
            mGameListAdapterDelegate.onForceOptimizedRefresh();
        }
    }

    public void showOptions() {
        if (!isLoadingGame() && (mGameListAdapterDelegate != null)) {
            mGameListAdapterDelegate.onOptionsClicked();
        }
    }

    /**
     * Adding an id that is already there, or removing one that is absent, changes nothing.
     */
    public void markGameAsNudged(long aGameId, boolean aNudged) {
        if (aNudged) {
            mNudgedGames.add(aGameId);
        } else {
            mNudgedGames.remove(aGameId);
        }
    }

    public boolean wasGameRecentlyNudged(long aGameId) {
        return mNudgedGames.contains(aGameId);
    }

    /**
     * Grows the view to 1.2 times its size around its centre over 150 ms, then shrinks it to zero
     * over 250 ms. It then starts a scale back from zero to full size and runs the callback. The
     * shrink animation is built first so the grow animation's listener can start it. The centre
     * comes from the current size, so a view with no size yet scales about its corner.
     */
    static void playScaleAnimation(final View aView, final Runnable aResetPosition) {
        int cx = aView.getWidth() / 2;
        int cy = aView.getHeight() / 2;

        int scaleAmount = 1;

        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleAmount, 0, scaleAmount, 0, cx, cy);

        scaleAnimation.setDuration(250);

        scaleAnimation.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                aView.startAnimation(new ScaleAnimation(0, 1, 0, 1, aView.getWidth() / 2, aView.getHeight() / 2));

                if (aResetPosition != null) {
                    aResetPosition.run();
                }
            }

        });

        float amountToScaleOut = 0.2f;

        cx = aView.getWidth() / 2;
        cy = aView.getHeight() / 2;

        scaleAmount = 1;

        // The y scale starts from scaleAmount, which is 1, so both axes grow equally.
        ScaleAnimation scaleOutAnimation = new ScaleAnimation(1, 1 + amountToScaleOut, scaleAmount, 1 + amountToScaleOut, cx, cy);
        scaleOutAnimation.setDuration(150);
        scaleOutAnimation.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                aView.startAnimation(scaleAnimation);
            }

        });

        aView.startAnimation(scaleOutAnimation);
    }

    /**
     * Shakes the tile's parent sideways and fades the nudge button. The shake distance is a third
     * of the tile parent's left margin, for example 10 px for a margin of 30. It runs three sine
     * cycles over 400 ms, starting 150 ms after the call. The fade lasts 500 ms, then the callback
     * runs. The background view and the tile's parent must be ViewGroups, and the tile parent must
     * have LinearLayout params.
     */
    static void playNudgeAnimation(final GamePanelViewHolder aHolder, final Runnable aResetPosition) {
        final View nudgeButton = aHolder.nudgeButton;

        ViewGroup viewGroupsToAnimate[] = new ViewGroup[] { (ViewGroup) aHolder.bgView, (ViewGroup) aHolder.tileViewHolder.tile.getParent()
        };

        for (ViewGroup v : viewGroupsToAnimate) {
            // Animation caching is turned off on both groups before they are animated.
            v.setAnimationCacheEnabled(false);
        }

        final int origNudgeTileMargin = ((LinearLayout.LayoutParams) viewGroupsToAnimate[1].getLayoutParams()).leftMargin;

        final ViewGroup nudgeTiles = viewGroupsToAnimate[1];
        final int shakeAmount = origNudgeTileMargin / 3;

        final TranslateAnimation tileShakeAnimationA = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -shakeAmount, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        tileShakeAnimationA.setDuration(400);
        tileShakeAnimationA.setInterpolator(new CycleInterpolator(3));

        final int startDelay = 150;

        nudgeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                nudgeTiles.startAnimation(tileShakeAnimationA);
            }
        }, startDelay);

        final Animation tileShakeAnimationB = new AlphaAnimation(1, 0);

        tileShakeAnimationB.setDuration(startDelay + 350);
        tileShakeAnimationB.setAnimationListener(new AnimationUtils.SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button has faded out.

                aResetPosition.run();
            }
        });

        nudgeButton.startAnimation(tileShakeAnimationB);
    }

    /**
     * Opens whichever half got the last touch-down, then resets the state. A touch-up with no
     * recorded touch-down opens nothing.
     */
    protected void quickGameCellClicked() {
        switch (lastViewClickedState){
        case DAILY_CHALLENGE_VIEW_LAST_CLICKED:
            mGameListAdapterDelegate.onDailyChallengeClicked();
            break;
        case TOURNAMENT_VIEW_LAST_CLICKED:
            mGameListAdapterDelegate.onTournamentsClicked();
            break;
        }
        lastViewClickedState = NO_VIEW_LAST_CLICKED;
    }

    /**
     * Does nothing until a leaderboard row has been bound. The rank is zero-based, so rank 0 shows
     * as first, and -1 shows the no-rank text. When the high score of daily challenge 0 is above
     * zero, a line asking to beat it is added.
     */
    protected void updateWeeklyLeaderboardCellUI() {
        if (mWeeklyLeaderboardViewHolder != null) {
            String lbName = LeaderboardNames.LEADERBOARD_IDS[0];
            int rank = WFLeaderboardCenter.getCurrentUserRank(
                mContext, lbName);

            StringBuilder builder = new StringBuilder();

            String rankText = (rank == -1) ? mContext.getResources()
                .getString(R.string.leaderboard_gamelist_cell_no_rank) : mContext
                .getResources().getString(
                    R.string.leaderboard_gamelist_cell_rank,
                    StringUtils.withOrdinalSuffix(rank + 1));
            builder.append(rankText);
            long highScore = WFLeaderboardCenter
                .getDailyChallengeCurrentUserHighScore(mContext, 0);

            if (highScore > 0) {
                builder.append('\n');
                builder.append("Beat this score: ").append(highScore);
            }
            mWeeklyLeaderboardViewHolder.detail.setText(builder.toString());
        }
    }

    /**
     * Builds a new list on each call, in a fixed order: friend, smart match, username, then solo
     * mode.
     */
    public List<ExpandableHeader.GameListHeaderResource> buildCreateGameHeader() {
        List<ExpandableHeader.GameListHeaderResource> headerList = new ArrayList<ExpandableHeader.GameListHeaderResource>();
        headerList.add(ExpandableHeader.GameListHeaderResource.FriendMatchOption);
        headerList.add(ExpandableHeader.GameListHeaderResource.SmartMatchOption);
        headerList.add(ExpandableHeader.GameListHeaderResource.UsernameOption);
        headerList.add(ExpandableHeader.GameListHeaderResource.SoloModeOption);
        return headerList;
    }
}

/*
 * Builds the create-game menu screen and runs the dialogs around it. onCreateView inflates the
 * layout, picks at most one suggested friend when suggestions are enabled and the Facebook session
 * is logged in, then registers this fragment with CreateGamesView as both data source and delegate
 * before the menu rows are built. Several menu actions first show a dialog whose id is a
 * CreateGamesState ordinal, then start a game-creation, login or merge request whose result
 * reaches one of the listener fields. createDialog turns those ordinals back into progress or
 * confirm dialogs, and the button callbacks continue the flow for each dialog id. User-lookup and
 * activity results are only recorded when they arrive, and the next onResume acts on them.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.CreateGamesDataSource;
import com.meldelix.scramble.CreateGamesDelegate;
import com.meldelix.scramble.CreateGamesPresenter;
import com.meldelix.scramble.CreateGamesState;
import com.meldelix.scramble.FriendUtil;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.GameCreationListener;
import com.meldelix.scramble.FacebookManager;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.CreateGamesLoginListener;
import com.meldelix.scramble.CreateGamesMergeListener;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.MergeConfirmCallback;
import com.meldelix.scramble.MergeRequestCallback;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.PnpListener;
import com.meldelix.scramble.RandomGameListener;
import com.meldelix.scramble.SuggestedFriend;
import com.meldelix.scramble.SuggestedFriendListener;
import com.meldelix.scramble.UserNameListener;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.List;

public class CreateGamesFragment extends BaseFragment implements BackPressHandler, CreateGamesDataSource, CreateGamesDelegate
{
    private static final String TAG = CreateGamesFragment.class.getSimpleName();
    private CreateGamesView mView;
    /**
     * Last state passed to showState; its ordinal is the dialog id shown there.
     */
    private CreateGamesState mState = null;
    private String mStateMessage = null;
    private String mStateTitle = null;
    /**
     * Body text of the MergeConfirm dialog that createDialog builds.
     */
    private String mMergeMessage;
    /**
     * Each listener is built once per fragment and given this fragment, so request results come
     * back to this instance.
     */
    private final WFCallback<Void> mergeListener = new CreateGamesMergeListener(this);
    private final WFCallback<WFGame> gameCreationListener = new GameCreationListener(this);
    private final WFCallback<WFGame> randomGameListener = new RandomGameListener(this);
    private final WFCallback<WFGame> pnpListener = new PnpListener(this);
    private final WFCallback<WFGame> userNameListener = new UserNameListener(this);
    private final WFCallback<WFGame> suggestedFriendListener = new SuggestedFriendListener(this);
    private final LoginResultCallback loginListener = new CreateGamesLoginListener(this);
    /**
     * Set by showError before the Error dialog is shown, because createDialog reads these two
     * fields when it builds that dialog.
     */
    private String errorTitle;
    private String errorMessage;
    /**
     * Null when suggestions are disabled, Facebook is not logged in, or no friend came back;
     * hasSuggestedFriend, the SuggestedFriend dialog text and its Yes handler all read it.
     */
    private SuggestedFriend suggestedUser;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached to the container here; the returned root is handed back to the
        // framework.
        View v = inflater.inflate(getLayoutId(), container, false);
        mView = (CreateGamesView) v.findViewById(R.id.create_games_view);
        if (AppUtils.areSuggestionsEnabled() && FacebookManager.getInstance().isLoggedIn())
        {
            // Asks for a single suggestion; only the first entry is used.
            List<SuggestedFriend> suggestedFriends = FrameworkPlayerManager.getInstance().getSuggestedFriends(1, false);
            // An empty list leaves suggestedUser null, so hasSuggestedFriend reports false to the
            // menu.
            suggestedUser = suggestedFriends.isEmpty() ? null : suggestedFriends.get(0);
        }
        else
            suggestedUser = null;
        // setDataSource also hands this fragment to the adapter whose rows populateMenu builds, so
        // both setters come before populateMenu.
        mView.setDataSource(this);
        mView.setDelegate(this);
        mView.populateMenu();
        return v;
    }
    
    /**
     * Overridable; any layout returned must contain the create_games_view child that onCreateView
     * looks up and casts.
     */
    public int getLayoutId()
    {
        return R.layout.wffwk_create_games_fragment;
    }
    
    /**
     * Dialog ids are CreateGamesState ordinals. CreateGame, Progress and Merging get progress
     * dialogs; the other known states get confirm dialogs, and any other id falls through to the
     * base class. NoNetwork formats the app name into its message. MergeConfirm, MergeRequest and
     * SuggestedFriend are the confirm dialogs built with No/Yes labels, and the click handlers
     * below branch on their ids.
     */
    @Override
    public final DialogFragment createDialog(final int id)
    {
        DialogFragment f = null;
        
        if (id == CreateGamesState.CreateGame.ordinal())
            f = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_creating_game));
        else if (id == CreateGamesState.Progress.ordinal())
            f = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_loading));
        else if (id == CreateGamesState.NoNetwork.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_network_required_title), String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getAppName(getContext())), false);
        else if (id == CreateGamesState.Error.ordinal())
            f = ConfirmDialogFragment.newInstance(id, errorTitle, errorMessage, false);
        else if (id == CreateGamesState.Merging.ordinal())
            f = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_merging_accounts));
        else if (id == CreateGamesState.MergeFailure.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_merge_timed_out), getSafeString(R.string.txt_merge_error_contact_cs), false);
        else if (id == CreateGamesState.MergeSuccess.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_merge_success_title), getSafeString(R.string.txt_merge_success_msg), false);
        else if (id == CreateGamesState.MergeConfirm.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_confirm_merge), mMergeMessage, true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        else if (id == CreateGamesState.MergeRequest.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_multiple_accounts_detected), getSafeString(R.string.txt_would_you_like_to_merge_your_accounts), true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        else if (id == CreateGamesState.SuggestedFriend.ordinal())
            f = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_suggested_friend_title), FriendUtil.getSuggestionMessage(getContext(), suggestedUser), true, getSafeString(R.string.txt_suggested_friend_no), getSafeString(R.string.txt_suggested_friend_yes));
        else
            f = super.createDialog(id);
        
        return f;
    }
    
    /**
     * Dispatches on the dialog id. Acknowledging MergeFailure returns to Progress through
     * showState, which also starts another merge check. The two merge prompts show a progress
     * dialog and attach the Facebook access token to the current user; only the callback class
     * differs. Accepting the suggestion dereferences suggestedUser, so that dialog must only
     * appear while hasSuggestedFriend is true.
     */
    @Override
    public final void onPositiveButtonClicked(int id, String tag)
    {
        if (id == CreateGamesState.MergeFailure.ordinal())
            this.showState(CreateGamesState.Progress, null, null);
        else if (id == CreateGamesState.MergeConfirm.ordinal())
        {
            this.showDialog(CreateGamesState.Progress.ordinal());
            ManagerRegistry.getUserCenter().attachFacebookUser(FacebookManager.getInstance().getAccessToken(), new MergeConfirmCallback(this), ManagerRegistry.getUserCenter().getCurrentUserSafe());
        }
        else if (id == CreateGamesState.MergeRequest.ordinal())
        {
            this.showDialog(CreateGamesState.Progress.ordinal());
            ManagerRegistry.getUserCenter().attachFacebookUser(FacebookManager.getInstance().getAccessToken(), new MergeRequestCallback(this), ManagerRegistry.getUserCenter().getCurrentUserSafe());
        }
        else if (id == CreateGamesState.SuggestedFriend.ordinal())
        {
            Analytics.getInstance().logFlow("flows", "game_creation", "suggested", "yes", null, "1");
            // The creating-game dialog is shown before the request so it is already visible while
            // suggestedFriendListener waits.
            showDialog(CreateGamesState.CreateGame.ordinal());
            ManagerRegistry.getGameCenter().createGameAgainstUser(suggestedUser.user.getUserId(), suggestedFriendListener, WFGame.WFGameCreationType.SuggestedFriend);
        }
    }
    
    /**
     * Declining either merge prompt returns to Progress through showState, which runs
     * checkForMerge again; declining the suggestion only logs the flow.
     */
    @Override
    public final void onNegativeButtonClicked(int id, String tag)
    {
        if (id == CreateGamesState.MergeConfirm.ordinal())
            showState(CreateGamesState.Progress, null, null);
        else if (id == CreateGamesState.MergeRequest.ordinal())
            showState(CreateGamesState.Progress, null, null);
        else if (id == CreateGamesState.SuggestedFriend.ordinal())
            Analytics.getInstance().logFlow("flows", "game_creation", "suggested", "no_thanks", null, "1");
    }
    
    /**
     * Handles results recorded while the fragment was not resumed. The lookup branch comes first,
     * so if both are pending the activity result waits for a later onResume. For example,
     * onUserLookupResult(-1, 42) creates a game against user 42 here, while (-1, -1) shows the
     * user-not-found error. Any other status only clears the flag.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (pendingUserLookup)
        {
            pendingUserLookup = false;
            
            if (userLookupStatus == -1)
            {
                if (userId < 0)
                    showError(getSafeString(R.string.txt_create_games_user_not_found), getSafeString(R.string.txt_create_games_user_not_found_desc));
                else
                {
                    showDialog(CreateGamesState.CreateGame.ordinal());
                    Analytics.getInstance().logEvent("game_action: create_game: user name");
                    ManagerRegistry.getGameCenter().createGameAgainstUser(userId, userNameListener, WFGame.WFGameCreationType.UserName);
                }
            }
        }
        else if (pendingActivityResult)
        {
            pendingActivityResult = false;
            // Forwards the saved request code, result code and data along with the hosting
            // activity.
            FacebookManager.getInstance().onActivityResult2(getActivity(), activityRequestCode, activityResultCode, activityResultData);
        }
    }
    
    /**
     * Unlike the click handlers, this does not check for a null host; a host that is not a
     * CreateGamesPresenter raises ClassCastException.
     */
    public final CreateGamesPresenter getPresenter()
    {
        return (CreateGamesPresenter) super.getHost();
    }
    
    /**
     * Every call also starts a merge check, whose result reaches mergeListener.
     */
    private void showState(CreateGamesState state, String title, String message)
    {
        mState = state;
        mStateTitle = title;
        mStateMessage = message;
        showDialog(mState.ordinal());
        FrameworkPlayerManager.getInstance().checkForMerge(mergeListener);
    }
    
    @Override
    public final void onRandomGameClicked()
    {
        // Shown before the request so the progress dialog covers the wait for randomGameListener.
        showDialog(CreateGamesState.CreateGame.ordinal());
        Analytics.getInstance().logEvent("game_action: create_game: random");
        ManagerRegistry.getGameCenter().createGameAgainstRandomOpponent(randomGameListener);
        NumberedEventAnalytics.getInstance().trackEvent(904);
    }
    
    /**
     * Offline shows the NoNetwork dialog. Online and logged in opens the invite screen. Otherwise
     * it logs the start of the Facebook connect flow and hands loginListener to the presenter. The
     * numbered event is tracked on every path, even when a null host means nothing opens.
     */
    @Override
    public final void onCreateGameClicked()
    {
        if (NetworkUtil.isNetworkAvailable(getContext()))
        {
            if (FacebookManager.getInstance().isLoggedIn())
            {
                if (super.getHost() != null)
                    ((CreateGamesPresenter) super.getHost()).openInviteScreen();
            }
            else
            {
                Analytics.getInstance().logFlow("flows", "fb_connect", "create_game_screen", "login_started", null, "1");
                
                if (super.getHost() != null)
                    ((CreateGamesPresenter) super.getHost()).onOpponentSelected(this, loginListener);
            }
        }
        else
            showDialog(CreateGamesState.NoNetwork.ordinal());
        
        NumberedEventAnalytics.getInstance().trackEvent(906);
    }
    
    @Override
    public final void onSearchByNameClicked()
    {
        // The event is only tracked when a host exists to receive the search request.
        if (super.getHost() != null)
        {
            ((CreateGamesPresenter) super.getHost()).onSearchUser(this);
            NumberedEventAnalytics.getInstance().trackEvent(907);
        }
    }
    
    @Override
    public final void onCancelClicked()
    {
        // As with search, the event is tracked only when the host handles the cancel.
        if (super.getHost() != null)
        {
            ((CreateGamesPresenter) super.getHost()).onCancel();
            NumberedEventAnalytics.getInstance().trackEvent(905);
        }
    }
    
    @Override
    public final void onPnpClicked()
    {
        showDialog(CreateGamesState.CreateGame.ordinal());
        Analytics.getInstance().logEvent("game_action: create_game: pnp");
        // The solo game loads asynchronously, and pnpListener receives the result.
        ManagerRegistry.getSoloModeHelper().loadSoloGameAsync(null, false, pnpListener);
    }
    
    @Override
    public boolean isAvailable()
    {
        return true;
    }
    
    /**
     * Fields are set before showDialog because createDialog reads them when it builds the Error
     * dialog.
     */
    public final void showError(String title, String message)
    {
        this.errorTitle = title;
        this.errorMessage = message;
        showDialog(CreateGamesState.Error.ordinal());
    }
    
    /**
     * Pending user-lookup result, consumed and cleared by the next onResume.
     */
    private boolean pendingUserLookup = false;
    private int userLookupStatus = -1;
    private long userId = -1;
    
    /**
     * Only records the result; a second call before onResume overwrites the first.
     */
    public final void onUserLookupResult(int status, long userId)
    {
        this.pendingUserLookup = true;
        this.userLookupStatus = status;
        this.userId = userId;
    }
    
    /**
     * Does nothing if the fragment has no host.
     */
    public final void onLoadComplete()
    {
        if (super.getHost() != null)
        {
            ((CreateGamesPresenter) super.getHost()).openInviteScreen();
        }
    }
    
    /**
     * Pending activity result, replayed to FacebookManager by the next onResume.
     */
    private boolean pendingActivityResult = false;
    private int activityResultCode = -1;
    private int activityRequestCode = -1;
    private Intent activityResultData = null;
    
    /**
     * Only stores the values; a second result before onResume replaces the first.
     */
    public final void onActivityResultReceived(int requestCode, int resultCode, Intent data)
    {
        this.pendingActivityResult = true;
        this.activityResultCode = resultCode;
        this.activityRequestCode = requestCode;
        this.activityResultData = data;
    }
    
    @Override
    public final boolean hasSuggestedFriend()
    {
        return suggestedUser != null;
    }
    
    @Override
    public final SuggestedFriend getSuggestedFriend()
    {
        return suggestedUser;
    }

    /**
     * The Yes and No answers are handled in onPositiveButtonClicked and onNegativeButtonClicked
     * under the SuggestedFriend id.
     */
    @Override
    public final void onSuggestedFriendClicked()
    {
        this.showDialog(CreateGamesState.SuggestedFriend.ordinal());
    }

}

/*
 * Shows the signed-in user's friends in two sectioned lists, one for friends who already play and
 * one for friends to invite, and starts games, invites and feed shares from them. buildSections
 * runs in onCreate and in refreshContacts. It groups friends into letter sections whose header and
 * row positions back the ContactsDataSource methods the view's adapter calls. It swaps the new
 * maps in under the fragment's monitor, which the lookups that walk them also hold. Selections
 * arrive through the ContactsDelegate methods, which store selectedFriend and then show a dialog
 * or call the user center with one of the callback fields. A rename activity may be started first;
 * after markForResume, onResume continues the interrupted flow, chosen by pendingShare and
 * pendingInvite.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.UserSettings;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ContactsRefreshRunnable;
import com.meldelix.scramble.GameCallback;
import com.meldelix.scramble.SessionCallback;
import com.meldelix.scramble.FetchProfileRunnable;
import com.meldelix.scramble.FriendProfileCallback;
import com.meldelix.scramble.PlayerListenerImpl;
import com.meldelix.scramble.PendingPlayRunnable;
import com.meldelix.scramble.FragmentArgument;
import com.meldelix.scramble.DialogId;
import com.meldelix.scramble.FacebookContactsCallbacks;
import com.meldelix.scramble.Section;
import com.meldelix.scramble.ContactsDataSource;
import com.meldelix.scramble.ContactsDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.FacebookManager;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacebookContactsFragment extends BaseFragment
        implements BackPressHandler, ContactsDataSource, ContactsDelegate {

    /**
     * Chooses the branch sendInvite takes; false here selects the plain request built from the
     * invite body and title strings.
     */
    protected boolean isPlayMode() {
        return false;
    }

    /**
     * Friend last chosen in either list; the start-game prompt, the resume path and
     * fetchFriendProfile all read it, so it must be set before they run.
     */
    private FacebookFriend selectedFriend;
    private FacebookContactsView contactsView;
    private String friendName;
    /**
     * Title and body for the Error dialog; showError sets both before showing it, because
     * createDialog reads them when it builds the dialog.
     */
    private String errorTitle;
    private String errorMessage;

    /**
     * Maps a letter key to a Section for each list; buildSections replaces both maps whole instead
     * of editing them.
     */
    private Map<String, Section> nonPlayingSections = new HashMap<String, Section>();
    private Map<String, Section> playingSections = new HashMap<String, Section>();
    /**
     * Soft references let the runtime drop cached users under memory pressure; getProfile looks a
     * user up again once the reference is cleared.
     */
    private Map<String, SoftReference<WFUser>> profileCache = new HashMap<String, SoftReference<WFUser>>();
    /**
     * Set by buildSections when a list has more than 15 entries, and returned by canLoadMore.
     */
    private boolean canLoadMoreInvites = false;
    private boolean canLoadMorePlaying = false;

    /**
     * Pick the flow onResume continues after a rename: pendingShare starts a game, pendingInvite
     * fetches the friend's profile, and neither posts to the feed.
     */
    private boolean pendingInvite = false;
    private boolean pendingShare = false;

    private final WFCallback<WFUser> gameCallback = new GameCallback(this);
    private final WFCallback<WFGame> sessionListener = new SessionCallback(this);
    private final LoginResultCallback playerListener = new PlayerListenerImpl(this);
    private final LoginResultCallback shareCallback = new PlayerListenerImpl(this);

    /**
     * Set by markForResume; onResume clears it and runs one pending flow instead of the usual
     * delayed list refresh.
     */
    private boolean resumeRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sections are built before onCreateView, so the first refreshList already has data.
        buildSections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wffwk_facebook_contacts_fragment, container, false);
        contactsView = (FacebookContactsView) view.findViewById(R.id.facebook_contacts_view);
        contactsView.setDataSource(this);
        contactsView.setDelegate(this);
        contactsView.refreshList();
        // A ShowInvite key in the arguments switches the list to invite mode, whatever value the
        // key holds.
        if (getArguments() != null && getArguments().containsKey(FragmentArgument.ShowInvite.name())) {
            contactsView.showInviteMode();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            // Cleared first so that a later resume goes back to the plain refresh.
            resumeRefresh = false;
            if (pendingShare) {
                getView().post(new PendingPlayRunnable(this));
                ManagerRegistry.getUserCenter().getFacebookUser(selectedFriend.getId(), gameCallback);
            } else if (pendingInvite) {
                fetchFriendProfile();
            } else {
                shareFeedPost();
            }

            pendingShare = false;
            pendingInvite = false;
        } else {
            // Normal resume: refresh the contacts 100 ms later on the view's message queue.
            contactsView.postDelayed(new ContactsRefreshRunnable(this), 100L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FacebookManager facebookManager = FacebookManager.getInstance();
        // Drops any pending Facebook work when the fragment leaves the foreground.
        facebookManager.cancelPending(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The friends manager is flagged as connected only when both a current user and an access
        // token exist.
        if (FacebookManager.getInstance().getCurrentUser() != null && FacebookManager.getInstance().getAccessToken() != null) {
            ManagerRegistry.getFriendsManager().setFacebookConnected(true);
        }
    }

    @Override
    public final DialogFragment createDialog(int which) {
        // Dialog ids are compared by enum ordinal, matching the ints passed to showDialog.
        if (which == DialogId.CreateGame.ordinal()) {
            return WFProgressDialogFragment.newInstance(which, getSafeString(R.string.txt_creating_game));
        } else if (which == DialogId.RefreshFacebook.ordinal()) {
            return WFProgressDialogFragment.newInstance(which, getSafeString(R.string.txt_loading_facebook_friends));
        } else if (which == DialogId.Loading.ordinal()) {
            return WFProgressDialogFragment.newInstance(which, getSafeString(R.string.txt_loading));
        } else if (which == DialogId.NoNetwork.ordinal()) {
            return ConfirmDialogFragment.newInstance(which, getSafeString(R.string.txt_network_required_title),
                    String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getUserName(getContext())), false);
        } else if (which == DialogId.Error.ordinal()) {
            return ConfirmDialogFragment.newInstance(which, errorTitle, errorMessage, false);
        } else if (which == DialogId.StartGamePrompt.ordinal()) {
            // selectedFriend is non-null here, because onPlaySelected shows this prompt only after
            // storing a non-null friend.
            return ConfirmDialogFragment.newInstance(which, getSafeString(R.string.txt_start_game),
                    getSafeString(R.string.txt_would_you_like_to_start_a_game_with_1, new Object[]{selectedFriend.getName()}), true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        } else {
            return super.createDialog(which);
        }
    }

    @Override
    public final void onPositiveButtonClicked(int which, String tag) {
        // Only the start-game prompt has a positive action: it shows the CreateGame progress
        // dialog, then looks up the friend with gameCallback.
        if (which == DialogId.StartGamePrompt.ordinal()) {
            NumberedEventAnalytics.getInstance().trackEvent(912);
            showDialog(DialogId.CreateGame.ordinal());
            ManagerRegistry.getUserCenter().getFacebookUser(selectedFriend.getId(), gameCallback);
        }
    }

    @Override
    public final void onNegativeButtonClicked(int which, String tag) {
    }

    @SuppressWarnings("unchecked")
    public final FacebookContactsCallbacks getContactsCallbacks() {
        // Casts the host, so a host that doesn't implement FacebookContactsCallbacks throws
        // ClassCastException; callers check getHost() for null first.
        return (FacebookContactsCallbacks) super.getHost();
    }

    //
    // ContactsDelegate implementation
    //

    @Override
    public final void onShare() {
        // If connected, logged in and an invite is due -> hand the invite to the callbacks
        // Else -> feed post
        if (NetworkUtil.isConnected(getContext())) {
            if (FacebookManager.getInstance().isLoggedIn()) {
                // Both the name check and isInviteDue must pass; updateLastInvite then stamps the
                // current time, so the rename step comes at most once per 24 hours.
                if (ManagerRegistry.getUserCenter().getCurrentUserSafe().getName().contains("zyngawf_") &&
                        isInviteDue()) {
                    updateLastInvite(System.currentTimeMillis());
                    if (super.getHost() != null) {
                        // With pendingInvite false, the resumed flow is a feed post rather than a
                        // profile fetch.
                        pendingInvite = false;
                        getContactsCallbacks().startRenameActivity(this);
                    }
                } else {
                    shareFeedPost();
                }
            } else {
                shareFeedPost();
            }
        } else {
            showDialog(DialogId.NoNetwork.ordinal());
        }
    }

    @Override
    public final void onPlaySelected(FacebookFriend profile) {
        // Stored even when null; a null friend is then ignored.
        selectedFriend = profile;
        if (selectedFriend != null) {
            NumberedEventAnalytics.getInstance().trackEvent(911);
            showDialog(DialogId.StartGamePrompt.ordinal());
        }
    }

    @Override
    public final void onInviteSelected(FacebookFriend profile) {
        selectedFriend = profile;
        if (selectedFriend != null) {
            NumberedEventAnalytics.getInstance().trackEvent(911);
            // Without a connection nothing happens and no dialog is shown.
            if (NetworkUtil.isConnected(getContext())) {
                if (FacebookManager.getInstance().isLoggedIn()) {
                    // Uses the same due check as onShare. Here pendingInvite is true, so the
                    // resume path fetches the selected friend's profile.
                    if (ManagerRegistry.getUserCenter().getCurrentUserSafe().getName().indexOf("zyngawf_") != -1 && isInviteDue()) {
                        updateLastInvite(System.currentTimeMillis());
                        if (super.getHost() != null) {
                            pendingInvite = true;
                            getContactsCallbacks().startRenameActivity(this);
                        }
                    } else {
                        fetchFriendProfile();
                    }
                } else {
                    // When not logged in, the event is logged and the network-required dialog is
                    // shown.
                    Analytics.getInstance().logEvent("flows", "fb_connect_invalid", "request", null, null, null, true);
                    showDialog(DialogId.NoNetwork.ordinal());
                }
            }
        }
    }

    private void fetchFriendProfile() {
        if (selectedFriend != null) {
            // Posts FetchProfileRunnable to the view's queue, then requests the friend's user with
            // FriendProfileCallback; it does nothing when no friend is selected.
            getView().post(new FetchProfileRunnable(this));
            ManagerRegistry.getUserCenter().getFacebookUser(selectedFriend.getId(), new FriendProfileCallback(this));
        }
    }

    private void shareFeedPost() {
        // Uses the feed JSON stored on the current user, or the built-in template when that is
        // null.
        String info = ManagerRegistry.getUserCenter().getCurrentUserSafe().getFacebookShareFeed();
        if (info == null) {
            info = "{\"name\":\"Let's Play Words With Friends! My Username is 'zyngawf_1000000'\", \"href\":\"http://links.example/feed\", \"properties\":{\"Become a fan\":{\"text\":\"Official Words With Friends Fanpage\",\"href\":\"http://fanpage.example/words\"}}}";
        }
        WFUser inviteMessage = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        String gwfId = inviteMessage.getName();
        // The greedy .* runs the match to the last apostrophe, so with the template the whole
        // quoted placeholder becomes the player's name followed by one apostrophe.
        if (gwfId != null) {
            // Put the player's own name in place of the placeholder username
            info = info.replaceFirst("zyngawf.*'", String.format("%s'", gwfId));
        }

        // The user id becomes a string by concatenation and is used as the analytics category.
        Analytics.getInstance().logEvent(inviteMessage.getUserId() + "", "feed");
        FacebookManager.getInstance().showRequestDialog(getActivity(), null, info);
    }

    private static boolean isInviteDue() {
        UserSettings userSettings = FrameworkPlayerManager.getInstance().getUserSettings();
        if (userSettings != null) {
            // 86400000 ms is 24 hours; missing settings count as not due, which skips the rename
            // step.
            return ((System.currentTimeMillis() - userSettings.getLastInviteTime()) > 86400000L);
        } else {
            return false;
        }
    }

    private static void updateLastInvite(long timestamp) {
        UserSettings userSettings = FrameworkPlayerManager.getInstance().getUserSettings();
        if (userSettings != null) {
            // The new time is written back through saveUserSettings; without settings the stamp is
            // dropped.
            userSettings.setLastInviteTime(timestamp);
            FrameworkPlayerManager.getInstance().saveUserSettings(userSettings);
        }
    }

    //
    // ContactsDataSource implementation
    //

    @Override
    public final FacebookFriend getProfileAt(int position, boolean playing) {
        Object item;
        // Reads under the monitor so buildSections can't swap the maps mid-lookup; header
        // positions yield a String and give null here.
        synchronized (this) {
            item = getItem(position, playing);
            if (item instanceof FacebookFriend) {
                return (FacebookFriend) item;
            }
        }
        return null;
    }

    @Override
    public final int getCount(boolean playing) {
        synchronized (this) {
            int count = 0;
            // Example: section A with 2 friends and section B with 1 give 2 + 3 = 5 rows, matching
            // the positions buildSections hands out.
            for (Section section : getSections(playing).values()) {
                // Add one for the section
                count += 1 + section.getProfiles().size();
            }
            return count;
        }
    }

    @Override
    public final String getSectionName(int position, boolean playing) {
        synchronized (this) {
            Object item = getItem(position, playing);
            // Rows yield a FacebookFriend, so rows and misses return an empty name.
            if (item instanceof String) {
                return (String) item;
            }
            return "";
        }
    }

    @Override
    public final boolean isSection(int position, boolean playing) {
        synchronized (this) {
            for (Section section : getSections(playing).values()) {
                // Each Section stores its header position, so a match on any of them marks a
                // header row.
                if (section.getPosition() == position) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Date getLastInviteDate(FacebookFriend profile) {
        synchronized (this) {
            WFUser inviteMessage = getProfile(profile);
            if (inviteMessage != null) {
                // A profile with no last-active date gives the epoch; an unknown profile gives
                // null.
                if (inviteMessage.getLastGameActiveDate() == null)
                    return new Date(0);
                return inviteMessage.getLastGameActiveDate();
            } else {
                return null;
            }
        }
    }

    @Override
    public final boolean canInvite(FacebookFriend profile) {
        synchronized (this) {
            WFUser inviteMessage = getProfile(profile);
            if (inviteMessage != null) {
                // Users the user center already counts as friends can't be invited; an unknown
                // profile can.
                return !ManagerRegistry.getUserCenter().isFriend(inviteMessage);
            } else {
                return true;
            }
        }
    }

    @Override
    public final boolean canLoadMore(boolean playing) {
        // Not synchronized; returns the flags set by the last run of buildSections.
        return playing ? canLoadMorePlaying : canLoadMoreInvites;
    }

    private WFUser getProfile(FacebookFriend profile) {
        WFUser inviteMessage = null;
        // A missing entry or a cleared soft reference falls through to a fresh lookup.
        SoftReference<WFUser> cachedRef = profileCache.get(profile.getId());
        if (cachedRef != null) {
            inviteMessage = cachedRef.get();
        }
        if (inviteMessage == null) {
            List<FacebookFriend> playingList =
                    FacebookManager.getInstance().getCurrentUser().getFriendsCopy();
            // Only friends in the playing list are looked up; the rest stay null and are not
            // cached.
            if (playingList != null && playingList.contains(profile)) {
                inviteMessage = ManagerRegistry.getUserCenter().getFacebookUser(profile.getId());
                // A null result is stored too, but its get() returns null, so the next call looks
                // it up again.
                profileCache.put(profile.getId(), new SoftReference<WFUser>(inviteMessage));
            }
        }
        return inviteMessage;
    }

    private Map<String, Section> getSections(boolean playing) {
        return playing ? playingSections : nonPlayingSections;
    }

    private void buildSections() {
        // Builds into local maps and publishes them at the end, so readers see either the old set
        // or the new one.
        Map<String, Section> nonPlayingSections = new HashMap<String, Section>();
        Map<String, Section> playingSections = new HashMap<String, Section>();
        Map<String, SoftReference<WFUser>> profileCache = new HashMap<String, SoftReference<WFUser>>();

        List<FacebookFriend> friendsList = FacebookManager.getInstance().getCurrentUser().getAllFriendsCopy();
        List<FacebookFriend> playingList = FacebookManager.getInstance().getCurrentUser().getFriendsCopy();

        // Null friend lists become empty ones, which gives empty sections.
        if (friendsList == null) {
            friendsList = new ArrayList<FacebookFriend>();
        }
        if (playingList == null) {
            playingList = new ArrayList<FacebookFriend>();
        }

        String lastLetter1 = null;
        String lastLetter2 = null;
        int playingPosition = 0;
        int nonPlayingPosition = 0;
        int nonPlayingCount = 0;
        int playingCount = 0;

        List<FacebookFriend> religious = new ArrayList<FacebookFriend>();
        for (int i = 0; i < friendsList.size(); ++i) {
            FacebookFriend profile = friendsList.get(i);
            WFUser inviteMessage = getProfile(profile);

            // A friend counts as playing only when in the playing list and a user was found;
            // everyone else goes to the invite list.
            if (playingList.contains(profile) && inviteMessage != null) {
                if (!ManagerRegistry.getUserCenter().isFriend(inviteMessage)) {
                    // Playing users who are not yet friends in the user center are collected for a
                    // top section instead of a letter section.
                    religious.add(profile);
                    ++playingCount;
                } else {
                    // A new header starts whenever the upper-cased initial changes, taking one
                    // position before its rows: Ann, Amy, Bob give A at 0, Ann 1, Amy 2, B at 3,
                    // Bob 4. Names must arrive grouped by initial to get one header per letter.
                    if (lastLetter1 == null || !profile.getName().toUpperCase().startsWith(lastLetter1)) {
                        lastLetter1 = profile.getName().toUpperCase().substring(0, 1);
                        playingSections.put(lastLetter1, new Section(playingPosition, new ArrayList<FacebookFriend>()));
                        ++playingPosition;
                    }
                    playingSections.get(lastLetter1).getProfiles().add(profile);
                    ++playingCount;
                    ++playingPosition;
                }

            } else {
                // Same header rule for the invite list, with its own letter and position counters.
                if (lastLetter2 == null || !profile.getName().toUpperCase().startsWith(lastLetter2)) {
                    lastLetter2 = profile.getName().toUpperCase().substring(0, 1);
                    nonPlayingSections.put(lastLetter2, new Section(nonPlayingPosition, new ArrayList<FacebookFriend>()));
                    ++nonPlayingPosition;
                }
                nonPlayingSections.get(lastLetter2).getProfiles().add(profile);
                ++nonPlayingPosition;
                ++nonPlayingCount;
            }

        }

        // More than 15 rows in a list, or any playing non-friends, turns on load-more.
        canLoadMoreInvites = nonPlayingCount > 15;
        canLoadMorePlaying = playingCount > 15 || religious.size() > 0;
        // Non-friend players go first under key "0" at position 0; each letter section is offset
        // by their count plus one for the new header, so 2 such users move A from 0 to 3.
        if (religious.size() > 0) {
            for (Map.Entry<String, Section> entry : playingSections.entrySet()) {
                entry.getValue().offsetPosition(religious.size() + 1);
            }
            playingSections.put("0", new Section(0, religious));
        }

        // The profile cache is replaced by the new, empty map together with the sections.
        synchronized (this) {
            this.playingSections = playingSections;
            this.nonPlayingSections = nonPlayingSections;
            this.profileCache = profileCache;
        }
    }

    /**
     * Must be called while holding the monitor. The nested isSection lock is re-entrant. Headers
     * return their letter key, and rows return the FacebookFriend.
     */
    private Object getItem(int position, boolean playing) {
        // No sections means an empty list, so every position gives null.
        if (getSections(playing).size() == 0) {
            return null;
        }

        try {
            if (isSection(position, playing)) {
                for (Map.Entry<String, Section> entry : getSections(playing).entrySet()) {
                    if (entry.getValue().getPosition() == position) {
                        return entry.getKey();
                    }
                }
            } else {
                // Sorts a copy of the sections; the walk below expects ascending position, so the
                // last section starting at or before the position owns the row.
                List<Section> sectionList = new ArrayList<Section>(getSections(playing).values());
                Collections.sort(sectionList);

                Section section = null;
                for (Section curSection : sectionList) {
                    if (curSection.getPosition() > position) {
                        break;
                    }
                    section = curSection;
                }

                // The row's index is its offset past the header: position 4 under B at 3 gives
                // index 0. Out-of-range indices throw and end in the catch, which returns null.
                return section == null ? null : section.getProfiles().get(position - section.getPosition() - 1);
            }
        } catch (Exception e) {
            // Ignore lookup errors in the sectioned list.
        }

        return null;
    }

    public final void markForResume() {
        // Makes the next onResume run the pending flow instead of the refresh.
        resumeRefresh = true;
    }

    public final void setInviteVisible(boolean inviteVisible) {
        if (super.getHost() != null) {
            getContactsCallbacks().setInviteVisible(inviteVisible);
        }
    }

    /**
     * Static accessors that read or write this fragment's private state, given the instance as an
     * argument.
     */
    public static WFCallback<WFGame> getSessionListener(FacebookContactsFragment facebookContactsFragment) {
        return facebookContactsFragment.sessionListener;
    }

    public static FacebookFriend getSelectedFriend(FacebookContactsFragment facebookContactsFragment) {
        return facebookContactsFragment.selectedFriend;
    }

    public static LoginResultCallback getPlayerListener(FacebookContactsFragment facebookContactsFragment) {
        return facebookContactsFragment.playerListener;
    }

    public static FacebookContactsView getContactsView(FacebookContactsFragment facebookContactsFragment) {
        return facebookContactsFragment.contactsView;
    }

    public static String getFriendName(FacebookContactsFragment facebookContactsFragment) {
        return facebookContactsFragment.friendName;
    }

    /**
     * Returns the name it stored.
     */
    public static String setFriendName(FacebookContactsFragment facebookContactsFragment, final String newName) {
        facebookContactsFragment.friendName = newName;
        return newName;
    }

    public static void refreshContacts(FacebookContactsFragment facebookContactsFragment) {
        // Rebuilds the section maps only; it does not notify the adapter.
        facebookContactsFragment.buildSections();
    }

    public static void sendInvite(FacebookContactsFragment facebookContactsFragment, String targetFbId, String targetFbName) {
        // The target name goes into friendName before either branch runs.
        facebookContactsFragment.friendName = targetFbName;
        // isPlayMode is false in this class, so only a subclass that overrides it reaches the feed
        // branch.
        if (facebookContactsFragment.isPlayMode()) {
            WFUser inviteMessage = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            String feedMsg = inviteMessage.getFacebookInviteFeed();
            if (feedMsg == null) {
                feedMsg = "{\"name\":\"TARGET_FB_NAME! Come Play Words With Friends with me! My Username is 'SOURCE_GWF_NAME'\",\"href\":\"http://links.example/invite\",\"properties\":{\"Become a fan\":{\"text\":\"Official Words With Friends Fanpage\",\"href\":\"http://fanpage.example/words\"}}}";
            }

            // This greeting is used when the target id isn't among the user's friends; otherwise
            // the first word of the friend's name is used, e.g. "Ann Marie Lee" gives "Ann".
            String targetUser = "Hello";
            String sourceGwfName = inviteMessage.getName();

            FacebookFriend profile = FacebookManager.getInstance().getCurrentUser().findFriendById(targetFbId);
            if (profile != null) {
                targetUser = profile.getName();
                int firstSpace = targetUser.indexOf(' ');
                if(firstSpace != -1) {
                    targetUser = targetUser.substring(0, firstSpace);
                }
            }

            // String.replace replaces every occurrence of both placeholders.
            String modifiedMsg = feedMsg.replace("TARGET_FB_NAME", targetUser).replace("SOURCE_GWF_NAME", sourceGwfName);

            // Without a store URL, the request goes out with no title and no callback; with one,
            // the URL goes in a "data" map and playerListener gets the result.
            if (AppUtils.getStoreUrl(facebookContactsFragment.getContext()) == null) {
                FacebookManager.getInstance().sendRequest(facebookContactsFragment.getActivity(), targetFbId, modifiedMsg, null, null);
            } else {
                FacebookManager.getInstance().sendRequestWithData(facebookContactsFragment.getActivity(),
                        targetFbId,
                        modifiedMsg,
                        String.format(facebookContactsFragment.getSafeString(R.string.txt_facebook_link_title, new Object[]{AppUtils.getUserName(facebookContactsFragment.getContext())})),
                        Collections.singletonMap("data", AppUtils.getStoreUrl(facebookContactsFragment.getContext())),
                        facebookContactsFragment.playerListener);
            }
        } else {
            // Non-play invites format the body with the app's user name and report the result to
            // shareCallback.
            String message = String.format(facebookContactsFragment.getSafeString(R.string.txt_invite_fb_body),
                    AppUtils.getUserName(facebookContactsFragment.getContext()));
            FacebookManager.getInstance().sendRequest(facebookContactsFragment.getActivity(),
                    targetFbId, message, facebookContactsFragment.getSafeString(R.string.txt_invite_fb_title), facebookContactsFragment.shareCallback);
        }
    }

    public static void showError(FacebookContactsFragment facebookContactsFragment, String title, String message) {
        facebookContactsFragment.errorTitle = title;
        facebookContactsFragment.errorMessage = message;
        // createDialog reads these fields, so they are set before the dialog is requested.
        facebookContactsFragment.showDialog(DialogId.Error.ordinal());
    }
}

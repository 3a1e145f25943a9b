/*
 * Custom layout holding the sectioned friends list and the play, share and invite buttons; it
 * reads rows from a ContactsDataSource and passes user actions to a ContactsDelegate. The owner
 * must call setDataSource before the list is clicked or scrolled, because onItemClick and
 * onScrollStateChanged call it directly; the adapter gets the same source. The adapter's mode
 * picks the list: Play reads the playing sections and sends onPlaySelected, and any other mode
 * reads the invite list and sends onInviteSelected. Profile loads for visible rows wait while the
 * list scrolls and are requested once it stops.
 */
package com.meldelix.wfframework.ui.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldelix.scramble.HeaderThemeKey;
import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ContactsAdapter;
import com.meldelix.scramble.ListMode;
import com.meldelix.scramble.PlayModeClickListener;
import com.meldelix.scramble.InviteClickListener;
import com.meldelix.scramble.ShareClickListener;
import com.meldelix.scramble.AdapterGameObserver;
import com.meldelix.scramble.ContactsDataSource;
import com.meldelix.scramble.ContactsDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.FacebookFriend;
import com.meldelix.scramble.AdapterObserver;
import com.meldelix.scramble.paid.R;

public class FacebookContactsView extends RelativeLayout
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = FacebookContactsView.class.getSimpleName();

    private ListView friendsList;
    private ContactsAdapter adapter;
    private ContactsDataSource dataSource;
    private ContactsDelegate delegate;

    /**
     * Field initializers run before the constructor body, so these listeners exist by the time
     * initViews wires them to the buttons.
     */
    private View.OnClickListener playClickListener = new PlayModeClickListener(this);
    private View.OnClickListener inviteClickListener = new InviteClickListener(this);
    private View.OnClickListener shareClickListener = new ShareClickListener(this);

    private final AdapterObserver adapterListener = new AdapterGameObserver(this);

    /**
     * Each constructor inflates and wires the children through initViews.
     */
    public FacebookContactsView(Context context) {
        super(context);
        initViews();
    }

    public FacebookContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FacebookContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.wffwk_facebook_contacts, this);

        ((Button) findViewById(R.id.button_play)).setOnClickListener(playClickListener);
        ((Button) findViewById(R.id.button_share)).setOnClickListener(shareClickListener);
        ((Button) findViewById(R.id.button_invite)).setOnClickListener(inviteClickListener);

        adapter = new ContactsAdapter(getContext(), adapterListener);

        friendsList = (ListView) findViewById(R.id.list_fb_friends);
        friendsList.setAdapter(adapter);
        friendsList.setOnScrollListener(this);
        friendsList.setOnItemClickListener(this);
        friendsList.setDividerHeight(0);

        View headerView = findViewById(R.id.header);
        // Header and footer share one theme key but fall back to different drawables.
        ConfirmDialogFragment.applyTheme(getContext(), headerView, HeaderThemeKey.FacebookActivityHeaderBarBackground, R.drawable.ex_header_bar_background);

        View footerView = findViewById(R.id.footer);
        ConfirmDialogFragment.applyTheme(getContext(), footerView, HeaderThemeKey.FacebookActivityHeaderBarBackground, R.drawable.ex_footer_bar_background);

        View playButton = findViewById(R.id.button_play);
        ConfirmDialogFragment.applyTheme(getContext(), playButton, ButtonThemeKey.GeneralButtonBackground, -1);
        View shareButton = findViewById(R.id.button_share);
        ConfirmDialogFragment.applyTheme(getContext(), shareButton, ButtonThemeKey.GeneralButtonBackground, -1);
        View inviteButton = findViewById(R.id.button_invite);
        ConfirmDialogFragment.applyTheme(getContext(), inviteButton, ButtonThemeKey.GeneralButtonBackground, -1);

    }

    public void setDataSource(ContactsDataSource dataSource) {
        this.dataSource = dataSource;
        // Passed on so the adapter renders from the same source used for clicks and scroll loads.
        adapter.setDataSource(dataSource);
    }

    public void setDelegate(ContactsDelegate delegate) {
        this.delegate = delegate;
    }

    public final void refreshList() {
        // Only notifies the adapter; the rows come from the data source's current section maps.
        adapter.notifyDataSetChanged();
    }


    public final void showInviteMode() {
        adapter.setMode(ListMode.Invite);
    }

    public final void showPlayMode() {
        adapter.setMode(ListMode.Play);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is used directly as the data position; headers give null here, so
        // tapping a header does nothing.
        FacebookFriend profile = dataSource.getProfileAt(i, adapter.getMode() == ListMode.Play);
        if (profile != null) {
            if (adapter.getMode() == ListMode.Play) {
                if (delegate != null) {
                    delegate.onPlaySelected(profile);
                }
            } else {
                if (delegate != null) {
                    delegate.onInviteSelected(profile);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // At idle, the scrolling flag is cleared and each visible row's user is requested with the
        // adapter's profile callback; any other scroll state sets the flag.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setScrolling(false);
            // Show the profiles of all visible rows that aren't section headers
            for (int position = absListView.getFirstVisiblePosition();
                 position <= absListView.getLastVisiblePosition();
                 ++position) {
                if (!dataSource.isSection(position, adapter.getMode() == ListMode.Play)) {
                    final FacebookFriend profile = adapter.getDataSource().getProfileAt(position, adapter.getMode() == ListMode.Play);
                    if (profile != null) {
                        ManagerRegistry.getUserCenter().getFacebookUser(profile.getId(), adapter.getProfileCallback());
                    }
                }
            }
        } else {
            adapter.setScrolling(true);
        }
    }

    /**
     * Static accessors for classes given this view.
     */
    public static ListView getFriendsList(FacebookContactsView facebookContactsView) {
        return facebookContactsView.friendsList;
    }

    public static ContactsDelegate getDelegate(FacebookContactsView facebookContactsView) {
        return facebookContactsView.delegate;
    }
}

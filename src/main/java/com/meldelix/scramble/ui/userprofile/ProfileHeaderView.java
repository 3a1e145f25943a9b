/*
 * Builds the profile banner from a user record and its stats and reports taps to a listener.
 * populate sets which buttons show, based on whether the profile belongs to the signed-in user,
 * and then fills in the name fields, the start date and the picture tile. After that it starts a
 * background load of the cover photo, which happens once per view. While the view is attached to a
 * window it listens on the EventBus for PatcherResultHolder events, and each such event clears the
 * once-only flag and loads the cover photo again.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.BitmapCache;
import com.meldelix.scramble.PatcherResultHolder;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import de.greenrobot.event.EventBus;

/**
 * Displays a player's name, profile picture, start date and cover photo.
 * Depending on the state, it also shows the edit, settings and help
 * buttons or a dropdown menu.
 */
public class ProfileHeaderView extends FrameLayout implements View.OnClickListener {
    /**
     * Asset name passed to the background task, which looks for this file and, if found, reads its
     * bitmap from BitmapCache to use as the cover photo.
     */
    public static final String COVER_PHOTO_ASSET_NAME = "profile_bg_wswf.png";
    View mRootContainer;
    private View mMenuDropDown;
    private View mEditCoverIcon;
    private View mEditButton;
    private View mSettingsButton;
    private PlayerTileView mUserProfileImage;
    private View mHelpButton;
    private View mMenuButtonContainer;
    private TextView mUsername;
    private TextView mNonFbUsername;
    private TextView mStartDate;

    /**
     * Receives every tap; while it is null, onClick ignores all taps.
     */
    private ProfileHeaderListener mListener;
    /**
     * Static, so all instances share it; it gives a three-letter US month, a two-digit day and a
     * four-digit year, and populate on the UI thread is its only caller here.
     */
    private static final SimpleDateFormat PLAYER_SINCE_DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Keeps repeated populate calls from starting another cover photo load; onEventMainThread is
     * the only place that clears it.
     */
    private boolean mHasAttemptedLoadCoverPhoto;

    /**
     * Capture events that are happening to the profile header.
     */
    public interface ProfileHeaderListener {
        /**
         * Fired by a tap on the root container itself, that is, on any part of the banner whose
         * child view does not consume the tap first.
         */
        void onProfileCoverPictureClicked();

        void onProfilePictureClicked();

        void onEditClicked();

        void onSettingsClicked();

        void onHelpClicked();

        void onDropdownMenuClicked();

    }

    public ProfileHeaderView(Context context) {
        super(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The views are looked up here rather than in the constructors because children exist only
     * after inflation, so populate and onClick must not run before this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRootContainer = findViewById(R.id.user_profile_container);
        mMenuDropDown = findViewById(R.id.user_profile_dropdown_button);
        mEditCoverIcon = findViewById(R.id.user_profile_edit_cover_icon);
        mUserProfileImage = (PlayerTileView) findViewById(R.id.user_profile_player_tile);
        mEditButton = findViewById(R.id.user_profile_edit_button);
        mSettingsButton = findViewById(R.id.user_profile_settings_button);
        mHelpButton = findViewById(R.id.user_profile_help_button);
        mMenuButtonContainer = findViewById(R.id.user_profile_menu_container);
        mUsername = (TextView) findViewById(R.id.user_profile_username);
        mNonFbUsername = (TextView) findViewById(R.id.user_profile_non_fb_username);
        mStartDate = (TextView) findViewById(R.id.user_profile_start_date);

        mMenuDropDown.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mSettingsButton.setOnClickListener(this);
        mHelpButton.setOnClickListener(this);
        mUserProfileImage.setOnClickListener(this);
        // The root container gets a listener as well, so taps that fall outside the child buttons
        // still reach onClick, where they count as cover photo taps.
        mRootContainer.setOnClickListener(this);
    }

    public void setListener(ProfileHeaderListener listener) {
        mListener = listener;
    }

    /**
     * Call this method to set up the whole profile header.
     *
     * @param userInfo the user whose profile is shown, may be null.
     * @param userStats the stats of that user, may be null.
     * @param isAProfileHeaderForSignedInUser whether this is the profile of the signed in user.
     * @param showBlockOption whether the dropdown menu is shown on another player's profile.
     */
    public void populate(WFUser userInfo, WFUserStats userStats,
                         boolean isAProfileHeaderForSignedInUser, boolean showBlockOption) {
        // Visibility is set first, so the button layout is right even if the user data below is
        // null.
        showOrHideSettingsAndBlock(isAProfileHeaderForSignedInUser, showBlockOption);
        updateProfileHeader(userInfo, userStats, isAProfileHeaderForSignedInUser);
    }

    /**
     * Show or hide the settings menu and the block user dropdown as appropriate
     */
    private void showOrHideSettingsAndBlock(boolean isAProfileHeaderForSignedInUser, boolean blockUserEnabled) {
        // Own profile shows the edit cover icon and the edit, settings and help container and
        // hides the dropdown; any other profile hides both and shows the dropdown only when
        // blockUserEnabled is true.
        if (isAProfileHeaderForSignedInUser) {
            mEditCoverIcon.setVisibility(View.VISIBLE);
            mMenuDropDown.setVisibility(View.GONE);
            mMenuButtonContainer.setVisibility(View.VISIBLE);
        } else {
            mEditCoverIcon.setVisibility(View.GONE);
            mMenuDropDown.setVisibility(blockUserEnabled ? View.VISIBLE : View.GONE);
            mMenuButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Populate the profile header with the correct user information.
     * @param userInfo The user whose profile we wish to view. If it is null, placeholder data
     *                 is shown.
     * @param userStats The user stats for this user. If the user has no creation date, we fall
     *                  back to the creation date from these stats.
     * @param isAProfileHeaderForSignedInUser Are we viewing someone else's profile screen, or our
     *                                        own profile screen?
     */
    private void updateProfileHeader(WFUser userInfo, WFUserStats userStats,
                                     boolean isAProfileHeaderForSignedInUser) {
        // The tile gets its background and padding again on each call before setupForUser, so a
        // null user still gets the framed placeholder tile.
        mUserProfileImage.setFBImageBackground(R.drawable.tournament_player_bg_stats);
        mUserProfileImage.setFBImagePadding(R.dimen.dimen_3dp);
        mUserProfileImage.setupForUser(userInfo);

        // Display the correct player details
        if (userInfo == null) {
            // A null user shows a fixed placeholder name and a hidden date; INVISIBLE is used
            // instead of GONE so the text keeps its space and the layout does not shift.
            mUsername.setText(R.string.text_unknown_player);
            mUsername.setVisibility(View.VISIBLE);
            mNonFbUsername.setVisibility(INVISIBLE);
            displayDate(null);
        } else {
            String nonFBUsername = userInfo.getName();
            // An empty or null getName result hides the name field and clears its text, so nothing
            // from an earlier user is left behind.
            if (TextUtils.isEmpty(nonFBUsername)) {
                mNonFbUsername.setText("");
                mNonFbUsername.setVisibility(View.INVISIBLE);
            } else {
                mNonFbUsername.setText(nonFBUsername);
                mNonFbUsername.setVisibility(View.VISIBLE);
            }
            String username = userInfo.getShortDisplayName();
            // The short name is shown only when it adds something: if it is empty or the same
            // string as getName, its field becomes GONE and only one name appears.
            if (!TextUtils.isEmpty(username) && !username.equals(nonFBUsername)) {
                mUsername.setText(username);
                mUsername.setVisibility(View.VISIBLE);
            } else {
                mUsername.setText("");
                mUsername.setVisibility(View.GONE);
            }

            Date date = userInfo.getCreatedAt();
            // Fallback order for the start date is the user's own creation date first, then the
            // stats creation date; if both are null, the date row is hidden.
            if ((date == null) && (userStats != null)) {
                date = userStats.getCreatedAt();
            }

            String startDateText = date == null ? null : PLAYER_SINCE_DATE_FORMAT.format(date);
            displayDate(startDateText);
        }

        updateCoverPhoto();
    }

    /**
     * Empty or null input clears the field and makes it INVISIBLE; otherwise the formatted date is
     * placed into the localized "player since" string.
     */
    private void displayDate(String date) {
        if (TextUtils.isEmpty(date)) {
            mStartDate.setText("");
            mStartDate.setVisibility(View.INVISIBLE);
        } else {
            mStartDate.setText(getContext().getString(R.string.user_stats_player_since, date));
            mStartDate.setVisibility(View.VISIBLE);
        }
    }

    private void updateCoverPhoto() {
        // Guarded by mHasAttemptedLoadCoverPhoto, so only the first populate on this view starts a
        // load; the flag is set before the task starts, so later calls skip it even while the load
        // is still running.
        if (!mHasAttemptedLoadCoverPhoto) {
            mHasAttemptedLoadCoverPhoto = true;
            BackgroundTask<String, BitmapDrawable> loadCoverPhotoTask = new BackgroundTask<String, BitmapDrawable>() {

                @Override
                public BitmapDrawable doInBackground(String... params) {
                    // Returns null when the asset file is missing or the cache has no bitmap for
                    // it, and either case makes onPostExecute fall back to the default cover
                    // drawable.
                    if (AndroidUtils.fileExists(getContext(), params[0])) {
                        Bitmap bmp = BitmapCache.peekInstance().getOrNull(params[0]);
                        return bmp != null
                                ? new BitmapDrawable(ScrambleApplication.getInstance().getResources(), bmp)
                                : null;
                    }

                    return null;
                }

                @Override
                public void onPostExecute(BitmapDrawable result) {
                    // A successful load becomes the root container's background; otherwise a fixed
                    // no-photo drawable is used, so the banner never keeps an empty background
                    // after a load.
                    if (result != null) {
                        UiUtils.setBackgroundCompat(mRootContainer, result);
                    } else {
                        mRootContainer.setBackgroundResource(R.drawable.img_coverphoto_nofb);
                    }
                }

            };
            loadCoverPhotoTask.executePooled(COVER_PHOTO_ASSET_NAME);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids not listed, and every tap made while no listener is set, are
        // dropped.
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.user_profile_container:
                    mListener.onProfileCoverPictureClicked();
                    break;
                case R.id.user_profile_player_tile:
                    mListener.onProfilePictureClicked();
                    break;
                case R.id.user_profile_edit_button:
                    mListener.onEditClicked();
                    break;
                case R.id.user_profile_settings_button:
                    mListener.onSettingsClicked();
                    break;
                case R.id.user_profile_help_button:
                    mListener.onHelpClicked();
                    break;
                case R.id.user_profile_dropdown_button:
                    mListener.onDropdownMenuClicked();
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only for PatcherResultHolder, which is delivered to onEventMainThread;
        // registration is tied to attachment so a detached view gets no events.
        EventBus.getDefault().register(this, PatcherResultHolder.class, new Class[0]);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so no event reaches the view while it is detaching.
        EventBus.getDefault().unregister(this, new Class[]{PatcherResultHolder.class});
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread and clears the flag first, because updateCoverPhoto would otherwise
     * skip the reload, then retries the cover photo load.
     */
    public void onEventMainThread(PatcherResultHolder event) {
        mHasAttemptedLoadCoverPhoto = false;
        updateCoverPhoto();
    }
}

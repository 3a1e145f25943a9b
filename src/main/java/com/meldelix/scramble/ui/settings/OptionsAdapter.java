/*
 * Builds and binds the rows of a settings list for an Android list view. The constructor lays out
 * a fixed, flat list of section headers and option rows, each carrying a flag for its bottom
 * divider. getView dispatches on a row's type to a configure method. That method inflates the
 * shared preference row layout on first use and adds a tagged checkbox, seek bar or image into one
 * of its widget frames. On every call it reads the current stored setting and hands off to
 * configureView, which sets title, summary, background and which frames and divider are visible.
 * Both volume seek bars report to the listener given to the constructor, and getPreferenceId maps
 * a bar back to an id.
 */
package com.meldelix.scramble.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.general.SectionHeader;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {
    /**
     * These public tags are set on the two volume seek bars by buildSeekBar and matched in
     * getPreferenceId, so a listener outside this class can compare against them too.
     */
    public static final String TAG_SOUND_VOLUME = "soundVolume";
    public static final String TAG_MUSIC_VOLUME = "musicVolume";
    private static final String TAG_CLASSIC_BOARD = "classic_board";
    private static final String TAG_PLAYING_NOW = "playing_now";
    /**
     * Shared tag for the arrow image in the right frame of the ringtone, Facebook, Google and
     * logout rows; each of those row views holds one such image, so findViewWithTag within a row
     * finds it without ambiguity.
     */
    private static final String SUPPORT_BUTTON_VIEW_TAG = "supportButton";
    private static final String TAG_VIBRATION = "vibration";
    private static final String TAG_NOTIFICATIONS = "notifications";
    private static final String TAG_WATCH_TO_EARN = "watch_to_earn";

    protected Context mContext;
    /**
     * Row models in display order, filled once in the constructor; nothing in this class changes
     * the list afterwards, so the count and per-position view types stay fixed.
     */
    protected ArrayList<ItemViewType> mItems;
    /**
     * Attached to every seek bar buildSeekBar creates, so the one listener hears from both volume
     * bars and has to tell them apart, for example through getPreferenceId.
     */
    protected SeekBar.OnSeekBarChangeListener mSeekBarListener;

    /**
     * Sections come in a fixed order: gameplay, audio, notifications, account. The boolean on each
     * row decides its bottom divider, and the last row of every section passes false so no divider
     * sits right above the next header.
     */
    public OptionsAdapter(Context mContext, SeekBar.OnSeekBarChangeListener seekBarListener, boolean enable_google_plus, boolean enable_playing_now) {
        this.mContext = mContext;
        this.mSeekBarListener = seekBarListener;

        // Configure items
        mItems = new ArrayList<ItemViewType>();

        mItems.add(new HeaderViewType(mContext.getString(R.string.options_list_header_gameplay)));
        // The divider is shown only when another row of this section is added after this one.
        boolean enable_watch_to_earn = ScrambleAppConfig.areIncentivizedAdsBoostsEOSEnabled();
        // Example: with playing-now off and watch-to-earn on, this row gets a divider, playing-now
        // is skipped and watch-to-earn, added last, gets none; with both off this row is alone and
        // gets none.
        mItems.add(new ItemViewType(OptionsItemType.ITEM_BOARD_CLASSIC, enable_playing_now || enable_watch_to_earn));
        if (enable_playing_now) {
            // Only the watch-to-earn row can follow playing-now in this section, so its divider
            // depends on that flag alone.
            mItems.add(new ItemViewType(OptionsItemType.ITEM_PLAYING_NOW, enable_watch_to_earn));
        }

        if (enable_watch_to_earn) {
            mItems.add(new ItemViewType(OptionsItemType.ITEM_WATCH_TO_EARN, false));
        }

        mItems.add(new HeaderViewType(mContext.getString(R.string.options_list_header_audio)));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_SOUND_VOLUME, true));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_MUSIC_VOLUME, false));

        mItems.add(new HeaderViewType(mContext.getString(R.string.options_list_header_notifs)));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_NOTIFICATIONS, true));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_NOTIFICATION_TONE, true));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_VIBRATION, false));

        mItems.add(new HeaderViewType(mContext.getString(R.string.options_list_header_account)));
        mItems.add(new ItemViewType(OptionsItemType.ITEM_FACEBOOK, true));
        if (enable_google_plus) {
            // Always drawn with a divider because the logout row is added after it
            // unconditionally.
            mItems.add(new ItemViewType(OptionsItemType.ITEM_GOOGLEPLUS, true));
        }
        mItems.add(new ItemViewType(OptionsItemType.ITEM_LOGOUT, false));
    }

    @Override
    public int getViewTypeCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Get view type at requested position
        ItemViewType item = null;
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < mItems.size()) {
            item = mItems.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable because the row list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view type at current position
        ItemViewType item = (ItemViewType) this.getItem(position);

        // Create view for current item type
        View retView = null;
        // Every row type the constructor adds has a case here; rows pass on their divider flag,
        // headers their title.
        switch (item.mType) {
            case ITEM_HEADER:
                // The cast holds because only HeaderViewType objects are built with ITEM_HEADER in
                // the constructor.
                retView = configureHeader(convertView, parent, ((HeaderViewType) item).mTitle);
                break;

            case ITEM_BOARD_CLASSIC:
                retView = configureClassicBoardView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_PLAYING_NOW:
                retView = configurePlayingNowView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_SOUND_VOLUME:
                retView = configureSoundVolumeView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_MUSIC_VOLUME:
                retView = configureMusicVolumeView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_NOTIFICATIONS:
                retView = configureNotificationsView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_NOTIFICATION_TONE:
                retView = configureNotificationToneView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_VIBRATION:
                retView = configureVibrationView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_FACEBOOK:
                retView = configureFacebookView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_GOOGLEPLUS:
                retView = configureGooglePlusView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_WATCH_TO_EARN:
                retView = configureWatchToEarnView(convertView, parent, item.mShowDivider);
                break;

            case ITEM_LOGOUT:
                retView = configureLogoutView(convertView, parent, item.mShowDivider);
                break;

        }

        return retView;
    }

    /**
     * Compares the view's tag with the two volume tags and returns the matching row type's
     * ordinal. With the enum as declared that is 4 for sound and 5 for music. Any other view,
     * including one with a null tag, gives -1.
     */
    public int getPreferenceId(View view) {
        if (TAG_SOUND_VOLUME.equals(view.getTag())) {
            return OptionsItemType.ITEM_SOUND_VOLUME.ordinal();
        } else if (TAG_MUSIC_VOLUME.equals(view.getTag())) {
            return OptionsItemType.ITEM_MUSIC_VOLUME.ordinal();
        } else {
            return -1;
        }
    }

    protected View configurePlayingNowView(View convertView, ViewGroup parent, boolean showDivider) {
        // Null means no view exists for this position yet, so the layout is built and the switch
        // added once; later calls reuse that view and only refresh the checked state below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the inflater returns the layout's root view unattached, leaving the
            // list to add it to the parent.
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            CheckBox playingNowSwitch = buildCheckbox(TAG_PLAYING_NOW);
            right.addView(playingNowSwitch);
        }

        CheckBox playingNowSwitch = (CheckBox) convertView.findViewWithTag(TAG_PLAYING_NOW);
        // Re-read from the playing-now manager on every bind so a recycled row shows the current
        // opt-in, not the state it had when built.
        playingNowSwitch.setChecked(ManagerRegistry.getPlayingNowManager().getPlayingNowOptInSetting());

        return configureView(convertView,
                R.string.options_list_item_playing_now_title, mContext.getString(R.string.options_list_item_playing_now_description),
                R.drawable.game_list_item_row_background_states,
                null, playingNowSwitch, null, showDivider);
    }

    protected View configureClassicBoardView(View convertView, ViewGroup parent, boolean showDivider)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            CheckBox classicBoardSwitch = buildCheckbox(TAG_CLASSIC_BOARD);
            right.addView(classicBoardSwitch);
        }

        // The board type is looked up from the context each bind; the box is checked exactly when
        // that type reports classic.
        BoardType boardType = BoardType.getCurrentType(mContext);
        boolean isClassicOn = boardType.isClassic();
        CheckBox classicBoardSwitch = (CheckBox) convertView.findViewWithTag(TAG_CLASSIC_BOARD);
        classicBoardSwitch.setChecked(isClassicOn);

        return configureView(convertView,
                R.string.options_list_item_board_type_title,
                mContext.getString(R.string.options_list_item_board_type_description),
                R.drawable.game_list_item_row_background_states,
                null, classicBoardSwitch, null, showDivider);
    }

    protected View configureVibrationView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            CheckBox vibrationSwitch = buildCheckbox(TAG_VIBRATION);
            right.addView(vibrationSwitch);
        }

        CheckBox vibrationSwitch = (CheckBox) convertView.findViewWithTag(TAG_VIBRATION);
        // Taken from the user center's preferences, while the watch-to-earn row reads from the
        // notification manager's preferences.
        boolean isVibrationOn = ManagerRegistry.getUserCenter().getUserPreferences().isNotificationVibrationEnabled();
        vibrationSwitch.setChecked(isVibrationOn);

        return configureView(convertView,
                R.string.options_list_item_vibration_title, mContext.getString(R.string.options_list_item_vibration_description),
                R.drawable.game_list_item_row_background_states,
                null, vibrationSwitch, null, showDivider);
    }

    protected View configureNotificationsView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            CheckBox notificationSwitch = buildCheckbox(TAG_NOTIFICATIONS);
            right.addView(notificationSwitch);
        }

        CheckBox notificationsSwitch = (CheckBox) convertView.findViewWithTag(TAG_NOTIFICATIONS);
        boolean notificationsOn = ManagerRegistry.getUserCenter().getUserPreferences().areNotificationsEnabled();
        notificationsSwitch.setChecked(notificationsOn);

        return configureView(convertView, R.string.options_list_item_notifications_title,
                mContext.getString(R.string.options_list_item_notifications_description),
                R.drawable.game_list_item_row_background_states,
                null, notificationsSwitch, null, showDivider);
    }

    protected View configureNotificationToneView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            // The ringtone row shows only an arrow on the right; its current value appears as
            // chosen-option text instead.
            ImageView supportImageView = new ImageView(mContext);
            supportImageView.setTag(SUPPORT_BUTTON_VIEW_TAG);
            right.addView(supportImageView);
        }

        ImageView supportImageView = (ImageView) convertView.findViewWithTag(SUPPORT_BUTTON_VIEW_TAG);
        supportImageView.setBackgroundResource(R.drawable.ic_settings_arrow);

        // Uses the private overload that adds the choice string, so the ringtone's display name
        // shows in the chosen-option text.
        return configureView(convertView, R.string.options_list_item_notification_ringtone_title,
                mContext.getString(R.string.options_list_item_notification_ringtone_description),
                getRingtoneName(),
                R.drawable.game_list_item_row_background_states,
                null, supportImageView, null, showDivider);
    }

    protected View configureSoundVolumeView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup bottom = (ViewGroup) convertView.findViewById(R.id.widget_frame_bottom);

            // A max of 100 lets the stored volume be used as progress directly. The platform
            // clamps setProgress to 0..100, so stored values outside that range show at an end of
            // the bar.
            SeekBar soundSeekbar = buildSeekBar(TAG_SOUND_VOLUME, 100);
            bottom.addView(soundSeekbar);
        }

        SeekBar soundSeekbar = (SeekBar) convertView.findViewWithTag(TAG_SOUND_VOLUME);
        // The shared listener is already attached, so this call can fire its progress callback
        // with fromUser false whenever the value differs from what the bar showed.
        soundSeekbar.setProgress(ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume());

        // Only the bottom frame is shown and the summary is hidden, leaving title and seek bar.
        return configureView(convertView, R.string.options_list_item_sound_effects_volume_title, null,
                R.drawable.game_list_item_row_background_states,
                soundSeekbar, null, null, showDivider);
    }

    protected View configureMusicVolumeView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup bottom = (ViewGroup) convertView.findViewById(R.id.widget_frame_bottom);

            SeekBar musicSeekbar = buildSeekBar(TAG_MUSIC_VOLUME, 100);
            bottom.addView(musicSeekbar);
        }

        SeekBar musicSeekbar = (SeekBar) convertView.findViewWithTag(TAG_MUSIC_VOLUME);
        musicSeekbar.setProgress(ManagerRegistry.getUserCenter().getUserPreferences().getMusicVolume());

        return configureView(convertView,
                R.string.options_list_item_music_volume_title, null,
                R.drawable.game_list_item_row_background_states,
                musicSeekbar, null, null, showDivider);
    }

    protected View configureFacebookView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            ImageView supportImageView = new ImageView(mContext);
            supportImageView.setTag(SUPPORT_BUTTON_VIEW_TAG);
            right.addView(supportImageView);

            ViewGroup left = (ViewGroup) convertView.findViewById(R.id.widget_frame_left);

            ImageView iconView = new ImageView(mContext);
            // The same literal tag is used by the Google row; each of the two rows looks it up
            // only inside its own view.
            iconView.setTag("iconLeft");
            left.addView(iconView);
        }

        ImageView supportImageView = (ImageView) convertView.findViewWithTag(SUPPORT_BUTTON_VIEW_TAG);
        supportImageView.setBackgroundResource(R.drawable.ic_settings_arrow);

        ImageView iconView = (ImageView) convertView.findViewWithTag("iconLeft");
        iconView.setBackgroundResource(R.drawable.logo_fb);

        // The summary is chosen from the profile manager's login state at bind time, so it only
        // updates when the list rebinds this row.
        return configureView(convertView, R.string.game_list_item_facebook_title,
                mContext.getString(Services.getProfileManager().isLoggedIn()
                ? R.string.options_list_item_fb_logout
                : R.string.options_list_item_fb_login),
                R.drawable.game_list_item_row_background_states,
                null, supportImageView, iconView, showDivider);
    }

    protected View configureGooglePlusView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup) convertView.findViewById(R.id.widget_frame_right);

            ImageView supportImageView = new ImageView(mContext);
            supportImageView.setTag(SUPPORT_BUTTON_VIEW_TAG);
            right.addView(supportImageView);

            ViewGroup left = (ViewGroup) convertView.findViewById(R.id.widget_frame_left);

            ImageView iconView = new ImageView(mContext);
            iconView.setTag("iconLeft");
            left.addView(iconView);
        }

        ImageView supportImageView = (ImageView) convertView.findViewWithTag(SUPPORT_BUTTON_VIEW_TAG);
        supportImageView.setBackgroundResource(R.drawable.ic_settings_arrow);

        ImageView iconView = (ImageView) convertView.findViewWithTag("iconLeft");
        iconView.setBackgroundResource(R.drawable.logo_google);

        // Chooses the login or logout text from the billing helper's signed-in state, evaluated on
        // each bind.
        return configureView(convertView, R.string.options_list_item_google_title,
                mContext.getString(
                        ScrambleApplication.getInstance().getBillingHelper().isSignedIn() ?
                                R.string.options_list_item_google_logout :
                                R.string.options_list_item_google_login),
                R.drawable.game_list_item_row_background_states,
                null, supportImageView, iconView, showDivider);
    }

    protected View configureWatchToEarnView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup)convertView.findViewById(R.id.widget_frame_right);

            CheckBox watchToEarnSwitch = buildCheckbox(TAG_WATCH_TO_EARN);
            right.addView(watchToEarnSwitch);
        }

        CheckBox watchToEarnSwitch = (CheckBox) convertView.findViewWithTag(TAG_WATCH_TO_EARN);
        // The checked state comes from the notification manager's watch-to-earn preference.
        boolean areNotificationsOn = ManagerRegistry.getNotificationManager().getUserPreferences().getSettingsWatchToEarnEnabled();
        watchToEarnSwitch.setChecked(areNotificationsOn);

        return configureView(convertView, R.string.options_list_item_watch_to_earn_title, mContext.getString(R.string.options_list_item_watch_to_earn_description),
                R.drawable.game_list_item_row_background_states,
                null, watchToEarnSwitch, null, showDivider);
    }

    /**
     * Like the other arrow rows but with no left icon, so configureView hides the left frame.
     */
    protected View configureLogoutView(View convetView, ViewGroup parent, boolean showDivider) {
        if (convetView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convetView = inflater.inflate(R.layout.options_preference_layout, null);
            ViewGroup right = (ViewGroup)convetView.findViewById(R.id.widget_frame_right);

            ImageView supportImageView = new ImageView(mContext);
            supportImageView.setTag(SUPPORT_BUTTON_VIEW_TAG);
            right.addView(supportImageView);
        }

        ImageView supportImageView = (ImageView) convetView.findViewWithTag(SUPPORT_BUTTON_VIEW_TAG);
        supportImageView.setBackgroundResource(R.drawable.ic_settings_arrow);

        return configureView(convetView, R.string.options_list_item_logout_title, mContext.getString(R.string.options_list_item_logout_desc),
                R.drawable.game_list_item_row_background_states,
                null, supportImageView, null, showDivider);
    }

    protected View configureHeader(View convertView, ViewGroup parent, String title) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.game_list_item_section_header, null);
        }

        // The cast requires the section header layout's root to be a SectionHeader; per-position
        // view types ensure convertView here came from this same layout.
        SectionHeader header = (SectionHeader) convertView;
        header.setTitle(title);

        return header;
    }

    protected CheckBox buildCheckbox(String tag) {
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setTag(tag);
        checkBox.setButtonDrawable(R.drawable.blue_checkbox);
        // Non-clickable and non-focusable so touches and focus go to the list row rather than
        // toggling the box. The box only mirrors the stored value, which each bind reads again.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);

        return checkBox;
    }

    protected SeekBar buildSeekBar(String tag, int max) {
        Resources res = mContext.getResources();

        SeekBar seekBar = new SeekBar(mContext);
        seekBar.setTag(tag);
        // Loaded from the adapter's context resources on each call, so every bar gets its own
        // drawable instances.
        seekBar.setProgressDrawable(res.getDrawable(R.drawable.blue_seekbar_progress));
        seekBar.setThumb(res.getDrawable(R.drawable.ui_scrollbar_handle));
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(mSeekBarListener);

        return seekBar;
    }

    /**
     * Expects a view inflated from the preference row layout whose frames already contain their
     * widgets. The three widget arguments only decide which frames are visible; null hides that
     * frame, and their content is not touched here.
     */
    protected View configureView(View retView,
                                 int titleResource,
                                 String summary,
                                 int rowBackgroundId,
                                 View widgetBottom,
                                 View widgetRight,
                                 View widgetLeft,
                                 boolean showDivider) {
        retView.setBackgroundResource(rowBackgroundId);

        // Hide the views that are not needed by this row
        TextView title = (TextView) retView.findViewById(R.id.title);
        // A resource id of 0 or less hides the title instead of looking it up.
        if (titleResource > 0) {
            title.setText(mContext.getString(titleResource));
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        TextView summaryView = (TextView) retView.findViewById(R.id.summary);
        if (summary != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }

        ViewGroup left = (ViewGroup) retView.findViewById(R.id.widget_frame_left);
        left.setVisibility(widgetLeft != null ? View.VISIBLE : View.GONE);

        ViewGroup right = (ViewGroup) retView.findViewById(R.id.widget_frame_right);
        right.setVisibility(widgetRight != null ? View.VISIBLE : View.GONE);

        // Hidden by default; the private overload, which calls this first, shows it again when it
        // has a non-empty choice.
        TextView chosenOption = (TextView) retView.findViewById(R.id.chosen_option_text);
        if (chosenOption != null) {
            chosenOption.setVisibility(View.GONE);
        }

        ViewGroup bottom = (ViewGroup) retView.findViewById(R.id.widget_frame_bottom);
        bottom.setVisibility(widgetBottom != null ? View.VISIBLE : View.GONE);

        View divider = retView.findViewById(R.id.options_list_item_divider);
        // The divider is looked up and skipped when absent, so layouts without one still bind.
        if (divider != null) {
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        return retView;
    }

    private View configureView(View retView,
                                 int titleResource,
                                 String summary,
                                 String choice,
                                 int rowBackgroundId,
                                 View widgetBottom,
                                 View widgetRight,
                                 View widgetLeft,
                                 boolean showDivider) {

        // The shared setup runs first because it hides the chosen-option text; doing this the
        // other way round would hide the text just set.
        retView = configureView(retView, titleResource, summary, rowBackgroundId,
                widgetBottom, widgetRight, widgetLeft, showDivider);
        TextView tv = (TextView) retView.findViewById(R.id.chosen_option_text);
        tv.setText(choice);
        // A null or empty choice keeps the text hidden; otherwise it shows, for example a ringtone
        // title.
        tv.setVisibility(TextUtils.isEmpty(choice) ? View.GONE : View.VISIBLE);

        return retView;
    }

    protected String getRingtoneName() {
        // The ringtone preference is stored as a URI string in the notification manager's
        // preferences.
        String ringtoneUri = ManagerRegistry.getNotificationManager().getUserPreferences().getNotificationRingetoneUri();

        // Null or empty both map to the silent label, without parsing a URI.
        if (TextUtils.isEmpty(ringtoneUri)) {
            return mContext.getString(R.string.options_list_item_notification_ringtone_silent);
        } else {
            Uri uri = Uri.parse(ringtoneUri);

            Ringtone tone = RingtoneManager.getRingtone(mContext, uri);
            // RingtoneManager returns null when no ringtone can be made for the URI, which is
            // shown as the unknown label.
            if (tone == null) {
                return mContext.getString(R.string.options_list_item_notification_ringtone_unknown);
            } else {
                return tone.getTitle(mContext);
            }
        }
    }

    /**
     * Adds the section title to a row model; the constructor builds one per section.
     */
    public static class HeaderViewType extends ItemViewType {
        public String mTitle;

        public HeaderViewType (String title) {
            // Header items should never show a bottom divider
            super(OptionsItemType.ITEM_HEADER, false);
            mTitle = title;
        }
    }

    /**
     * A row's type picks its configure method in getView, and mShowDivider is passed straight to
     * configureView.
     */
    public static class ItemViewType {
        public OptionsItemType mType;
        public boolean mShowDivider;

        public ItemViewType (OptionsItemType type, boolean showDivider) {
            mType = type;
            mShowDivider = showDivider;
        }
    }

    /**
     * getView switches on these values, and getPreferenceId returns their ordinals. Reordering or
     * inserting a value before the volume entries therefore changes the ids a seek bar listener
     * receives.
     */
    public enum OptionsItemType {
        ITEM_HEADER,
        ITEM_BOARD_CLASSIC,
        ITEM_PLAYING_NOW,
        ITEM_AUDIO_HEADER,
        ITEM_SOUND_VOLUME,
        ITEM_MUSIC_VOLUME,
        ITEM_NOTIFICATIONS,
        ITEM_NOTIFICATION_TONE,
        ITEM_VIBRATION,
        ITEM_FACEBOOK,
        ITEM_GOOGLEPLUS,
        ITEM_LOGOUT,
        ITEM_WATCH_TO_EARN
    }
}

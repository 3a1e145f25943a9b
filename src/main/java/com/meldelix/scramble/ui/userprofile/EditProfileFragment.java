/*
 * Shows an editable profile form (username, email, phone, password, and, when network profile
 * fetching is enabled, first and last name and a picture), filled from a user rebuilt out of the
 * fragment arguments. Each field is compared with that original user to find what changed. Back
 * navigation can then prompt to save, discard or cancel, and a save sends only the changed values.
 * Saving checks connectivity and validates the input locally, then runs the profile update off the
 * calling thread; a server error body is mapped to a SaveErrorReason and shown in an alert. A new
 * picture comes from the camera, the gallery or the user's Facebook photo, is decoded in the
 * background, and is held in mUserSelectedImage until the save uploads it.
 */
package com.meldelix.scramble.ui.userprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ui.widget.util.WFUIUtils;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.FileDownloadCommand;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.PlayerImageSource;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import de.greenrobot.event.EventBus;

/**
 * Relies on BaseFragment for showing and removing dialogs, for dialog button callbacks and for
 * finishing the activity. Photo-picker intents are started on the host activity, so their results
 * must be passed back in through notifyPhotoUploadResult.
 */
public class EditProfileFragment extends BaseFragment {

	private static final String LOG_TAG = EditProfileFragment.class.getSimpleName();
	
    /**
     * Dialog ids let the shared button callbacks tell the save prompt apart from other dialogs,
     * and let the progress dialog be removed by id.
     */
    public static final int DIALOG_ID_PROGRESS = 32422;
    public static final int DIALOG_ID_PROMPT_SAVE = 32423;
    public static final int DIALOG_ID_INVALID_DATA = 32424;

    /**
     * Request codes passed to startActivityForResult and matched in notifyPhotoUploadResult.
     */
    public static final int PROFILE_TAKE_PHOTO_REQUEST_CODE = 36524;
    public static final int PROFILE_CHOOSE_GALLERY_REQUEST_CODE = 36525;
    /**
     * Subdirectory and file name of the camera output file built by setupTempImageUri; the name is
     * fixed, so each capture overwrites the previous one.
     */
    public static final String TEMP_IMAGE_FILE_DIRECTORY = "/meldelix/";
    public static final String TEMP_IMAGE_FILE_NAME = "zn_profile.jpg";
    /**
     * Extra key a camera app may fill with a small thumbnail; it is read only when the full-size
     * file cannot be decoded.
     */
    public static final String IMAGE_CAPTURE_THUMBNAIL_EXTRA = "data";
    public static final String IMAGE_PICKER_SEARCH_TYPE = "image/*";

    /**
     * Bound in onCreateView; the first and last name views and the picture tile stay null when
     * network profile fetching is disabled.
     */
    private EditText mUsernameEditText;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private EditText mPhoneNumberEditText;
    private EditText mPasswordEditText;
    private EditText mPassowordConfirmEditText;
    private PlayerTileView mPlayerTileView;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        
        // Without arguments mOriginalUserObject stays null, which leaves the fields empty and
        // turns isDirty and the save into no-ops.
        Bundle args = getArguments();
        if (args != null) {
            // pull out the user
            mOriginalUserObject = new WFUser(args.getLong("user_id", 0L), args.getString("name", null));
            mOriginalUserObject.setMeldelixAccountId(args.getString("z_id", null));
            mOriginalUserObject.setFacebookId(args.getString("fbid", null));
            mOriginalUserObject.setEmailAddress(args.getString("email", null));
            mOriginalUserObject.setFirstName(args.getString("first_name", null));
            mOriginalUserObject.setLastName(args.getString("last_name", null));
            mOriginalUserObject.setPhoneNumber(args.getString("phone_number", null));
            mOriginalUserObject.setGwfImageUrl(args.getString("gwf_image_url", null));
        }
        mUsernameEditText = (EditText) result.findViewById(R.id.edit_profile_user_name_edit_view);
        mEmailEditText = (EditText) result.findViewById(R.id.edit_profile_email_edit_view);
        mPhoneNumberEditText = (EditText) result.findViewById(R.id.edit_profile_phone_number_edit_view);
        mPasswordEditText = (EditText) result.findViewById(R.id.edit_profile_password_edit_view);
        mPassowordConfirmEditText = (EditText) result.findViewById(R.id.edit_profile_confirm_password_edit_view);
        
        if (mOriginalUserObject != null) {
            mUsernameEditText.setText(mOriginalUserObject.getName());
            mPhoneNumberEditText.setText(mOriginalUserObject.getPhoneNumber());

            // An email that WFUser treats as generic is kept out of the field, so the user sees it
            // blank; getDirtyEmailOrNull treats it as blank for the same reason.
            if (!WFUser.isGenericMeldelixNameEmail(mOriginalUserObject.getEmailAddress())) {
                mEmailEditText.setText(mOriginalUserObject.getEmailAddress());
            }
        }
        
        // When this is off, the name fields and picture tile are hidden and never bound, so their
        // dirty checks return null and nothing is sent for them.
        if (ScrambleAppConfig.isFetchNetworkUserProfileEnabled()) {
            mFirstNameEditText = (EditText) result.findViewById(R.id.edit_profile_first_name_edit_view);
            mLastNameEditText = (EditText) result.findViewById(R.id.edit_profile_last_name_edit_view);
            mPlayerTileView = (PlayerTileView) result.findViewById(R.id.edit_profile_player_tile_view);
            mPlayerTileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoPickerDialog();
                    Services.getAnalytics().recordCounter(ZtCounter.FLOWS, (Object) ZtKingdom.USER_PROFILE, (Object) ZtPhylum.EDIT, (Object) ZtClass.CLICK, (Object) ZtFamily.MY_PROFILE, (Object) ZtGenus.PICTURE, 1L, (Object) null);
                }
            });

            if (mOriginalUserObject != null) {
                mFirstNameEditText.setText(mOriginalUserObject.getFirstName());
                mLastNameEditText.setText(mOriginalUserObject.getLastName());
                mPlayerTileView.setupForUser(mOriginalUserObject);
            }
            // These exact String instances are compared by reference in showChoosePhotoDialog, so
            // the option list must be built from these fields.
            mPictureOptionTakePhoto = getString(R.string.edit_profile_option_take_photo);
            mPictureOptionChooseExisting = getString(R.string.edit_profile_option_choose_existing);
            mPictureOptionUseFacebook = getString(R.string.edit_profile_use_facebook_photo);
        } else {
            result.findViewById(R.id.edit_profile_first_name_edit_view).setVisibility(View.GONE);
            result.findViewById(R.id.edit_profile_last_name_edit_view).setVisibility(View.GONE);
            result.findViewById(R.id.edit_profile_player_tile_container).setVisibility(View.GONE);
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back when there are unsaved edits, showing the save prompt instead of leaving
        // the screen.
        boolean handled = false;
        if (isDirty()) {
            promptSave();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        
        return handled;
    }
    
    /**
     * Checks the fields in a fixed order and stops at the first change; any typed text in either
     * password field, or a picked image, also counts. Always false when there is no original user.
     */
    private boolean isDirty() {
        boolean isDirty = false;
        
        if (mOriginalUserObject != null) {
            if (getDirtyValueOrNull(mOriginalUserObject.getName(), mUsernameEditText) != null) {
                isDirty = true;
            } else if (getDirtyValueOrNull(mOriginalUserObject.getFirstName(), mFirstNameEditText) != null) {
                isDirty = true;
            } else if (getDirtyValueOrNull(mOriginalUserObject.getLastName(), mLastNameEditText) != null) {
                isDirty = true;
            } else if (getDirtyValueOrNull(mOriginalUserObject.getPhoneNumber(), mPhoneNumberEditText) != null) {
                isDirty = true;
            } else if (getDirtyEmailOrNull(mOriginalUserObject.getEmailAddress(), mEmailEditText) != null) {
                isDirty = true;
            } else if (mPasswordEditText.getText().length() > 0 || mPassowordConfirmEditText.getText().length() > 0) {
                isDirty = true;
            } else if (mUserSelectedImage != null) {
                isDirty = true;
            }
        }
        
        return isDirty;
    }
    
    /**
     * @return Returns null if {@code compareValue} is still equal to the {@code editText} text otherwise it returns the added, changed or removed value.
     */
    private String getDirtyValueOrNull(String compareValue, EditText editText) {
        // A null original counts as empty. So an original of null with an empty field gives null,
        // while clearing a field whose original was "Ann" returns "" and sends an empty value. A
        // null view, as for the hidden name fields, always gives null.
        String result = null;
        if (editText != null) {
            if (compareValue == null) {
                compareValue = "";
            }
            
            final String newVal = editText.getText().toString();
            if (!compareValue.equals(newVal)) {
                result = newVal;
            }
        }
        
        return result;
    }
    
    /**
     * @return Returns null if {@code email} is still equal to the {@code editText} text otherwise it returns the added, changed or removed value.
     */
    private String getDirtyEmailOrNull(String email, EditText editText) {
        // Works like getDirtyValueOrNull, except a generic email also counts as empty, matching
        // the blank field shown by onCreateView; leaving it blank is therefore not a change.
        String result = null;
        if (editText != null) {
            if (email == null || WFUser.isGenericMeldelixNameEmail(email)) {
                email = "";
            }
            
            final String newVal = editText.getText().toString();
            if (!email.equals(newVal)) {
                result = newVal;
            }
        }
        
        return result;
    }
    
    private void promptSave() {
        // Positive saves, and neutral discards and finishes. Negative is not handled here and
        // falls through to the base class.
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(EditProfileFragment.this.getContext(), DIALOG_ID_PROMPT_SAVE);
        builder.setTitle(R.string.edit_profile_prompt_change_title);
        builder.setPositiveButton(R.string.edit_profile_prompt_button_save);
        builder.setNeutralButton(R.string.edit_profile_prompt_button_discard);
        builder.setNegativeButton(R.string.edit_profile_prompt_button_cancel);
        super.showDialog(builder.create());
    }

    @Override
    public void onPositiveButtonClicked(final int dialogId, final String clientContextString) {
        // Only the save prompt's button is handled here; other dialog ids go to the base class.
        if (dialogId == DIALOG_ID_PROMPT_SAVE) {
            onSaveAndExit();
        } else {
            super.onPositiveButtonClicked(dialogId, clientContextString);
        }
    }

    @Override
    public void onNeutralButtonClicked(final int dialogId, final String clientContextString) {
        if (dialogId == DIALOG_ID_PROMPT_SAVE) {
            // The activity may already be gone by the time the user answers.
            if (isFragmentLive() && getActivity() != null) {
                finishActivitySafe();
            }
        } else {
            super.onNeutralButtonClicked(dialogId, clientContextString);
        }
    }
    
    /**
     * Checks run in order. With no user it does nothing; no network or a validation error shows an
     * alert; only after both pass does the update run in the background.
     */
    private void onSaveAndExit() {
        if (mOriginalUserObject != null) {
            if (!AndroidUtils.isNetworkAvailable(getContext())) {
                showErrorMessageAlert(SaveErrorReason.NO_NETWORK);
            } else {
                SaveErrorReason reason = validateInputAndGetError();
                if (reason != null) {
                    showErrorMessageAlert(reason);
                } else {
                    // The progress dialog is removed in onPostExecute whatever the outcome.
                    showProgressDialog();
                    // The argument array is built here, before the task starts, so it captures the
                    // field texts at the moment of the tap; null entries mean unchanged. The
                    // password is sent only when typed, and the confirm field is never sent
                    // because validation has already matched it.
                    new BackgroundTask<String, String>() {
                        @Override
                        public String doInBackground(String... params) {
                            //parameters: username, first name, last name, phone, email, password
                            final String result = onSaveAndExitOnCurrentThread(params[0], params[1], params[2], params[3], params[4], params[5]);
                            return result;
                        }
        
                        @Override
                        public void onPostExecute(String result) {
                            dismissProgressDialog();
                            // A null result means success: other screens are told the current user
                            // changed, and the screen closes if it is still attached.
                            if (result == null) {
                            	EventBus.getDefault().post(new CurrentUserUpdatedEvent());
                            	if (EditProfileFragment.this.isFragmentLive() && getActivity() != null) {
                                    finishActivitySafe();
                                }
                            } else {
                                // handle failure
                                handleServerSaveError(result);
                            }
                        }
                        
                    }.executePooled(new String[] {
                                                  getDirtyValueOrNull(mOriginalUserObject.getName(), mUsernameEditText),
                                                  getDirtyValueOrNull(mOriginalUserObject.getFirstName(), mFirstNameEditText),
                                                  getDirtyValueOrNull(mOriginalUserObject.getLastName(), mLastNameEditText),
                                                  getDirtyValueOrNull(mOriginalUserObject.getPhoneNumber(), mPhoneNumberEditText),
                                                  getDirtyEmailOrNull(mOriginalUserObject.getEmailAddress(), mEmailEditText),
                                                  (mPasswordEditText.getText().length() > 0 ? mPasswordEditText.getText().toString() : null)
                                                  });
                }
            }
        }
    }
    
    /**
     * Blocks on the update call, so it must run off the main thread. On success it logs one
     * analytics event for each sent field and one for a new image. It then calls fetchGWFUser with
     * true for this user, and deletes the cached profile image when a new picture was uploaded.
     * Returns the server's error text, or null on success.
     */
    final String onSaveAndExitOnCurrentThread(String username, String firstName, String lastName, String phone, String email, String password) {
        // save the data; a non-null result is the server's error response
        String result = ManagerRegistry.getUserCenter().updateCurrentUserProfileOnCurrentThread(username, firstName, lastName, phone, email, password, mUserSelectedImage);
        if (result == null) {
            // Only track fields that were changed.
            if (username != null) {
                ztrackSavedField(ZtGenus.USERNAME);
            }
            if (firstName != null) {
                ztrackSavedField(ZtGenus.FIRST_NAME);
            }
            if (lastName != null) {
                ztrackSavedField(ZtGenus.LAST_NAME);
            }
            if (phone != null) {
                ztrackSavedField(ZtGenus.PHONE_NUMBER);
            }
            if (email != null) {
                ztrackSavedField(ZtGenus.EMAIL);
            }
            if (password != null) {
                ztrackSavedField(ZtGenus.PASSWORD);
            }
            if (mUserSelectedImage != null) {
                ztrackSavedField(mUserSelectedImageSourceGenus);
            }

            if (mOriginalUserObject != null) {
                ManagerRegistry.getUserCenter().fetchGWFUser(mOriginalUserObject.getUserId(), true);
                if (mUserSelectedImage != null) {
                    ScrambleUtilityCenter.deleteCachedGwfUserImage(getContext(), mOriginalUserObject.getUserId());
                }
            }
        }
        
        return result;
    }

    /**
     * One save event per changed field, keyed by that field's genus.
     */
    private static void ztrackSavedField(ZtGenus genus) {
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.USER_PROFILE, ZtPhylum.EDIT, ZtClass.SAVE,
                ZtFamily.MY_PROFILE, genus, 1L);
    }

    /**
     * Returns the first problem found, or null. The username must be 1 to 39 characters, and a
     * failure there skips every other check. A changed phone must be exactly 10 characters, but
     * only when an original phone exists; with a null original any length passes. The email is
     * required and must be valid unless the original is generic, in which case it is optional but
     * must be valid if typed.
     */
    private SaveErrorReason validateInputAndGetError() {
        SaveErrorReason reason = null;

        int usernameLen = mUsernameEditText.getText().length();
        if (usernameLen < 1) {
            reason = SaveErrorReason.USERNAME_EMPTY;
        } else if (usernameLen > 39) {
            reason = SaveErrorReason.USERNAME_TOO_LONG;
        } else {
            int phoneLen = mPhoneNumberEditText.getText().length();
            String originalPhoneNumber = mOriginalUserObject.getPhoneNumber();
            if (originalPhoneNumber != null
                && !originalPhoneNumber.equals(mPhoneNumberEditText.getText().toString())
                && phoneLen != 10) {
                reason = SaveErrorReason.PHONE_NUMBER_NOT_VALID;
            } else {
                Editable text = mEmailEditText.getText();

                // if the email address is the Meldelix generic email address, then the email address is not required and should not be
                // validated
                if (!WFUser.isGenericMeldelixNameEmail(mOriginalUserObject.getEmailAddress())) {
                    if (text.length() == 0) {
                        reason = SaveErrorReason.EMAIL_EMPTY;
                    } else if (!WFUIUtils.isValidEmail(text.toString())) {
                        reason = SaveErrorReason.EMAIL_INVALID;
                    }
                } else {
                    // validate the email if something was input, otherwise don't include an email in the save
                    if (text.length() > 0 && !WFUIUtils.isValidEmail(text.toString())) {
                        reason = SaveErrorReason.EMAIL_INVALID;
                    }
                }

                // always validate the password fields, if something was typed in
                Editable password = mPasswordEditText.getText();
                Editable confirm = mPassowordConfirmEditText.getText();
                // Passwords are checked only when either field has text and nothing failed
                // earlier: first a length of at least 6, then equality with the confirm field. For
                // example, an invalid email together with a 3-character password reports only
                // EMAIL_INVALID.
                if ((password.length() > 0 || confirm.length() > 0) && reason == null) {
                    if (password.length() < 6) {
                        reason = SaveErrorReason.PASSWORD_TOO_SHORT;
                    } else if (!password.toString().equals(confirm.toString())) {
                        reason = SaveErrorReason.PASSWORD_MISSMATCH;
                    }
                }
            }
        }

        return reason;
    }

    private void showProgressDialog() {
        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createGeneralProgressDialog(EditProfileFragment.this.getContext(), DIALOG_ID_PROGRESS,
                                                                                               getString(R.string.general_please_wait));
        showDialog(dialog, true);
    }
    
    /**
     * Maps a server error body such as {"email":[...]} to EMAIL_TAKEN by its top-level keys. Keys
     * are scanned in the object's entry order, and the first of username, email or phone_number
     * wins; other keys are skipped. An empty body, no matching key, a parse failure or a
     * non-object body leaves UNKNOWN.
     */
    final void handleServerSaveError(final String result) {
        // convert the repsonse to one of these errors
        // emails/phone numbers may already be in use
        SaveErrorReason reason = SaveErrorReason.UNKNOWN;
        if (!TextUtils.isEmpty(result)) {
            try {
                JsonObject rootObj = JsonUtils.parseJsonObject(result).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = rootObj.entrySet();
                if (!entrySet.isEmpty()) {
                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        String key = entry.getKey();
                        if ("username".equals(key)) {
                            reason = SaveErrorReason.USERNAME_TAKEN;
                            break;
                        } else if ("email".equals(key)) {
                            reason = SaveErrorReason.EMAIL_TAKEN;
                            break;
                        } else if ("phone_number".equals(key)) {
                            // Only this case logs its own error event, in addition to the counter
                            // recorded by showErrorMessageAlert.
                            reason = SaveErrorReason.PHONE_NUMBER_TAKEN;
                            // Track this specific error.
                            Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.USER_PROFILE,
                                    ZtPhylum.EDIT, ZtClass.ERROR, ZtFamily.MY_PROFILE, ZtGenus.PHONE_NUMBER_TAKEN, 1L);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // keep the reason found so far
            }
        }

        showErrorMessageAlert(reason);
    }
    
    /**
     * Each reason pairs an alert message resource with the analytics genus recorded when it is
     * shown. Several reasons share a genus; for example, USERNAME_EMPTY and USERNAME_TOO_LONG both
     * record INVALID_NAME.
     */
    enum SaveErrorReason {
        UNKNOWN(R.string.edit_profile_unable_to_save, ZtGenus.UNKNOWN),
        USERNAME_EMPTY(R.string.user_login_gwf_details_invalid_username, ZtGenus.INVALID_NAME),
        USERNAME_TOO_LONG (R.string.error_message_user_create_username_too_long_message, ZtGenus.INVALID_NAME),
        USERNAME_TAKEN(R.string.edit_profile_error_username_taken, ZtGenus.USERNAME_TAKEN),
        PHONE_NUMBER_TAKEN(R.string.edit_profile_error_phone_number_taken, ZtGenus.PHONE_NUMBER_TAKEN),
        PHONE_NUMBER_NOT_VALID(R.string.edit_profile_error_phone_not_valid, ZtGenus.PHONE_NUMBER_NOT_VALID),
        EMAIL_EMPTY(R.string.edit_profile_error_email_empty, ZtGenus.INVALID_EMAIL),
        EMAIL_INVALID(R.string.edit_profile_error_email_invalid, ZtGenus.INVALID_EMAIL),
        EMAIL_TAKEN(R.string.edit_profile_error_email_taken, ZtGenus.EMAIL_TAKEN),
        /**
         * Its message is a format string filled with the minimum length, 6, which has to match the
         * length check in validateInputAndGetError.
         */
        PASSWORD_TOO_SHORT(R.string.user_login_gwf_details_invalid_password, ZtGenus.PASSWORD_TOO_SHORT) {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(mStringResource, String.valueOf(6));
            }
        },
        PASSWORD_MISSMATCH(R.string.edit_profile_error_password_not_match, ZtGenus.PASSWORD_MISSMATCH),
        NO_NETWORK(R.string.txt_no_network, ZtGenus.NO_NETWORK);

        /**
         * Read directly by showErrorMessageAlert and by the PASSWORD_TOO_SHORT override.
         */
        public int mStringResource;
        public ZtGenus mGenus;

        private SaveErrorReason(int stringResourceId, ZtGenus genus) {
            mStringResource = stringResourceId;
            mGenus = genus;
        }

        public String getErrorMessage(Context context) {
            return context.getString(mStringResource);
        }
    }
    
    /**
     * Every alert is counted under the reason's genus before it is shown, whether it comes from
     * local validation, a missing network or the server.
     */
    private void showErrorMessageAlert(SaveErrorReason reason) {
        Services.getAnalytics().recordCounter(ZtCounter.FLOWS, (Object) ZtKingdom.USER_PROFILE, (Object) ZtPhylum.EDIT, (Object) ZtClass.ERROR, (Object) ZtFamily.MY_PROFILE, (Object) reason.mGenus, 1L, (Object) null);
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(EditProfileFragment.this.getContext(), DIALOG_ID_INVALID_DATA);
        builder.setTitle(reason.getErrorMessage(getContext()));
        builder.setPositiveButton(R.string.ok);
        super.showDialog(builder.create());
    }
    
    /**
     * Works by id, so a progress dialog from any of the background flows is cleared through this
     * one call.
     */
    final void dismissProgressDialog() {
        removeDialog(DIALOG_ID_PROGRESS);
    }
    
    //-----set profile pic functions------------------------------------------------------
    String mPictureOptionTakePhoto;
    /**
     * Option labels, filled in onCreateView only when the picture tile exists.
     */
    String mPictureOptionChooseExisting;
    String mPictureOptionUseFacebook;
    /**
     * Camera output location, created on first use and then reused. It stays null if no file could
     * be created, which leaves the take-photo option out of the list.
     */
    Uri mTempImageUri = null;

    /**
     * Builds the option list in the background because setupTempImageUri touches storage, then
     * shows it. Take photo appears only when a temp file exists and choose existing always
     * appears. The Facebook photo appears only for a logged-in user whose original user has a
     * valid Facebook id, so the list holds one to three entries.
     */
    final void showPhotoPickerDialog() {
        new BackgroundTask<Void, String[]>() {
            @Override
            public String[] doInBackground(Void... params) {
                List<String> options = new ArrayList<String>(2);
                if (mTempImageUri == null) {
                    mTempImageUri = setupTempImageUri(getActivity());
                }
                if (mTempImageUri != null) {
                    options.add(mPictureOptionTakePhoto);
                }
                options.add(mPictureOptionChooseExisting);

                if (Services.getProfileManager().isLoggedIn() && mOriginalUserObject != null && mOriginalUserObject.hasValidFacebookId()) {
                    options.add(mPictureOptionUseFacebook);
                }
                String[] optionsArray = new String[options.size()];
                options.toArray(optionsArray);
                
                return optionsArray;
            }

            @Override
            public void onPostExecute(String[] result) {
                showChoosePhotoDialog(result);
            }
        }.executePooled();
    }

    final void showChoosePhotoDialog(final String[] options) {
        final Activity activity = getActivity();
        // Does nothing if the fragment has left its activity by the time the list is ready.
        if (activity == null || !isFragmentLive()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.edit_profile_option_choose);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                final Activity activity = getActivity();
                if (activity != null && isFragmentLive()) {
                    try {
                        final String selection = options[item];
                        // Reference comparison works because the options array holds the label
                        // field instances themselves.
                        if (selection == mPictureOptionTakePhoto) {
                            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempImageUri);
                            // Started on the activity, so the result arrives in the activity's
                            // onActivityResult and has to be forwarded to notifyPhotoUploadResult.
                            activity.startActivityForResult(intent, PROFILE_TAKE_PHOTO_REQUEST_CODE);
                        } else if (selection == mPictureOptionChooseExisting) {
                            final Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType(IMAGE_PICKER_SEARCH_TYPE);
                            activity.startActivityForResult(intent, PROFILE_CHOOSE_GALLERY_REQUEST_CODE);
                        } else if (selection == mPictureOptionUseFacebook) {
                            handleUseFacebookPhoto();
                        }
                    } catch (Exception e) {
                        // Any failure, such as no app handling the intent, shows the no-camera
                        // toast whichever option was chosen.
                        Toast.makeText(activity, activity.getString(R.string.edit_profile_no_camera), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.create();
        builder.show();
    }

    public void notifyPhotoUploadResult(int requestCode, int resultCode, final Intent data) {
        // Unknown request codes are ignored.
        switch (requestCode) {
            case PROFILE_TAKE_PHOTO_REQUEST_CODE:
                handleTakePhotoResult(resultCode, data);
                break;
            case PROFILE_CHOOSE_GALLERY_REQUEST_CODE:
                handleOpenGalleryResult(resultCode, data);
                break;
        }
    }

    private void handleOpenGalleryResult(int resultCode, final Intent data) {
        // A cancelled pick does nothing and keeps any image chosen earlier.
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            new BackgroundTask<Intent, Bitmap>() {
                @Override
                public Bitmap doInBackground(Intent... params) {
                    return handleOpenGalleryResultOnCurrentThread(params[0]);
                }

                @Override
                public void onPostExecute(final Bitmap result) {
                    // The source genus is set even when decoding failed; it is read only after an
                    // image has been stored.
                    mUserSelectedImageSourceGenus = ZtGenus.PHOTO_GALLERY;
                    onImageRequestComplete(result);
                }
            }.executePooled(new Intent[] { data });
        }
    }

    /**
     * Looks up the picked item's file path through the media DATA column, decodes it at sample
     * size 4 and rotates it according to its EXIF data. A missing path gives null, and any error,
     * such as a null intent or cursor, also gives null. The cursor is closed in every case.
     */
    final Bitmap handleOpenGalleryResultOnCurrentThread(Intent data) {
        Cursor cursor = null;
        Bitmap result = null;

        try {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            if (picturePath != null) {
                result = UiUtils.rotateForExif(picturePath, UiUtils.decodeSampledBitmap(picturePath, 4));
            }
        } catch (Exception ex) {
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
    
    private void handleTakePhotoResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            new BackgroundTask<Intent, Bitmap>() {
                @Override
                public Bitmap doInBackground(Intent... params) {
                    return handleTakePhotoResultOnCurrentThread(params[0]);
                }

                @Override
                public void onPostExecute(final Bitmap result) {
                    mUserSelectedImageSourceGenus = ZtGenus.PHOTO_CAMERA;
                    onImageRequestComplete(result);
                }
            }.executePooled(new Intent[] { data });
        }
    }

    final Bitmap handleTakePhotoResultOnCurrentThread(final Intent data) {
        Bitmap result = null;
        try {
            result = getTempImageBitmap(data);
            if (result != null) {
                try {
                    // Rotation reads EXIF from the temp file path; if it fails, the unrotated
                    // bitmap is kept instead of losing the photo.
                    Bitmap rotatedBitmap = UiUtils.rotateForExif(mTempImageUri.getPath(), result);
                    result = rotatedBitmap;
                } catch (OutOfMemoryError ex) {
                    // result stays the un-rotated bitmap
                } catch (Exception ex) {
                    // result stays the un-rotated bitmap
                }
            }
        } catch (OutOfMemoryError ex) {
            // result will be null
        } catch (Exception ex) {
            // result will be null
        }

        return result;
    }

    final void handleUseFacebookPhoto() {
        // Works from the user's Facebook id; with no original user nothing happens and no progress
        // dialog appears.
        if (mOriginalUserObject != null) {
            showProgressDialog();
            new BackgroundTask<String, Bitmap>() {
                @Override
                public Bitmap doInBackground(String... params) {
                    return handleUseFacebookPhotoOnCurrenThread(params[0]);
                }

                @Override
                public void onPostExecute(final Bitmap result) {
                    mUserSelectedImageSourceGenus = ZtGenus.PHOTO_FB;
                    onImageRequestComplete(result);
                }
            }.executePooled(new String[] { mOriginalUserObject.getFacebookId() });
        }
    }

    /**
     * Tries three sources in order: the in-memory image cache, then a bundled asset at the same
     * path, then a blocking download of the Facebook picture at tile size into that path, followed
     * by a load. Any exception yields null.
     */
    final Bitmap handleUseFacebookPhotoOnCurrenThread(String fbid) {
        Bitmap result = null;
        try {
            int desiredImageSize = ScrambleUtilityCenter.getPlayerTileDefaultDesiredSize(getContext());
            String imageFilePath = PlayerImageSource.Facebook.getPlayerTileImageFileName(fbid, desiredImageSize);
            result = Services.getImageCache().getCached(imageFilePath);
            if (result == null) {
                if (Services.getImageCache().existsInAssets(imageFilePath)) {
                    result = Services.getImageCache().getOrLoad(imageFilePath);
                    if (result != null) {
                        return result;
                    }
                }

                final FileDownloadCommand cmd = new FileDownloadCommand(getContext(), fbid, UiUtils.getFacebookPictureUrl(fbid, desiredImageSize),
                                                                        imageFilePath, null);
                // Both steps run on this thread before the load below, so the file is in place
                // when it is read.
                cmd.execute();
                cmd.postExecuteOnCurrentThread();
                result = Services.getImageCache().getOrLoad(imageFilePath);
            }
        } catch (Exception ex) {
            result = null;
        }

        return result;
    }
    
    private Bitmap mUserSelectedImage;
    ZtGenus mUserSelectedImageSourceGenus;
    
    /**
     * Runs for every picture source. A null bitmap shows an error toast and keeps any earlier
     * choice. Otherwise the tile previews the image, and the image becomes the one sent on save,
     * which also marks the form dirty.
     */
    final void onImageRequestComplete(final Bitmap result) {
        dismissProgressDialog();
        if (result == null) {
            Toast.makeText(getContext(), R.string.edit_profile_error_cannot_load_image, Toast.LENGTH_SHORT).show();
        } else {
            if (mPlayerTileView != null) {
                mPlayerTileView.setImageBitmap(result);
            }
            mUserSelectedImage = result;
        }
    }
    
    /**
     * Decodes the full-size file the camera wrote to mTempImageUri at sample size 4. If that
     * fails, it falls back to the small thumbnail some camera apps return in the "data" extra.
     * Returns null when there is no activity or no temp file.
     */
    private Bitmap getTempImageBitmap(Intent data) {
        Bitmap result = null;

        Activity activity = getActivity();
        if (activity != null && mTempImageUri != null) {
            // Tells content observers that the temp file's content has changed.
            activity.getContentResolver().notifyChange(mTempImageUri, null);
            result = UiUtils.decodeSampledBitmap(mTempImageUri.getPath(), 4);
            if (result == null) {
                try {
                    Bundle extras = data.getExtras();
                    result = (Bitmap) extras.get(IMAGE_CAPTURE_THUMBNAIL_EXTRA);
                } catch (OutOfMemoryError ex) {
                    // result stays null
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }

	/**
	 * Prefers an empty file under the public Pictures directory when external storage is mounted,
	 * deleting any earlier copy first. If that fails, it creates an empty private file in the
	 * app's files directory instead. Returns null when there is no activity or both attempts fail.
	 */
	static Uri setupTempImageUri(Activity activity) {
		Uri result = null;

		if (activity != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				String publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + TEMP_IMAGE_FILE_DIRECTORY;
				File saveDirectory = new File(publicDirectory);
				saveDirectory.mkdirs();
				File imageFile = new File(publicDirectory + TEMP_IMAGE_FILE_NAME);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				imageFile.createNewFile();
				result = Uri.fromFile(imageFile);
			} catch (Exception ex) {
				result = null;
			}
		}

		if (result == null && activity != null) {
			try {
				File filesFile = new File(activity.getFilesDir(), TEMP_IMAGE_FILE_NAME);
				if (filesFile.exists()) {
					filesFile.delete();
				}
				// openFileOutput creates the same file that filesFile points to; closing it at
				// once leaves it empty for the camera to fill.
				FileOutputStream fileOutputStream = activity.openFileOutput(TEMP_IMAGE_FILE_NAME, Context.MODE_PRIVATE);
				fileOutputStream.close();
				result = Uri.fromFile(filesFile);
			} catch (Exception ex) {
				result = null;
			}
		}

		return result;
	}
	
    /**
     * Copy of the user built from the arguments, used as the baseline for every dirty check; null
     * when the fragment has no arguments.
     */
    WFUser mOriginalUserObject; 	
	
}

/*
 * Loads, edits, saves and logs out the current user's account. onResume posts a runnable to the
 * account view, and startLoad requests the user data once per fragment, with a cancelable loading
 * dialog. Saving validates the form fields, shows a saving dialog and hands the values to the user
 * center with saveCallback. Logging out shows its own dialog and uses AccountLogoutCallback.
 * Callback objects report failures through showError, which stores the text for createDialog to
 * read. Fields are reached from outside through static accessors that take the fragment.
 */
package com.meldelix.wfframework.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldelix.scramble.AccountLoadCallback;
import com.meldelix.scramble.AccountLogoutCallback;
import com.meldelix.scramble.AccountSaveCallback;
import com.meldelix.scramble.AccountSettingsDataSource;
import com.meldelix.scramble.AccountSettingsDelegate;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ui.widget.util.WFUIUtils;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.LoadAccountRunnable;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.StoreHost;
import com.meldelix.scramble.UserAccountDialog;
import com.meldelix.scramble.UserAccountHost;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

public class UserAccountSettingsFragment extends BaseFragment implements BackPressHandler, StoreHost, AccountSettingsDataSource, AccountSettingsDelegate {
   private UserAccountSettingsView accountView;
   /**
    * Guards startLoad so the account data is requested at most once per fragment instance, however
    * often the fragment resumes.
    */
   private boolean loadStarted = false;
   /**
    * Set in startLoad right after the loading dialog appears; getLoadStartTime exposes it.
    */
   private long loadStartTime;
   /**
    * Becomes true only when the user cancels the loading dialog, through the negative callback for
    * Loading.
    */
   private boolean loggedOut = false;
   /**
    * The error text is stored here by showError before the Error dialog is shown, because
    * createDialog builds that dialog from these fields.
    */
   private String errorMessage;
   private String errorDetail;
   private final WFCallback<WFUserData> loadCallback = new AccountLoadCallback(this);
   private final WFCallback<WFUser> saveCallback = new AccountSaveCallback(this);

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      final boolean userExists = ManagerRegistry.getUserCenter().hasCurrentUser();
      // close only asks the host to finish; onCreate still returns normally.
      if (!userExists) {
         Logger.log("UserAccountSettingsFragment",
               "No current user is set.  Taking user back to game list activity.");
         close();
      }
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.wffwk_user_account_settings_fragment, container, false);
      accountView = (UserAccountSettingsView) view.findViewById(R.id.user_account_settings_view);
      accountView.setDataSource(this);
      accountView.setDelegate(this);
      return view;
   }

   @Override public void onResume() {
      super.onResume();

      // keep the keyboard hidden when the screen opens
      Window window = getActivity().getWindow();
      // The keyboard is hidden again on every resume, not only the first time.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

      if (accountView != null) {
         // Posting the runnable delays it until the view's message queue processes it; repeated
         // resumes post it again, but startLoad's flag prevents a second request.
         accountView.post(new LoadAccountRunnable(this));
      }
   }

   /**
    * Always returns true, so the back press is consumed here. The screen closes at once only when
    * the view reports no unsaved changes; otherwise the save-or-close dialog is shown.
    */
   @Override public final boolean onBackPressed() {
      boolean unsavedChanges = accountView.hasUnsavedChanges();
      if (!unsavedChanges) {
         close();
      } else {
         showDialog(UserAccountDialog.SaveOrClose.ordinal());
      }
      return true;
   }

   /**
    * Dialogs are selected by comparing the id with UserAccountDialog ordinals, and only Loading
    * uses the cancelable progress factory. Any unmatched id returns null.
    */
   @Override public final DialogFragment createDialog(int id) {
      if (id == UserAccountDialog.Loading.ordinal()) {
         final String title = getSafeString(R.string.txt_loading);
         return WFProgressDialogFragment.newCancelableInstance(id, title);
      } else if (id == UserAccountDialog.Progress.ordinal()) {
         final String title = getSafeString(R.string.txt_loading);
         return WFProgressDialogFragment.newInstance(id, title);
      } else if (id == UserAccountDialog.Saving.ordinal()) {
         final String title = getSafeString(R.string.txt_saving);
         return WFProgressDialogFragment.newInstance(id, title);
      } else if (id == UserAccountDialog.LoggingOut.ordinal()) {
         final String title = getSafeString(R.string.txt_logging_out);
         return WFProgressDialogFragment.newInstance(id, title);
      } else if (id == UserAccountDialog.Error.ordinal()) {
         return ConfirmDialogFragment.newInstance(id, errorMessage, errorDetail, false);
      } else if (id == UserAccountDialog.SaveOrClose.ordinal()) {
         final String title = getSafeString(R.string.txt_save);
         final String message = getSafeString(R.string.txt_would_you_like_to_save_changes);
         final String positiveText = getSafeString(R.string.txt_no);
         final String negativeText = getSafeString(R.string.txt_save);
         return ConfirmDialogFragment.newInstance(id, title, message, true, positiveText, negativeText);
      }

      return null;
   }

   /**
    * On the save-or-close dialog, the positive callback runs the same validation and save as the
    * save button.
    */
   @Override public final void onPositiveButtonClicked(int id, String tag) {
      if (id == UserAccountDialog.SaveOrClose.ordinal()) {
         Analytics.getInstance().trackEvent("flows", "account_settings", "save", null, null, "1");
         saveAccount();
      }
   }

   @Override public final void onNegativeButtonClicked(int id, String tag) {
      if (id == UserAccountDialog.SaveOrClose.ordinal()) {
         Analytics.getInstance().trackEvent("flows", "account_settings", "cancel", null, null, "1");
         close();
      } else if (id == UserAccountDialog.Loading.ordinal()) {
         this.loggedOut = true;
         this.close();
      }
   }

   /**
    * Only the first failing check shows a toast; for example, an empty username is reported even
    * if the email is also bad. An empty email is allowed. Spaces in either password field are
    * checked before the fields are compared, so "a b" versus "ab" reports spaces rather than a
    * mismatch.
    */
   private void saveAccount() {
      boolean validFormValues = true;

      String email = accountView.getEmail();
      String newPassword = accountView.getNewPassword();
      String passwordConfirm = accountView.getPasswordConfirm();
      String phoneNumber = accountView.getPhoneNumber();
      String username = accountView.getUserName();

      if (username.length() <= 0) {
         Toast.makeText(getContext(), R.string.txt_you_must_enter_a_user_name, Toast.LENGTH_LONG).show();
         validFormValues = false;
      } else if (email.length() > 0 && !WFUIUtils.isValidEmail(email)) {
         Toast.makeText(getContext(), R.string.txt_bad_email, Toast.LENGTH_LONG).show();
         validFormValues = false;
      } else if (newPassword.contains(" ") || passwordConfirm.contains(" ")) {
         Toast.makeText(getContext(), R.string.txt_password_cannot_contain_spaces, Toast.LENGTH_LONG).show();
         validFormValues = false;
      } else if ((newPassword.length() > 0 || passwordConfirm.length() > 0) && !passwordConfirm.equals(newPassword)) {
         Toast.makeText(getContext(), R.string.txt_passwords_do_not_match, Toast.LENGTH_LONG).show();
         validFormValues = false;
      }

      if (validFormValues) {
         showDialog(UserAccountDialog.Saving.ordinal());
         // The Saving dialog appears before the request starts. An empty new password is passed as
         // null rather than ""; for example, with both password fields empty, the password
         // argument is null.
         ManagerRegistry.getUserCenter().setCurrentUserInfo(email, username, newPassword.length() > 0 ? newPassword : null, phoneNumber, null, saveCallback);
      }
   }

   /**
    * The LoggingOut dialog is shown before the request; a new AccountLogoutCallback handles each
    * call.
    */
   @Override public final void logout() {
      showDialog(UserAccountDialog.LoggingOut.ordinal());
      ManagerRegistry.getUserCenter().logout(new AccountLogoutCallback(this));
   }

   /**
    * Each getter reads the user center's current user on every call through getCurrentUserSafe;
    * nothing is cached in the fragment.
    */
   @Override public final String getEmail() {
      return ManagerRegistry.getUserCenter().getCurrentUserSafe().getEmailAddress();
   }

   @Override public final String getUsername() {
      return ManagerRegistry.getUserCenter().getCurrentUserSafe().getName();
   }

   @Override public final String getScreenName() {
      return ManagerRegistry.getUserCenter().getCurrentUserSafe().getDisplayName();
   }

   @Override public final String getPhoneNumber() {
      return ManagerRegistry.getUserCenter().getCurrentUserSafe().getPhoneNumber();
   }

   /**
    * An account counts as linked when the current user has a valid Facebook id.
    */
   @Override public final boolean isAccountLinked() {
      return ManagerRegistry.getUserCenter().getCurrentUserSafe().hasValidFacebookId();
   }

   /**
    * This records a save event and then runs the same validation as the dialog path.
    */
   @Override public final void onSaveClicked() {
      final String appIdEventName = "save";
      Analytics.getInstance().trackEvent("flows", "account_settings", appIdEventName, null, null, "1");
      saveAccount();
   }

   public final void close() {
      if ((UserAccountHost) super.getHost() != null) {
         ((UserAccountHost) super.getHost()).closeActivity();
      }
   }

   public static long getLoadStartTime(UserAccountSettingsFragment SettingsFragment) {
      return SettingsFragment.loadStartTime;
   }

   public static UserAccountSettingsView getAccountView(UserAccountSettingsFragment SettingsFragment) {
      return SettingsFragment.accountView;
   }

   /**
    * The flag is set first, so a second call does nothing. Then the analytics event is tracked,
    * the Loading dialog is shown, the start time is recorded and the user data is requested on a
    * background thread, with loadCallback called back on the UI thread.
    */
   public static void startLoad(UserAccountSettingsFragment SettingsFragment) {
      if (!SettingsFragment.loadStarted) {
         SettingsFragment.loadStarted = true;

         final String appIdEventName = "open";
         Analytics.getInstance().trackEvent("flows", "account_settings", appIdEventName, null, null, "1");

         SettingsFragment.showDialog(UserAccountDialog.Loading.ordinal());
         SettingsFragment.loadStartTime = System.currentTimeMillis();
         ManagerRegistry.getUserCenter().getCurrentUserData(SettingsFragment.loadCallback, ThreadMode.BackgroundThreadCallbackToUI);
      }
   }

   /**
    * Both strings must be stored before showDialog, because createDialog reads them when it builds
    * the Error dialog.
    */
   public static void showError(UserAccountSettingsFragment SettingsFragment, String message, String detail) {
      SettingsFragment.errorMessage = message;
      SettingsFragment.errorDetail = detail;
      SettingsFragment.showDialog(UserAccountDialog.Error.ordinal());
   }

   public static boolean isLoggedOut(UserAccountSettingsFragment SettingsFragment) {
      return SettingsFragment.loggedOut;
   }
}

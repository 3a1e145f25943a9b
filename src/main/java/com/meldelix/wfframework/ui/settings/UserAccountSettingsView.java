/*
 * A settings panel that inflates its own layout, wires its click listeners and keeps the account
 * input fields disabled until populate fills them. A data source must be set before populate,
 * updateLogoutVisibility or hasUnsavedChanges is called, because each of them reads it without a
 * null check. populate copies the stored username, phone number and email into the fields, shows
 * the logout button only for a linked account, and enables all five inputs. hasUnsavedChanges
 * compares the field text with the data source. The getters return the raw field text, and the
 * static accessors expose the private delegate and email field to code that holds a view.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meldelix.scramble.ThemeBackground;
import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.SaveClickListener;
import com.meldelix.scramble.AccountRowClickListener;
import com.meldelix.scramble.FacebookLogoutClickListener;
import com.meldelix.scramble.AccountSettingsDataSource;
import com.meldelix.scramble.AccountSettingsDelegate;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.general.UnknownEditText;

public class UserAccountSettingsView extends RelativeLayout {

    /**
     * These field initializers run after super() and before the constructor body, so the listeners
     * already exist when initView attaches them; each one receives this view.
     */
    private final OnClickListener saveClickListener = new SaveClickListener(this);

    private final OnClickListener accountSettingsClickListener = new AccountRowClickListener(this);

    private final OnClickListener facebookLogoutClickListener = new FacebookLogoutClickListener(this);

    private Button saveButton;

    private Button facebookLogoutButton;

    private UnknownEditText userNameField;

    private UnknownEditText phoneNumberField;

    private UnknownEditText emailField;

    private EditText newPasswordField;

    private EditText passwordConfirmField;

    private AccountSettingsDataSource dataSource;

    private AccountSettingsDelegate delegate;

    private RelativeLayout accountSettingsLayout;

    /**
     * Constructor to use when creating a view from code
     *
     * @param context The current context
     */
    public UserAccountSettingsView(Context context) {
        super(context);
        // Every constructor ends in initView, so each construction path builds the same children
        // and listeners.
        initView();
    }

    /**
     * Constructor that is called when inflating a view from XML.
     */
    public UserAccountSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Constructor that is called when inflating a view from XML with a default style.
     */
    public UserAccountSettingsView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Initialization method, for setting up the layout and local variable references
     *
     */
    private void initView() {
        // Inflation must come first: the findViewById lookups below search the children that
        // inflateLayout adds, so without it they would find nothing and the setOnClickListener
        // calls would throw.
        inflateLayout();

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(saveClickListener);

        facebookLogoutButton = (Button) findViewById(R.id.btn_facebook_logout);
        facebookLogoutButton.setOnClickListener(facebookLogoutClickListener);

        emailField = (UnknownEditText) findViewById(R.id.edit_email_address);

        userNameField = (UnknownEditText) findViewById(R.id.edit_user_name);

        phoneNumberField = (UnknownEditText) findViewById(R.id.edit_phone_number);

        passwordConfirmField = (EditText) findViewById(R.id.edit_password_confirm);

        newPasswordField = (EditText) findViewById(R.id.edit_new_password);

        accountSettingsLayout = (RelativeLayout) findViewById(R.id.relative_account_settings);
        accountSettingsLayout.setOnClickListener(accountSettingsClickListener);

        // The inputs start disabled so nothing can be typed before populate loads the stored
        // values; populate re-enables exactly these five.
        emailField.setEnabled(false);
        userNameField.setEnabled(false);
        phoneNumberField.setEnabled(false);
        passwordConfirmField.setEnabled(false);
        newPasswordField.setEnabled(false);

        // The two buttons are themed with ButtonThemeKey.OkButton, and the two detail containers
        // below with ThemeBackground.GroupCellBackground, all passing the same trailing -1.
        ConfirmDialogFragment.applyTheme(getContext(), saveButton, ButtonThemeKey.OkButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), facebookLogoutButton, ButtonThemeKey.OkButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.relative_user_details), ThemeBackground.GroupCellBackground, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.relative_password_details), ThemeBackground.GroupCellBackground, -1);
    }

    private void inflateLayout() {
        // Passing this as the root with the two-argument inflate attaches the inflated views
        // directly as children of this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.wffwk_user_account_settings, this);
    }

    /**
     * The value is stored unchecked; a null here only fails later, when populate or
     * hasUnsavedChanges dereferences it.
     */
    public void setDataSource(AccountSettingsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(AccountSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public final void populate() {
        // GONE rather than INVISIBLE, so an unlinked account leaves no empty gap where the button
        // would be.
        facebookLogoutButton.setVisibility(dataSource.isAccountLinked() ? View.VISIBLE : View.GONE);
        phoneNumberField.setText(dataSource.getPhoneNumber());
        userNameField.setText(dataSource.getUsername());
        emailField.setText(dataSource.getEmail());
        emailField.setEnabled(true);
        userNameField.setEnabled(true);
        phoneNumberField.setEnabled(true);
        passwordConfirmField.setEnabled(true);
        newPasswordField.setEnabled(true);
    }

    /**
     * This repeats only the visibility rule from populate, so a change in link state can be shown
     * without overwriting text the user has already edited.
     */
    public final void updateLogoutVisibility() {
        facebookLogoutButton.setVisibility(dataSource.isAccountLinked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares the entered values with the data source; a missing stored value counts as empty.
     * Any entered password counts as a change.
     */
    public final boolean hasUnsavedChanges() {
        final String username = userNameField.getText().toString();
        final String phoneNumber = phoneNumberField.getText().toString();
        final String email = emailField.getText().toString();
        final String newPassword = newPasswordField.getText().toString();
        final String confirmPassword = passwordConfirmField.getText().toString();

        String currentUsername = dataSource.getUsername();
        String currentPhoneNumber = dataSource.getPhoneNumber();
        String currentEmail = dataSource.getEmail();

        // A null stored value counts as empty. For example, a null username with an empty field
        // gives "" against "", which is no change, while a field holding "bob" differs and returns
        // true at once; later checks are skipped after the first difference.
        currentUsername = (currentUsername == null) ? "" : currentUsername;
        if (!username.equals(currentUsername)) {
            return true;
        }

        currentPhoneNumber = (currentPhoneNumber == null) ? "" : currentPhoneNumber;
        if (!phoneNumber.equals(currentPhoneNumber)) {
            return true;
        }

        currentEmail = (currentEmail == null) ? "" : currentEmail;
        if (!email.equals(currentEmail)) {
            return true;
        }

        // No stored password is compared here, so any non-empty new password, or a confirmation
        // typed on its own, counts as a change even if the two texts differ.
        if (newPassword != null && newPassword.length() > 0) {
            return true;
        }

        if (confirmPassword != null && confirmPassword.length() > 0) {
            return true;
        }

        return false;
    }

    /**
     * The getters return the text exactly as entered, untrimmed, so leading or trailing spaces are
     * included in what callers receive.
     */
    public final String getUserName() {
        return userNameField.getText().toString();
    }

    public final String getPhoneNumber() {
        return phoneNumberField.getText().toString();
    }

    public final String getEmail() {
        return emailField.getText().toString();
    }

    public final String getNewPassword() {
        return newPasswordField.getText().toString();
    }

    public final String getPasswordConfirm() {
        return passwordConfirmField.getText().toString();
    }

    /**
     * Both static accessors read private fields of the view they are given, so passing null throws
     * a NullPointerException.
     */
    public static AccountSettingsDelegate getDelegate(UserAccountSettingsView uaSettingsView) {
        return uaSettingsView.delegate;
    }

    public static UnknownEditText getEmailField(UserAccountSettingsView uaSettingsView) {
        return uaSettingsView.emailField;
    }
}

/*
 * Builds the email and password form for the merge screen and turns key and editor events into
 * calls on its SyncDelegate. Each of the three constructors runs setupViews. It inflates the
 * layout into this view, points both fields' key and editor events at this view, gives the buttons
 * listener objects built with this view, and themes the buttons and the box. A submit hides the
 * keyboard and then sends both fields' current text. Nothing reaches a delegate until setDelegate
 * has been called, because the handlers check for null first.
 */
package com.meldelix.wfframework.ui.login;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.BackgroundThemeKey;
import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.CancelClickListener;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ConnectClickListener;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.SyncDataSource;
import com.meldelix.scramble.SyncDelegate;

public class GWFSyncView extends RelativeLayout implements View.OnKeyListener, TextView.OnEditorActionListener {
    private SyncDelegate delegate;
    private EditText emailField;
    private EditText passwordField;
    private Button cancelButton;
    private Button connectButton;
    /**
     * Field initialisers run before the constructor body, so both listeners already exist when
     * setupViews attaches them to the buttons.
     */
    private final OnClickListener cancelClickListener = new CancelClickListener(this);
    private final OnClickListener connectClickListener = new ConnectClickListener(this);
    private SyncDataSource dataSource;

    /**
     * These static accessors let code outside the class read a given view's private fields; the
     * fields are filled by setupViews during construction, but the delegate stays null until
     * setDelegate.
     */
    public static EditText getPasswordField(GWFSyncView view) {
        return view.passwordField;
    }

    public static SyncDelegate getDelegate(GWFSyncView view) {
        return view.delegate;
    }

    public static EditText getEmailField(GWFSyncView view) {
        return view.emailField;
    }

    public GWFSyncView(Context context) {
        super(context);
        setupViews();
    }

    public GWFSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public GWFSyncView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.wffwk_gwf_sync, this);
        emailField = (EditText) findViewById(R.id.edit_email);
        emailField.setOnEditorActionListener(this);
        emailField.setOnKeyListener(this);
        passwordField = (EditText) findViewById(R.id.edit_password);
        passwordField.setOnEditorActionListener(this);
        passwordField.setOnKeyListener(this);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        connectButton = (Button) findViewById(R.id.button_connect);
        cancelButton.setOnClickListener(cancelClickListener);
        connectButton.setOnClickListener(connectClickListener);

        // In any orientation other than landscape the soft keyboard is forced open as soon as the
        // view is built; in landscape it is left to the system.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.button_cancel), ButtonThemeKey.CancelButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.button_connect), ButtonThemeKey.OkButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.relative_account_settings), BackgroundThemeKey.LoginBoxBackground, -1);
    }

    public static void reset() {
    }

    public void setDataSource(SyncDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(SyncDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action from either field submits; other actions, such as Next, pass
        // through without a call to the delegate.
        if ((v.getId() == R.id.edit_email || v.getId() == R.id.edit_password)
                && actionId == EditorInfo.IME_ACTION_DONE) {
            if (delegate != null) {
                InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the delegate runs, using the password field's
                // window token, which serves for both fields because they share one window.
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                delegate.onCredentialsSubmitted
                    (emailField.getText().toString(), passwordField.getText().toString());
            }
        }
        // Returning false leaves the action unconsumed, so the field's own Done handling still
        // runs after the submit.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // The back key on either field asks for a cancel and is reported as handled even when no
        // delegate is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (delegate != null) {
                delegate.onCancelRequested();
            }
            handled = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (delegate != null) {
                InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                delegate.onCredentialsSubmitted
                    (emailField.getText().toString(), passwordField.getText().toString());
            }
            handled = true;
        }

        return handled;
    }
}

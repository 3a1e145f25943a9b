/*
 * Collects a new user name: the view inflates its layout, wires the username field and the cancel
 * and connect buttons to listeners, and applies theme styling. Pressing the keyboard Done action,
 * or releasing Enter, in the field passes the field's current text to the delegate through
 * onNameSubmit, but only once setDelegate has supplied a delegate. The button listeners are built
 * with this view, and static accessors expose the field and the delegate to other classes.
 */
package com.meldelix.wfframework.ui.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.BackgroundThemeKey;
import com.meldelix.scramble.CancelClickListener;
import com.meldelix.scramble.ConnectClickListener;
import com.meldelix.scramble.RenameDataSource;
import com.meldelix.scramble.RenameDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;

/*
 * View for entering a new user name; the entered name is passed to the delegate.
 */
public class GWFRenameView extends RelativeLayout implements View.OnKeyListener, TextView.OnEditorActionListener {
    @SuppressWarnings("unused")
    private RenameDataSource dataSource;
    private RenameDelegate delegate;
    public static void doNothing(){

    }

    // Views
    private EditText editUsername;
    private Button cancelButton;
    private Button connectButton;

    // Listeners
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);


    private View.OnClickListener connectClickListener = new ConnectClickListener(this);

    /**
     * Static accessors give other classes the username field and the delegate; the delegate is
     * null until setDelegate runs.
     */
    public static EditText getEditUsername(GWFRenameView view) {
        return view.editUsername;
    }

    public static RenameDelegate getDelegate(GWFRenameView view) {
        return view.delegate;
    }

    public GWFRenameView(Context context) {
        super(context);
        // Every constructor runs initViews, so the view is fully wired whether it is created in
        // code or inflated from XML.
        initViews();
    }

    public GWFRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GWFRenameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /*
     * Layout + Listeners go here
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wffwk_gwf_rename, this);
        editUsername = (EditText)findViewById(R.id.edit_username);
        editUsername.setOnEditorActionListener(this);
        editUsername.setOnKeyListener(this);
        cancelButton = (Button)findViewById(R.id.button_cancel);
        connectButton = (Button)findViewById(R.id.button_connect);
        cancelButton.setOnClickListener(cancelClickListener);
        connectButton.setOnClickListener(connectClickListener);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.button_cancel), ButtonThemeKey.CancelButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.button_connect), ButtonThemeKey.OkButton, -1);
        ConfirmDialogFragment.applyTheme(getContext(), findViewById(R.id.relative_gwf_rename), BackgroundThemeKey.LoginBoxBackground, -1);
    }

    /*
     * Delegate methods
     */

    public void setDataSource(RenameDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(RenameDelegate delegate) {
        this.delegate = delegate;
    }

    /*
     * Implementations
     */

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Submits only for the Done action from the username field and only when a delegate is
        // set; returning false leaves the event to default handling.
        if (v.getId() == R.id.edit_username && actionId == EditorInfo.IME_ACTION_DONE && delegate != null) {
            delegate.onNameSubmit(editUsername.getText().toString());
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-up event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) && delegate != null) {
            delegate.onNameSubmit(editUsername.getText().toString());
        }
        // Returning false does not consume the key event, so the EditText still handles Enter
        // after the name is submitted.
        return false;
    }
}

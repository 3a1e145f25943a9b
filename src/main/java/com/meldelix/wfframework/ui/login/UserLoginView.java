/*
 * Builds a login screen from an inflated layout, attaches its boxes, buttons, text field and
 * scroll view to listener objects constructed with this view, and applies theme resources to its
 * images, buttons and background boxes. Releasing ENTER, or a done or unspecified IME action in
 * the login field, leads to submitLogin, which hides the soft keyboard and then calls the
 * delegate. The public static accessors let code that holds only a view reference reach private
 * fields and submitLogin. The data source and delegate can be set at any time after construction;
 * until a delegate is set, submitting only hides the keyboard.
 */
package com.meldelix.wfframework.ui.login;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.BackgroundThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.BoxClickListener;
import com.meldelix.scramble.TroubleClickListener;
import com.meldelix.scramble.SupportClickListener;
import com.meldelix.scramble.CopyrightClickListener;
import com.meldelix.scramble.CancelClickListener;
import com.meldelix.scramble.ConnectClickListener;
import com.meldelix.scramble.GwfClickListener;
import com.meldelix.scramble.FacebookClickListener;
import com.meldelix.scramble.PostActionRunnable;
import com.meldelix.scramble.ViewState;
import com.meldelix.scramble.UserLoginDataSource;
import com.meldelix.scramble.UserLoginDelegate;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;

/**
 * Acts as its own key, touch and editor-action listener, so one instance handles input from both
 * loginEdit and loginScroll.
 */
public class UserLoginView extends RelativeLayout implements View.OnKeyListener, View.OnTouchListener,
        TextView.OnEditorActionListener {
    private RelativeLayout selectLoginBox;
    private RelativeLayout gwfLoginBox;
    private View troubleView;
    private ScrollView loginScroll;
    private Button connectButton;
    private Button cancelButton;
    private Button facebookButton;
    private Button gwfButton;
    private EditText loginEdit;
    private View troubleLinkView;
    private TextView legalText;
    private ImageView copyrightImage;
    private ImageView supportLinkImage;
    
    private UserLoginDataSource dataSource;
    private UserLoginDelegate delegate;

    /**
     * Y coordinate of the latest ACTION_DOWN on the scroll view; onTouch compares it with the
     * ACTION_UP position to tell a tap from a scroll.
     */
    private float lastTouchY;

    /**
     * Both login boxes share this one listener. Field initializers run before any constructor body
     * calls initViews, so every listener exists by the time it is attached.
     */
    private final View.OnClickListener boxClickListener = new BoxClickListener(this);
    private final View.OnClickListener troubleClickListener = new TroubleClickListener(this);
    private final View.OnClickListener supportClickListener = new SupportClickListener(this);
    private final View.OnClickListener copyrightClickListener = new CopyrightClickListener(this);
    
    private final View.OnClickListener cancelClickListener = new CancelClickListener(this);
    private final View.OnClickListener connectClickListener = new ConnectClickListener(this);
    private final View.OnClickListener gwfClickListener = new GwfClickListener(this);
    private final View.OnClickListener facebookClickListener = new FacebookClickListener(this);

    /**
     * Each static accessor returns the field as set by initViews, which every constructor runs.
     */
    public static View getTroubleView(UserLoginView view) {
        return view.troubleView;
    }

    public static EditText getLoginEdit(UserLoginView view) {
        return view.loginEdit;
    }

    public static RelativeLayout getSelectLoginBox(UserLoginView view) {
        return view.selectLoginBox;
    }

    public static UserLoginDelegate getDelegate(UserLoginView view) {
        return view.delegate;
    }

    /**
     * Runs the same keyboard hiding and delegate call as pressing ENTER.
     */
    public static void performSubmitLogin(UserLoginView view) {
        view.submitLogin();
    }

    public static RelativeLayout getGwfLoginBox(UserLoginView view) {
        return view.gwfLoginBox;
    }

	/**
	 * initViews calls this during construction, so an override runs before a subclass's own field
	 * initializers and should return a constant resource id.
	 */
	public int getLayoutId() {
		return R.layout.wffwk_user_login;
	}

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated views as children, which is what lets the
        // findViewById calls below find them.
        inflater.inflate(getLayoutId(), this);

        // Find everything
        selectLoginBox = (RelativeLayout) findViewById(R.id.relative_select_login);
        selectLoginBox.setOnClickListener(boxClickListener);
        gwfLoginBox = (RelativeLayout) findViewById(R.id.relative_gwf_login);
        gwfLoginBox.setOnClickListener(boxClickListener);
        troubleView = findViewById(R.id.relative_trouble);
        troubleView.setOnClickListener(troubleClickListener);
        loginScroll = (ScrollView) findViewById(R.id.scroll_user_login);
        loginScroll.setOnTouchListener(this);
        connectButton = (Button) findViewById(R.id.button_connect);
        connectButton.setOnClickListener(connectClickListener);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        facebookButton = (Button) findViewById(R.id.button_login_facebook);
        facebookButton.setOnClickListener(facebookClickListener);
        gwfButton = (Button) findViewById(R.id.button_login_gwf);
        gwfButton.setOnClickListener(gwfClickListener);
        loginEdit = (EditText) findViewById(R.id.edit_login);
        loginEdit.setOnEditorActionListener(this);
        loginEdit.setOnKeyListener(this);
        // Uses the same id as troubleView, so both fields hold the same view; this second
        // setOnClickListener replaces the first with the same listener.
        troubleLinkView = findViewById(R.id.relative_trouble);
        troubleLinkView.setOnClickListener(troubleClickListener);

        // Legal text at the bottom
        legalText = (TextView) findViewById(R.id.text_legal);
        legalText.setText(Html.fromHtml(String.format("%s <sup><small>%s</small></sup>, " +
                    "version %s, %s", AppUtils.getCompanyName(getContext()),
                AppUtils.getBrand().isRegistered() ? "&reg;" : "&trade;", AppInfoHelper.getVersionName(getContext()),
                getContext().getString(R.string.txt_copyright))));

        // Copyright image
        copyrightImage = (ImageView) findViewById(R.id.image_copyright);
        copyrightImage.setOnClickListener(copyrightClickListener);
        
        // Support link
        supportLinkImage = (ImageView) findViewById(R.id.support_link);
        supportLinkImage.setOnClickListener(supportClickListener);

        // Styling
        Context ctx = getContext();

        // Brand images
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.image_login_logo), BackgroundThemeKey.LoginLogo, R.drawable.ex_login_logo);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.image_login_icon), BackgroundThemeKey.LoginIcon, R.drawable.ex_login_icon);
        
        // Buttons
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.button_cancel), ButtonThemeKey.CancelButton, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.button_connect), ButtonThemeKey.OkButton, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.image_copyright), ButtonThemeKey.CopyrightImage, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.button_login_facebook), BackgroundThemeKey.LoginFacebookButtonBackground, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.button_login_gwf), BackgroundThemeKey.LoginGwfButtonBackground, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.support_link), ButtonThemeKey.SupportLinkBackground, -1);
        
        // Background views
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.relative_gwf_login), BackgroundThemeKey.LoginBoxBackground, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.relative_select_login), BackgroundThemeKey.LoginBoxBackground, -1);
        ConfirmDialogFragment.applyTheme(ctx, findViewById(R.id.relative_trouble), BackgroundThemeKey.ProblemsBoxBackground, -1);
    }

    public void setDataSource(UserLoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(UserLoginDelegate delegate) {
        this.delegate = delegate;
    }

    public final void refreshDataSource() {
        if (dataSource != null) {
            UserLoginDataSource source = dataSource;
        }
    }

    /**
     * Wraps the action in a PostActionRunnable and queues it on this view's message queue, so it
     * runs later on the UI thread, after the current event finishes, not inside the caller.
     */
    public final void postAction(ViewState action) {
        post(new PostActionRunnable(this, action));
    }

    /**
     * submitLogin passes no arguments, so the typed text can only be read here or through
     * getLoginEdit.
     */
    public final String getUsername() {
        return loginEdit.getText().toString();
    }

    /**
     * All three constructors call initViews after super, so every widget field is assigned once
     * construction returns.
     */
    public UserLoginView(Context context) {
        super(context);
        initViews();
    }

    public UserLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Acts only on key release: ENTER on ACTION_UP submits, and every other key or action passes
     * through. Returning false leaves the event unconsumed, so the text field still handles it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                submitLogin();
            }
        }

        return false;
    }

    /**
     * A non-null event submits only on its first ACTION_DOWN (repeat count 0), so holding ENTER
     * does not submit again and again. A null event, as an IME action can send, submits at once.
     * In both cases only IME_ACTION_UNSPECIFIED or IME_ACTION_DONE submit, and returning true
     * marks the action as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.edit_login) {
            if (event != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            submitLogin();
                            return true;
                        }
                    }
                }
            } else {
                if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitLogin();
                    return true;
                }
            }
        }

        return false;
    }

    private void submitLogin() {
        // The keyboard is hidden through the login field's window token before the delegate runs,
        // and it is hidden even when no delegate is set.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginEdit.getWindowToken(), 0);

        // Submit
        if (delegate != null) {
            delegate.onSubmitEmail();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records where a touch starts so the matching ACTION_UP can compare positions.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only an exactly unchanged Y counts as a tap. A down at 120.0 and an up at 120.0 hide
            // the keyboard, while an up at 95.5 after dragging leaves it open. Returning false
            // below lets the ScrollView still scroll.
            if (lastTouchY == event.getY()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginEdit.getWindowToken(), 0);
            }
        }

        return false;
    }
}

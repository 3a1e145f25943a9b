/*
 * Shows a full-screen dialog of login choices: Facebook, email, Google only when a billing helper
 * exists, and SSO only when the user center reports a device token. It also offers help, terms and
 * privacy links. Each choice reports one of the ACTION_ strings, together with the dialog id, to a
 * listener through onPositiveButtonClicked; login choices dismiss the dialog first, while links
 * leave it open. The listener defaults to the host activity when that is a BaseActivity. The
 * dialog id survives recreation through the saved-state bundle, and cancelling is reported to the
 * same listener.
 */
package com.meldelix.scramble.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

public class UserLoginOptionsDialogFragment extends DialogIdDialogFragment {

  private static final String BUNDLE_DIALOG_ID = "dialogId";
  /**
   * Sent as the second argument of onPositiveButtonClicked; the listener tells the chosen option
   * apart only by these strings.
   */
  public static final String ACTION_MORE_INFO = "moreInfo";
  public static final String ACTION_TERMS_OF_SERVICES = "termsOfServices";
  public static final String ACTION_PRIVACY_POLICY = "privacyPolicy";
  public static final String ACTION_LOGIN_SSO = "loginSSO";
  public static final String ACTION_LOGIN_EMAIL = "loginEmail";
  public static final String ACTION_LOGIN_GOOGLE = "loginGoogle";
  public static final String ACTION_LOGIN_FB = "loginFB";

  /**
   * Can be null when the host is not a BaseActivity and no listener was set; every callback checks
   * for null first, so clicks then only log analytics and, for logins, dismiss.
   */
  private WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener mDialogListener;
  private int mDialogId;

  /**
   * The id is stored in the field rather than in fragment arguments, so after recreation it comes
   * back only through onSaveInstanceState and onCreate.
   */
  public static UserLoginOptionsDialogFragment newInstance(Context context, int dialogId) {

    final UserLoginOptionsDialogFragment frag = new UserLoginOptionsDialogFragment();
    frag.mDialogId = dialogId;
    return frag;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      savedInstanceState.putInt(BUNDLE_DIALOG_ID, mDialogId);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Fullscreen);
    setCancelable(true);

    // Restores the id saved above; if the key is absent the id falls back to 0.
    if (savedInstanceState != null) {
      mDialogId = savedInstanceState.getInt(BUNDLE_DIALOG_ID, 0);
    }

    // Keeps a listener already given through setDialogListener. Otherwise it casts a BaseActivity
    // host to the listener type, which throws ClassCastException if that activity does not
    // implement it.
    if (mDialogListener == null) {
      FragmentActivity activity = getActivity();
      if (activity instanceof BaseActivity) {
        setDialogListener((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) activity);
      }
    }
    // Runs on every onCreate, so a recreated dialog logs the view event again.
    Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.VIEW);

    // start listening to install
    ManagerRegistry.getInstallTracker().trackLoginScreen();
  }

  @Override
  @SuppressLint("NewApi")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Transparent window background
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

    // attachToRoot is false because the dialog fragment attaches the returned view itself.
    final View rootView = inflater.inflate(R.layout.user_login_options_fragment, container, false);
    final View buttonsBackground = rootView.findViewById(R.id.user_login_options_container);
    UiUtils.applyRoundedBackground(getActivity(), buttonsBackground, false);

    final ViewGroup loginFbButton =
      (ViewGroup) rootView.findViewById(R.id.user_login_options_facebook_container);
    loginFbButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.FB_CONNECT);
        facebookLogin();
      }
    });

    final ViewGroup googlePlusButton =
      (ViewGroup) rootView.findViewById(R.id.user_login_options_googleplus_container);
    // hide google login button if there is no billing helper
    if (ScrambleApplication.getInstance().getBillingHelper() != null) {
      googlePlusButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.G_LOGIN);
          googlePlusLogin();
        }
      });
    } else {
      googlePlusButton.setVisibility(View.GONE);
    }

    final ViewGroup loginEmailButton =
      (ViewGroup) rootView.findViewById(R.id.user_login_options_email_container);
    loginEmailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.GWF_LOGIN);
        emailLogin();
      }
    });

    final ViewGroup ssoLoginButton =
      (ViewGroup) rootView.findViewById(R.id.user_login_options_sso_container);
    // if actual DeviceZLiveSSOToken exists, enable this button
    if (ManagerRegistry.getUserCenter().hasDeviceZLiveSSOToken()) {
      // Visibility is set on both branches, so the layout's default visibility does not decide
      // what shows.
      ssoLoginButton.setVisibility(View.VISIBLE);
      ssoLoginButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.SSO_CONNECT);
          wordsSSOLogin();
        }
      });
    } else {
      ssoLoginButton.setVisibility(View.GONE);
    }

    // The trouble link and the more-info link below log the same TROUBLE class and open the same
    // page.
    final TextView troubleInfo =
      (TextView) rootView.findViewById(R.id.user_login_options_trouble);
    troubleInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.TROUBLE);
        showMoreInfoPage();
      }
    });

    final TextView moreInfo =
      (TextView) rootView.findViewById(R.id.user_login_options_more_info);
    moreInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.CLICK, ZtClass.TROUBLE);
        showMoreInfoPage();
      }
    });

    final TextView termsOfServices =
      (TextView) rootView.findViewById(R.id.user_login_options_terms_of_services_info);
    // Unlike the other handlers, the terms and privacy links log no analytics click.
    termsOfServices.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTermsOfServicesPage();
      }
    });

    final TextView privacyPolicy =
            (TextView) rootView.findViewById(R.id.user_login_options_privacy_policy_info);
    privacyPolicy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPrivacyPolicyPage();
      }
    });

    // Don't cancel on touch outside, we will send a canceled signal back to the activity in onCancel
    getDialog().setCanceledOnTouchOutside(false);

    return rootView;
  }

  /**
   * Call this before onCreate to replace the activity default; onCreate only fills the listener
   * when it is still null.
   */
  public void setDialogListener(WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener) {
    mDialogListener = listener;
  }

  /**
   * The link handlers do not dismiss, so the dialog stays open behind whatever the listener shows.
   */
  protected void showMoreInfoPage() {
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_MORE_INFO);
    }
  }

    protected void showTermsOfServicesPage() {
        if (mDialogListener != null) {
            mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_TERMS_OF_SERVICES);
        }
    }

  protected void showPrivacyPolicyPage() {
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_PRIVACY_POLICY);
    }
  }

  protected void wordsSSOLogin() {
    // Dismisses before notifying; the state-loss variant keeps this from throwing if the activity
    // has already saved its state.
    dismissAllowingStateLoss();
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_LOGIN_SSO);
    }
  }

  /**
   * Same sequence as the SSO login, reporting ACTION_LOGIN_EMAIL.
   */
  protected void emailLogin() {
    dismissAllowingStateLoss();
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_LOGIN_EMAIL);
    }
  }

  /**
   * Only reachable when a billing helper existed while the view was built.
   */
  protected void googlePlusLogin() {
    dismissAllowingStateLoss();
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_LOGIN_GOOGLE);
    }
  }

  /**
   * Same sequence as the other logins, reporting ACTION_LOGIN_FB.
   */
  protected void facebookLogin() {
    dismissAllowingStateLoss();
    if (mDialogListener != null) {
      mDialogListener.onPositiveButtonClicked(mDialogId, ACTION_LOGIN_FB);
    }
  }

  /**
   * Still reached through the back key, since the dialog is cancelable while outside touches are
   * switched off. The listener gets a null action and false.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (mDialogListener != null) {
      mDialogListener.onDialogCanceled(mDialogId, null, false);
    }
  }


  /**
   * Returns the id given to newInstance or restored from state, so the listener can match
   * callbacks to this dialog.
   */
  @Override
  public int getDialogId() {
    return mDialogId;
  }

}

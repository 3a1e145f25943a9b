/*
 * Shows the terms of service from a URL in a WebView and keeps the content and accept button
 * hidden behind a progress bar until the page finishes loading or fails. A load failure opens an
 * alert dialog with request code 8, and its positive button reports onCancel to the listener. The
 * accept button sets RESULT_OK on the host activity and then reports onClose. Back presses are
 * swallowed, so the user can leave only through the listener callbacks.
 */
package com.meldelix.scramble.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

public class TermsOfServiceFragment extends com.meldelix.scramble.ui.base.BaseFragment {
  protected Button mOKButton;
  protected WebView mTOSWebView;
  protected ProgressBar mProgressBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout comes from getLayoutId so a subclass can swap it, but the new layout must still
    // contain all three ids looked up below.
    View rootView = inflater.inflate(this.getLayoutId(), container, false);
    this.mTOSWebView = (WebView)rootView.findViewById(R.id.terms_of_service_content);
    // Both callbacks reveal the page and button; only the error path also raises the failure
    // dialog.
    this.mTOSWebView.setWebViewClient(new WebViewClient() {
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoadingIndicator();
      }

      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        hideLoadingIndicator();
        onLoadingError();
      }
    });
    // The load starts here, but its callbacks arrive later on the UI thread, after the button and
    // progress bar below are assigned, which hideLoadingIndicator needs.
    this.mTOSWebView.loadUrl(ScrambleApplication.getInstance().getTermsOfServiceUrl());
    this.mOKButton = (Button)rootView.findViewById(R.id.terms_of_service_accept);
    this.mOKButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The result is set before the listener is told to close, so whoever reads the activity
        // result sees acceptance.
        getActivity().setResult(Activity.RESULT_OK);
        finishFragment();
      }
    });
    this.mProgressBar = (ProgressBar)rootView.findViewById(R.id.terms_of_service_progress);
    // This must run after all three views are looked up, because it changes the visibility of each
    // one.
    showLoadingIndicator();
    return rootView;
  }

  protected int getLayoutId() {
    return R.layout.terms_of_service;
  }

  @Override
  public TermsOfServiceFragmentListener getFragmentListener() {
    return (TermsOfServiceFragmentListener)super.getFragmentListener();
  }

  @Override
  public void onPositiveButtonClicked(int requestCode, String tag) {
    // 8 is the request code of the load-error dialog
    if (requestCode == 8) {
      if (this.getFragmentListener() != null) {
        this.getFragmentListener().onCancel(this);
      }

    } else {
      super.onPositiveButtonClicked(requestCode, tag);
    }
  }

  @Override
  public boolean onBackPressed() {
    // consume the back press so it never leaves this screen
    return true;
  }

  private void showLoadingIndicator() {
    this.mProgressBar.setVisibility(View.VISIBLE);
    this.mTOSWebView.setVisibility(View.GONE);
    this.mOKButton.setVisibility(View.GONE);
  }

  /**
   * Undoes showLoadingIndicator and is called from both WebViewClient callbacks.
   */
  final void hideLoadingIndicator() {
    this.mProgressBar.setVisibility(View.GONE);
    this.mTOSWebView.setVisibility(View.VISIBLE);
    this.mOKButton.setVisibility(View.VISIBLE);
  }

  public void onLoadingError() {
    // The request code 8 passed here is what routes this dialog's OK press to the cancel branch of
    // onPositiveButtonClicked.
    WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(this.getContext(), 8);
    builder.setTitle(this.getSafeString(R.string.error_message_terms_of_service_load_failed_title));
    builder.setMessage(this.getSafeString(R.string.error_message_terms_of_service_load_failed_message));
    builder.setPositiveButton(R.string.general_ok);
    builder.setCancelable(true);
    showDialog(builder.create());
  }

  protected void finishFragment() {
    // With no listener attached, pressing accept only sets the activity result and the screen
    // stays.
    if (getFragmentListener() != null) {
      getFragmentListener().onClose(this);
    }
  }

  /**
   * onClose follows acceptance, and onCancel follows dismissal of the load-error dialog.
   */
  public interface TermsOfServiceFragmentListener extends WFBaseFragmentListener {
    void onClose(TermsOfServiceFragment fragment);
    void onCancel(TermsOfServiceFragment fragment);
  }
}

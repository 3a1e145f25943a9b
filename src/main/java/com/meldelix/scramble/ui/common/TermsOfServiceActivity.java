/*
 * Hosts a TermsOfServiceFragment and ends when the fragment reports a choice. A close returns
 * RESULT_OK and a cancel returns RESULT_CANCELED, so the launching screen can tell them apart.
 */
package com.meldelix.scramble.ui.common;

import android.os.Bundle;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;

public class TermsOfServiceActivity extends BaseActivity
    implements TermsOfServiceFragment.TermsOfServiceFragmentListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    loadInitialFragment();
  }

  @Override
  protected TermsOfServiceFragment newFragment() {
    return new TermsOfServiceFragment();
  }

  @Override
  public String getActionBarTitle() {
    return getResources().getString(R.string.terms_of_service_header_title);
  }

  @Override
  public void onClose(TermsOfServiceFragment termsOfServiceFragment) {
    // The result is set before finish() so it reaches the caller with the finished activity.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onCancel(TermsOfServiceFragment termsOfServiceFragment) {
    setResult(RESULT_CANCELED);
    finish();
  }
}

/*
 * Wraps another WebViewClient and forwards its overridden callbacks to that delegate, adding a
 * UrlInterceptor at two points. When a URL loads, the interceptor is asked first and the delegate
 * is asked only if the interceptor declines. When a page finishes, the delegate runs first and
 * then the interceptor is told. Any WebViewClient callback not overridden here falls to
 * WebViewClient's own default instead of the delegate, so a new callback the delegate needs must
 * be added as another forwarding override.
 */
package com.meldelix.scramble;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DelegatingWebViewClient extends WebViewClient {
  private final WebViewClient delegate;
  private final UrlInterceptor urlInterceptor;

  DelegatingWebViewClient(final WebViewClient delegate, final UrlInterceptor urlInterceptor) {
    this.delegate = delegate;
    this.urlInterceptor = urlInterceptor;
  }

  /**
   * Uses || so the calls short-circuit. If the interceptor returns true, the load is overridden
   * and the delegate's shouldOverrideUrlLoading is never called. If it returns false, the
   * delegate's answer decides.
   */
  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    return urlInterceptor.shouldOverrideUrlLoading(view, url) || delegate.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    delegate.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(final WebView view, final String url) {
    delegate.onPageFinished(view, url);
    // Runs after the delegate, so the interceptor sees the page only once the delegate's own
    // finish handling is done.
    urlInterceptor.onPageLoaded(view);
  }

  @Override
  public void onLoadResource(final WebView view, final String url) {
    delegate.onLoadResource(view, url);
  }

  /**
   * Returns the delegate's response unchanged. A null result lets the WebView load the resource
   * itself.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
    return delegate.shouldInterceptRequest(view, url);
  }

  /**
   * Used only on Lollipop and later, where the WebView passes a WebResourceRequest. The annotation
   * is there for lint and adds no runtime check.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
    return delegate.shouldInterceptRequest(view, request);
  }

  @Override
  public void onTooManyRedirects(final WebView view, final Message cancelMsg, final Message continueMsg) {
    delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  @Override
  public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    delegate.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
    delegate.onFormResubmission(view, dontResend, resend);
  }

  @Override
  public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
    delegate.doUpdateVisitedHistory(view, url, isReload);
  }

  /**
   * Whether to proceed or cancel is left wholly to the delegate through the handler it receives.
   */
  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
    delegate.onReceivedSslError(view, handler, error);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
    delegate.onReceivedClientCertRequest(view, request);
  }

  @Override
  public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
    delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  /**
   * The delegate's boolean decides whether the WebView gives up the key event.
   */
  @Override
  public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
    return delegate.shouldOverrideKeyEvent(view, event);
  }

  @Override
  public void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
    delegate.onUnhandledKeyEvent(view, event);
  }

  @Override
  public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
    delegate.onScaleChanged(view, oldScale, newScale);
  }

  @Override
  public void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args) {
    delegate.onReceivedLoginRequest(view, realm, account, args);
  }
}

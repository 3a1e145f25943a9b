/*
 * Wraps a WebView and a progress bar inflated from one layout. init installs a GWFWebViewClient
 * created around this view, enables JavaScript and turns off zoom support. A data source must be
 * set before loadPage, which takes the URL and optional extra headers from it, while loadUI loads
 * a given URL and then runs a script. goBack lets a caller try back navigation inside the page
 * history before handling back itself.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meldelix.scramble.GWFWebViewClient;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.WebViewDataSource;
import com.meldelix.scramble.WebViewDelegate;

import java.util.Map;

public class GWFWebView extends RelativeLayout
{
  private WebViewDataSource dataSource;
  private WebViewDelegate delegate;
  private WebView webView = null;
  private ProgressBar progressBar = null;
  /**
   * Created with this view as its argument; the static getters below expose the progress bar and
   * delegate to code outside the class.
   */
  private final WebViewClient webViewClient = new GWFWebViewClient(this);

  public static ProgressBar getProgressBar(GWFWebView view)
  {
    return view.progressBar;
  }

  public static WebViewDelegate getDelegate(GWFWebView view)
  {
    return view.delegate;
  }

  public GWFWebView(Context context)
  {
    super(context);
    init();
  }

  public GWFWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public GWFWebView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private void init()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.wffwk_gwf_web, this);
    this.progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    this.webView = ((WebView)findViewById(R.id.web_view));
    // If the layout has no web view, no client or settings are applied.
    if (this.webView != null)
    {
      this.webView.setWebViewClient(this.webViewClient);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setSupportZoom(false);
    }
  }

  public void setDataSource(WebViewDataSource dataSource)
  {
    this.dataSource = dataSource;
  }

  public void setDelegate(WebViewDelegate delegate)
  {
    this.delegate = delegate;
  }

  // Navigates back in the page history; returns whether that was possible
  public final boolean goBack()
  {
    // Returns false without navigating when there is no web view or no history to go back to.
    boolean wentBack;
    if ((this.webView != null) && (this.webView.canGoBack()))
    {
      this.webView.goBack();
      wentBack = true;
    }
    else
    {
      wentBack = false;
    }
    return wentBack;
  }

  public final void loadPage()
  {
    // A null header map selects the plain loadUrl path below.
    Map<String, String> headers = this.dataSource.getHeaders();
    if (headers != null)
    {
      WebView view = this.webView;
      String url = this.dataSource.getUrl();
      if (view != null)
      {
        // Extra headers are only passed along where the platform supports them
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
          view.loadUrl(url, headers);
        }
        else
        {
          view.loadUrl(url);
        }
      }
    }
    else
    {
      this.webView.loadUrl(this.dataSource.getUrl());
    }
  }

  /**
   * Loads url (if any), then runs script (if any) in the page.
   */
  public final void loadUI(String url, String script)
  {
    if (this.webView == null)
      return;
    if (url != null)
      this.webView.loadUrl(url);
    // A javascript: URL makes the WebView run the script in the page, here after the url load has
    // been requested.
    if (script != null)
      this.webView.loadUrl("javascript:" + script);
  }

  public final String getUrl()
  {
    return this.webView.getUrl();
  }
}

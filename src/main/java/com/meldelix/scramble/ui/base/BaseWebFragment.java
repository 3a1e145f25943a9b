package com.meldelix.scramble.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.WebViewDelegate;
import com.meldelix.wfframework.ui.general.GWFWebView;

public class BaseWebFragment
  extends BaseFragment
  implements WebViewDelegate
{
  private GWFWebView mWebView;
  
  protected int getLayoutIdentifier()
  {
    return R.layout.web_fragment;
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    Object localObject = paramLayoutInflater.inflate(getLayoutIdentifier(), paramViewGroup, false);
    this.mWebView = ((GWFWebView)((View)localObject).findViewById(R.id.gwf_web_view));
    // If the layout has no web view, the listener is asked to close, but the inflated view is
    // still returned.
    if (this.mWebView == null)
    {
      if (getFragmentListener() != null) {
        getFragmentListener().onClose(this);
      }
    }
    else
    {
      String url = null;
      String script = null;
      Bundle localBundle = getArguments();
      // JSCRIPT is read only when a URL key is present. Otherwise loadUI gets null for both.
      if ((localBundle != null) && (localBundle.containsKey("URL")))
      {
        url = localBundle.getString("URL");
        script = localBundle.getString("JSCRIPT");
      }
      this.mWebView.setDelegate(this);
      this.mWebView.loadUI(url, script);
    }
    return (View)localObject;
  }
  
  public boolean onBackPressed()
  {
    // Back steps through web history first, and falls through to the default when there is none.
    if ((this.mWebView != null) && (this.mWebView.goBack())) {
      return true;
    }
    return super.onBackPressed();
  }
  
  public BaseWebFragmentListener getFragmentListener()
  {
    // Throws ClassCastException if the host listener is a WFBaseFragmentListener of another kind.
    return (BaseWebFragmentListener)super.getFragmentListener();
  }
  
  public void onLoadComplete(long paramLong) {}

  public void onPageLoaded(GWFWebView paramGWFWebView) {}
  
  public void onCloseClick(GWFWebView paramGWFWebView)
  {
    if (getFragmentListener() != null) {
      getFragmentListener().onClose(this);
    }
  }

  /**
   * Implemented by the host. onClose is called on a close click or when the layout has no web view.
   */
  public abstract interface BaseWebFragmentListener
    extends WFBaseFragmentListener
  {
    public abstract void onClose(BaseWebFragment paramBaseWebFragment);
  }
}

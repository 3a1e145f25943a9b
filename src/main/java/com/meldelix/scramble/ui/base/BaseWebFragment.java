/*
 * Fragment that hosts a GWFWebView, loads it from its arguments, and passes close requests and
 * back presses between the view and the activity's BaseWebFragmentListener.
 */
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
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Object view = inflater.inflate(getLayoutIdentifier(), container, false);
    this.mWebView = ((GWFWebView)((View)view).findViewById(R.id.gwf_web_view));
    // Without the web view in the layout, the listener is asked to close at once, and the inflated
    // view is still returned.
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
      Bundle arguments = getArguments();
      // The script is read only when a URL key exists; otherwise loadUI gets null for both.
      if ((arguments != null) && (arguments.containsKey("URL")))
      {
        url = arguments.getString("URL");
        script = arguments.getString("JSCRIPT");
      }
      this.mWebView.setDelegate(this);
      this.mWebView.loadUI(url, script);
    }
    return (View)view;
  }
  
  public boolean onBackPressed()
  {
    // Back is consumed while goBack reports a step back in the web history; otherwise the base
    // result, false, is returned.
    if ((this.mWebView != null) && (this.mWebView.goBack())) {
      return true;
    }
    return super.onBackPressed();
  }
  
  public BaseWebFragmentListener getFragmentListener()
  {
    // The cast assumes any listener set in onAttach implements BaseWebFragmentListener; a null
    // listener passes through as null.
    return (BaseWebFragmentListener)super.getFragmentListener();
  }
  
  public void onLoadComplete(long loadTimeMillis) {}

  public void onPageLoaded(GWFWebView view) {}
  
  public void onCloseClick(GWFWebView view)
  {
    if (getFragmentListener() != null) {
      getFragmentListener().onClose(this);
    }
  }

  public abstract interface BaseWebFragmentListener
    extends WFBaseFragmentListener
  {
    public abstract void onClose(BaseWebFragment fragment);
  }
}

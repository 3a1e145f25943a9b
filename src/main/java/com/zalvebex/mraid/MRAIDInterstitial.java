/*
 * Wraps a WebView with JavaScript enabled, which loads the creative's HTML during construction and
 * shows it in a full-screen dialog. Links the page follows go through handleCommand: mraid
 * commands drive the listener and dismissal, and any other link goes to the native browser
 * handler. Dismissing or cancelling clears mDialog and destroys the web view.
 */
package com.zalvebex.mraid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvebex.mraid.internal.MRAIDLog;

/**
 * A full-screen rich media creative in a web view. The creative answers through mraid:// links:
 * close, accept, reject, replay and open?url=...
 */
public class MRAIDInterstitial {
    private static final String TAG = "MRAIDInterstitial";

    private final Context mContext;
    private final MRAIDInterstitialListener mListener;
    private final MRAIDNativeFeatureListener mNativeFeatureListener;
    private final String[] mSupportedFeatures;
    private final WebView mWebView;
    private Dialog mDialog;
    /**
     * mFailed stops a later page-finished event from reporting a load after an error. mLoaded
     * stops an error that arrives after the load from reporting a failure.
     */
    private boolean mLoaded;
    private boolean mFailed;

    public MRAIDInterstitial(Context context, String baseUrl, String html, int backgroundColor, String[] supportedFeatures,
                             MRAIDInterstitialListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        mContext = context;
        mListener = listener;
        mNativeFeatureListener = nativeFeatureListener;
        mSupportedFeatures = supportedFeatures;
        mWebView = new WebView(context);
        mWebView.setBackgroundColor(backgroundColor);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mLoaded && !mFailed) {
                    mLoaded = true;
                    MRAIDLog.d(TAG, "loaded");
                    if (mListener != null) mListener.mraidInterstitialLoaded(MRAIDInterstitial.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!mLoaded) {
                    mFailed = true;
                    if (mListener != null) mListener.mraidInterstitialFailedToLoad(MRAIDInterstitial.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleCommand(url);
            }
        });
        // Loading starts inside the constructor, so the listener must be passed in here to hear
        // the result.
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    boolean handleCommand(String url) {
        Uri uri = Uri.parse(url);
        // A link outside the mraid scheme goes to the browser handler instead of loading in place.
        // With no handler, returning false lets the web view load the link itself.
        if (!"mraid".equals(uri.getScheme())) {
            if (mNativeFeatureListener != null) {
                mNativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
                return true;
            }
            return false;
        }
        String command = uri.getHost();
        if ("accept".equals(command)) {
            if (mListener != null) mListener.mraidInterstitialAcceptPressed(this);
            // Accept and reject dismiss the creative without calling mraidInterstitialHide; only
            // close and a cancel report the hide.
            dismiss();
        } else if ("reject".equals(command)) {
            if (mListener != null) mListener.mraidInterstitialRejectPressed(this);
            dismiss();
        } else if ("replay".equals(command)) {
            if (mListener != null) mListener.mraidInterstitialReplayVideoPressed(this);
        } else if ("open".equals(command)) {
            String target = uri.getQueryParameter("url");
            if (target != null && mNativeFeatureListener != null) mNativeFeatureListener.mraidNativeFeatureOpenBrowser(target);
        } else if ("close".equals(command)) {
            close();
        }
        // Every mraid link is consumed, including unknown commands, which do nothing.
        return true;
    }

    public void show() {
        // A second show while the dialog is already up is ignored.
        if (mDialog != null) return;
        mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mDialog.getWindow() != null) mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // A cancel, such as from the back key, clears the dialog and destroys the web view
                // before reporting the hide, leaving the same state as close.
                mDialog = null;
                destroyWebView();
                if (mListener != null) mListener.mraidInterstitialHide(MRAIDInterstitial.this);
            }
        });
        mDialog.show();
        if (mListener != null) mListener.mraidInterstitialShow(this);
    }

    /** Closes the creative; the listener hears that it was hidden. */
    public void close() {
        if (dismiss() && mListener != null) mListener.mraidInterstitialHide(this);
    }

    /**
     * Returns whether there was a dialog to dismiss; close uses this to avoid reporting a second
     * hide.
     */
    private boolean dismiss() {
        if (mDialog == null) return false;
        Dialog d = mDialog;
        // The field is cleared before the dismiss, so any re-entrant call finds no dialog and
        // returns false.
        mDialog = null;
        d.dismiss();
        destroyWebView();
        return true;
    }

    private void destroyWebView() {
        if (mWebView.getParent() instanceof ViewGroup) ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }
}

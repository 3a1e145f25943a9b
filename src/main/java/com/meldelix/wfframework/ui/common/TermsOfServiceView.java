/*
 * Shows the terms page in a web view under an effective-date banner, with an OK button. It starts
 * with only a progress bar visible, and showContent later hides the bar and reveals the page and
 * the button. Callers set a data source, which supplies the date, and a delegate, then call bind
 * to fill in the banner and start loading the page. The static getDelegate and showContent give
 * code outside the class access to the private delegate and views.
 */
package com.meldelix.wfframework.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.ButtonThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.TermsOfServiceDataSource;
import com.meldelix.scramble.TermsOfServiceDelegate;
import com.meldelix.scramble.TermsOfServiceOkListener;
import com.meldelix.scramble.TermsOfServiceWebViewClient;
import com.meldelix.scramble.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TermsOfServiceView extends RelativeLayout {
    /*
     * UI Components
     */
    private TextView bannerText;
    private WebView webView;
    private Button okButton;
    private ProgressBar progressBar;
    
    /*
     * Reference to data source and delegate
     */
    private TermsOfServiceDataSource dataSource;
    private TermsOfServiceDelegate delegate;

    /*
     * Web view client for the terms page
     */
    private final WebViewClient webViewClient = new TermsOfServiceWebViewClient(this);

    /*
     * Click listener for OK button
     */
    private final View.OnClickListener okClickListener = new TermsOfServiceOkListener(this);

    public static TermsOfServiceDelegate getDelegate(TermsOfServiceView view) {
        return view.delegate;
    }

    // Hides the progress bar and shows the page and the OK button
    public static void showContent(TermsOfServiceView view) {
        view.progressBar.setVisibility(View.GONE);
        view.webView.setVisibility(View.VISIBLE);
        view.okButton.setVisibility(View.VISIBLE);
    }

    public TermsOfServiceView(final Context context) {
        super(context);
        init();
    }

    public TermsOfServiceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TermsOfServiceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Every constructor calls this. It inflates the layout into this view, looks up the child
     * views and puts them in the loading state.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.wffwk_terms_of_service, this);
        
        bannerText = (TextView)findViewById(R.id.text_banner);
        
        webView = (WebView)findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.WHITE);
        // webViewClient is already set here because field initializers run after super() returns
        // and before init() is called.
        webView.setWebViewClient(webViewClient);
        
        okButton = (Button)findViewById(R.id.button_ok);
        okButton.setOnClickListener(okClickListener);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Loading state: only the progress bar shows until showContent is called.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        ConfirmDialogFragment.applyButtonTheme(getContext(), findViewById(R.id.button_ok),
                ButtonThemeKey.OkButton, Color.WHITE);
    }

    public void setDataSource(TermsOfServiceDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    public void setDelegate(TermsOfServiceDelegate delegate) {
        this.delegate = delegate;
    }
    
    /**
     * setDataSource must be called first, since the date is read from the data source at once.
     */
    public final void bind() {
        Date date = dataSource.getEffectiveDate();
        if (date != null) {
            // The pattern gives the full month name, a two-digit day and a four-digit year, in the
            // default locale.
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
            bannerText.setText(getContext().getString(R.string.txt_effective_date,
                    format.format(date)));
        } else {
            // With no date, the same string resource is filled with an empty string, so the banner
            // still shows its text.
            bannerText.setText(getContext()
                    .getString(R.string.txt_effective_date, ""));
        }
        
        // The terms page's address comes from the app's settings.
        String url = AppUtils.getTermsUrl(getContext());
        webView.loadUrl(url);
    }
}

/*
 * Shows a news tab with a one-line ticker, a web view panel that slides in and out, and a badge
 * for unviewed news. The tab, ticker and web client are handled by helper objects built with this
 * view. The public static get and set methods give outside code access to private state such as
 * load state, fetch flag, items, indices, URLs and refresh time. refreshIfStale starts background
 * fetcher threads only when more than an hour has passed since lastRefreshTime, applyTabState
 * opens the panel or starts loading the page, and collapse slides the panel back up. setNewsUrls
 * must be called before refreshIfStale can start a news fetch.
 */
package com.meldelix.wfframework.ui.newsticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelix.scramble.NewsThemeKey;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.NewsCollapseAnimationListener;
import com.meldelix.scramble.NewsExpandAnimationListener;
import com.meldelix.scramble.NewsTabClickListener;
import com.meldelix.scramble.NewsTickerClickListener;
import com.meldelix.scramble.NewsWebViewClient;
import com.meldelix.scramble.NewsUrlFetcher;
import com.meldelix.scramble.NewsFallbackFetcher;
import com.meldelix.scramble.NewsLoadState;
import com.meldelix.scramble.NewsItem;
import com.meldelix.scramble.NewsViewObserver;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;

import java.util.List;
import java.util.Random;

public class NewsView extends RelativeLayout {
	private boolean isExpanded = false;
	private boolean isTabSelected = false;
	private Button newsButton;
	private TextView tickerText;
	private WebView newsWebView;
	private Button newsBadge;
	/**
	 * Starts as NotLoaded. applyTabState loads the page in that state, expands the panel when
	 * Loaded, and does neither in any other state.
	 */
	private NewsLoadState loadState = NewsLoadState.NotLoaded;
	
	private NewsViewObserver observer;
	
	private String newsUrl;
	private String fallbackUrl;
	private String tickerLink;
	private String currentTickerUrl;
	
	private List<NewsItem> newsItems;
	/**
	 * Both indices start at -1 and change only through the static accessors.
	 */
	private int lastItemIndex = -1;
	private int selectedIndex = -1;
	private String pendingUrl;
	/**
	 * refreshIfStale does not start another news fetch thread while this is true; only setFetching
	 * changes it.
	 */
	private boolean fetching = false;
	/**
	 * 0 means never refreshed, so the first refreshIfStale call always passes the one-hour check.
	 */
	private long lastRefreshTime = 0;
	/**
	 * While this is false, every stale refreshIfStale call tries again to fill the ticker.
	 */
	private boolean tickerLoaded = false;
	private boolean badgeCleared = false;
	
	private static final String TAG = NewsView.class.getName();
	
	private View.OnClickListener tabClickListener = new NewsTabClickListener(this);
    private View.OnClickListener tickerClickListener = new NewsTickerClickListener(this);
    private WebViewClient webClient = new NewsWebViewClient(this);

	/**
	 * Each static setter below stores its value on the given view and returns that value
	 * unchanged.
	 */
	public static int getLastItemIndex(NewsView view) {
		return view.lastItemIndex;
	}

	public static int setSelectedIndex(NewsView view, int selectedIndex) {
		view.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static long setLastRefreshTime(NewsView view, long lastRefreshTime) {
		view.lastRefreshTime = lastRefreshTime;
		return lastRefreshTime;
	}

	public static WebView getWebView(NewsView view) {
		return view.newsWebView;
	}

	public static NewsLoadState getLoadState(NewsView view) {
		return view.loadState;
	}

	public static NewsLoadState setLoadState(NewsView view, NewsLoadState loadState) {
		view.loadState = loadState;
		return loadState;
	}

	public static NewsViewObserver getObserver(NewsView view) {
		return view.observer;
	}

	public static String getCurrentTickerUrl(NewsView view) {
		return view.currentTickerUrl;
	}

	public static String setPendingUrl(NewsView view, String pendingUrl) {
		view.pendingUrl = pendingUrl;
		return pendingUrl;
	}

	/**
	 * Takes a raw List, but refreshTicker reads each element as a NewsItem, so only NewsItem
	 * objects may be stored.
	 */
	public static List setNewsItems(NewsView view, List newsItems) {
		view.newsItems = newsItems;
		return newsItems;
	}

	public static void performRefreshTicker(NewsView view) {
		view.refreshTicker();
	}

	/**
	 * Turns the tab text white, selects the view, shows the badge only when hasUnviewedNews is
	 * true and resets badgeCleared. The observer hears onNewsShown whatever the load state.
	 */
	public static void applyTabState(NewsView view, boolean hasUnviewedNews) {
		Analytics.getInstance().trackEvent("in_game_comm_channels", "news", "dropdown", "viewed", null, "1");
		view.setNewsButtonTextColor(Color.WHITE);
		view.setSelected(true);
		view.isTabSelected = true;
		view.badgeCleared = false;
		
		if (hasUnviewedNews) {
			view.newsBadge.setVisibility(View.VISIBLE);
		} else {
			view.newsBadge.setVisibility(View.GONE);
		}
		
		if (view.loadState == NewsLoadState.Loaded) {
			view.animatePanel(true);
		} else if (view.loadState == NewsLoadState.NotLoaded) {
			view.newsWebView.loadUrl(view.newsUrl);
		}
		
		if (view.observer != null) {
			view.observer.onNewsShown();
		}
	}

	public static boolean getExpanded(NewsView view) {
		return view.isExpanded;
	}

	public static boolean setFetching(NewsView view, boolean fetching) {
		view.fetching = fetching;
		return fetching;
	}

	public static int getSelectedIndex(NewsView view) {
		return view.selectedIndex;
	}

	public static int setLastItemIndex(NewsView view, int lastItemIndex) {
		view.lastItemIndex = lastItemIndex;
		return lastItemIndex;
	}

	public static String getTickerLink(NewsView view) {
		return view.tickerLink;
	}

	public static String setTickerLink(NewsView view, String tickerLink) {
		view.tickerLink = tickerLink;
		return tickerLink;
	}

	public static void performAnimatePanel(NewsView view, boolean expand) {
		view.animatePanel(expand);
	}

	public static boolean getTabSelected(NewsView view) {
		return view.isTabSelected;
	}

	public static boolean setTickerLoaded(NewsView view, boolean tickerLoaded) {
		view.tickerLoaded = tickerLoaded;
		return tickerLoaded;
	}

	public static String getPendingUrl(NewsView view) {
		return view.pendingUrl;
	}

	public static boolean getBadgeCleared(NewsView view) {
		return view.badgeCleared;
	}

	public static String getNewsUrl(NewsView view) {
		return view.newsUrl;
	}

	/**
	 * Always sets badgeCleared to true and returns true.
	 */
	public static boolean markBadgeCleared(NewsView view) {
		view.badgeCleared = true;
		return true;
	}

	public static String getFallbackUrl(NewsView view) {
		return view.fallbackUrl;
	}

	/**
	 * With three items, nextInt(3) yields 0, 1 or 2, and that item's title and url become the
	 * ticker text and currentTickerUrl. A null or empty list shows the default text formatted with
	 * the game name and sets currentTickerUrl to null. This sets TextView text, so it must run on
	 * the UI thread.
	 */
	private void refreshTicker() {
        if ((newsItems != null) && (newsItems.size() > 0)) {
            Random r = new Random();
            
            int idx = r.nextInt(newsItems.size());
            tickerText.setText(newsItems.get(idx).title);
            currentTickerUrl = newsItems.get(idx).url;
        } else {
            currentTickerUrl = null;
            tickerText.setText(String.format(getContext().getString(R.string.txt_news_ticker_default),
            		AppUtils.getGameName(getContext())));
        }
    }

	public final void refreshIfStale() {
		// 3600000 ms is one hour; nothing happens if the last refresh is more recent than that.
		if ((System.currentTimeMillis() - lastRefreshTime) > 3600000) {
			// A fetch thread starts only when none is flagged as running and a news URL has been
			// set.
			if (!fetching && (newsUrl != null)) {
				new Thread(new NewsUrlFetcher(this)).start();
			}
			
			if (!tickerLoaded) {
				// Without a fallback URL, the ticker is filled from whatever items exist, which
				// may give the default text. With one, more than one item is needed, so zero or
				// one item starts a fallback fetch on a new thread instead.
				if (fallbackUrl == null) {
					refreshTicker();
				} else if ((newsItems != null) && (newsItems.size() > 1)) {
					refreshTicker();
				} else {
					new Thread(new NewsFallbackFetcher(this)).start();
				}
			}
		}
	}

	/**
	 * Hides the badge, deselects the view and slides it up by the web view's height plus one pixel
	 * over 500 ms; a 400 px web view ends at -401. setFillAfter keeps the view at that end
	 * position instead of snapping back.
	 */
	public final void collapse() {
		newsBadge.setVisibility(View.GONE);
	    setSelected(false);

	    TranslateAnimation animation = null;
	    animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(1.0f + newsWebView.getHeight()));
	    animation.setAnimationListener(new NewsCollapseAnimationListener(this));

	    animation.setFillEnabled(true);
	    animation.setFillAfter(true);
	    animation.setDuration(500);
	    
	    startAnimation(animation);
	    // The button text, observer call and isExpanded change right away, while the animation is
	    // still running.
	    newsButton.setText(R.string.txt_news);

	    if (observer != null) {
	      observer.onNewsHidden();
	    }
	    
	    isExpanded = false;
	}
	
	/**
	 * With expand true, slides the view down from minus the web view's height to 0 over 500 ms and
	 * shows the close text. With false, it only does the two steps at the end. Either way the tab
	 * text turns black and isTabSelected is cleared, undoing what applyTabState set.
	 */
	private void animatePanel(boolean expand) {
		if (expand) {
			isExpanded = true;
			
		    TranslateAnimation animation = null;
		    animation = new TranslateAnimation(0.0f, 0.0f, -newsWebView.getHeight(), 0.0f);
		    animation.setAnimationListener(new NewsExpandAnimationListener(this));
		    
		    animation.setFillEnabled(true);
		    animation.setFillBefore(false);
	    	animation.setDuration(500);

		    startAnimation(animation);
		    newsButton.setText(R.string.txt_close);
		}

		setNewsButtonTextColor(Color.BLACK);
		isTabSelected = false;
	}

	/**
	 * All three constructors call initViews, so every widget field is set once construction
	 * returns.
	 */
	public NewsView(Context context) {
		super(context);
		initViews(context);
	}

	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * initViews calls this during construction, so an override runs before a subclass's own fields
	 * are initialized.
	 */
	public int getLayoutId() {
		return R.layout.wffwk_news_view;
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutId(), this);

		// Web view
		newsWebView = (WebView) findViewById(R.id.news_webview);
		newsWebView.setBackgroundColor(Color.BLACK);
		newsWebView.setWebViewClient(webClient);

		// News button
		newsButton = (Button) findViewById(R.id.button_news);
		newsButton.setOnClickListener(tabClickListener);

		// Ticker text
		tickerText = (TextView) findViewById(R.id.button_ticker);
		// This welcome text stays until refreshTicker replaces it.
		tickerText.setText(String.format(getContext().getString(R.string.txt_welcome_to_words_android), AppUtils.getGameName(getContext())));
		tickerText.setOnClickListener(tickerClickListener);
	    
		// New articles badge
		newsBadge = (Button) findViewById(R.id.news_badge);
		// Hidden until applyTabState is called with hasUnviewedNews true.
		newsBadge.setVisibility(View.GONE);

		// Style 
		ConfirmDialogFragment.applyTheme(getContext(), newsButton, NewsThemeKey.NewsTabBackground, R.drawable.ex_news_tab_background);
		ConfirmDialogFragment.applyTheme(getContext(), tickerText, NewsThemeKey.NewsTickerBackground, R.drawable.ex_news_ticker_background);
		ConfirmDialogFragment.applyTheme(getContext(), newsBadge, NewsThemeKey.NewsBadgeImage, -1);
	}

	public void setNewsButtonTextColor(int color) {
		newsButton.setTextColor(color);
	}

	/**
	 * Either may be null. A null newsUrl keeps refreshIfStale from starting a news fetch, and a
	 * null fallbackUrl makes it fill the ticker from the existing items.
	 */
	public void setNewsUrls(String newsUrl, String fallbackUrl) {
		this.newsUrl = newsUrl;
		this.fallbackUrl = fallbackUrl;
	}

	/**
	 * Sets a touch listener on the tab alongside its click listener.
	 */
	public void setNewsButtonTouchListener(OnTouchListener tabTouchListener) {
		newsButton.setOnTouchListener(tabTouchListener);
	}

	public void setNewsViewObserver(NewsViewObserver observer) {
		this.observer = observer;
	}
}

/*
 * Connects the iElmelia VDO SDK as a banner or in-app adaptor. checkParameters fills an
 * IvdopiaConfigurator, and getNewAd, getAdType and run all read it. getNewAd sets up the SDK and
 * registers an IvdopiaLifecycleAdaptor that wraps a VdoListener. It then builds a positioned
 * banner wrapped for click tracking, or it asks the SDK to load and show an in-app ad. SDK
 * outcomes reach the adaptor listener as didLoad or failedToLoad. As an activity launcher source
 * it supplies a VDOWebActivity intent and reports launch failures as load failures.
 */
package com.rentavik.lib.component.networkcomponent.ivdopia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor.AdaptorAction;
import com.rentavik.lib.component.IRentavikAdaptor.RentavikAdType;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.component.networkcomponent.DelayedCallbackExecutor;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDO.AdEventListener;
import com.elmelia.client.android.VDOAdObject;
import com.elmelia.client.android.VDOBannerView;
import com.elmelia.client.android.VDOWebActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Adaptor for iElmelia banner and in-app ads. It supplies the VDOWebActivity intent as an activity
 * launcher source and is itself the delayed failure callback.
 */
final class IvdopiaAdaptor extends AbstractAdaptor implements IActivityLauncherSource, Runnable
{
	
	/**
	 * Delay given to the DelayedCallbackExecutor whose callback is this adaptor's run().
	 */
	public static final long CALLBACK_DELAY = 50L;

	private static final String NETWORK_NAME = "ivdopia";
	
	/**
	 * Package-private because VdoListener reads the ad type from it when it is built. It is null
	 * until the constructor runs and again after destroy().
	 */
	IvdopiaConfigurator mConfigurator;
	private VdoView mVdoView;
	
	
	/**
	 * Callback executor to handle IRentavikAdaptorListener#failedToLoad(String, boolean, String) 
	 */
	private final DelayedCallbackExecutor mFailedExecutor;

	/**
	 * The tag passed to the base is the bare tag, and mTag is then replaced with the suffixed form
	 * that the logging in VdoListener uses.
	 */
	IvdopiaAdaptor(final Context context, final String tag)
	{
		super(context, tag);
		mTag = tag + " IvdopiaAdaptor";
		mFailedExecutor = new DelayedCallbackExecutor(CALLBACK_DELAY, this);
		mConfigurator = new IvdopiaConfigurator();
	}

	
	/**
	 * Reports a failed load with a message chosen by ad type: a configured "inApp" type makes
	 * isInterstitial true, so the message is "Interstitial is not ready yet.".
	 */
	@Override
    public final void run() {
		String message;
		final boolean isInterstitial = mConfigurator.isInterstitial();
		if(isInterstitial) {
			message = "Interstitial is not ready yet.";
		}
		else {
			message = "Banner is not ready yet.";
		}
		getAdaptorListener().failedToLoad(NETWORK_NAME, isInterstitial, message);
    }
	
	/**
	 * Only parses the parameters; nothing is created here, so getNewAd depends on this having run
	 * first.
	 */
	@Override
	protected final void checkParameters(final Map<String, ?> parameters)
	{
		mConfigurator.initConfigurator(parameters);
	}
	
	/**
	 * Builds a new VdoView with the configured size and period 0, then places it in a fresh
	 * RelativeLayout. getNewAd reaches that layout only through getParent().
	 */
	private void createComponent()
	{
		final String bannerSize = mConfigurator.getBannerSize();
		
		mVdoView = new VdoView(getContext(), bannerSize, 0);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mVdoView.getLayoutParams();
		
		// Location code 0 ("top") pins the view to the top. Any other value, including 1 from
		// "bottom", pins it to the bottom.
		if ((mConfigurator.getBannerLocation() == IvdopiaConfigurator.BANNER_LOCATION_TOP_VALUE))
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
	    RelativeLayout layout = new RelativeLayout(getContext());
		layout.addView(mVdoView, params);
		layout.requestFocus();
	}
	
	/**
	 * After the base stop, clears the executor that holds the delayed failure callback.
	 */
	@Override
	public final void stop()
	{
		super.stop();
		mFailedExecutor.clear();
	}
	
	@Override
	public final void destroy()
	{
		super.destroy();
		mVdoView = null;
		mConfigurator = null;
	}
	
	/**
	 * The ClickAwareWrapper gets the adaptor listener, view id and network name along with the ad
	 * view as its child.
	 */
	private ViewGroup wrap(final View toWrap)
    {
        final ViewGroup wrapper = new ClickAwareWrapper(getContext(), getAdaptorListener(), getViewId(), NETWORK_NAME);
        wrapper.addView(toWrap);
        return wrapper;
    }
	
	
	/**
	 * Any code other than the banner code, such as 44290 for in-app, is treated as an
	 * interstitial.
	 */
	@Override
	public final RentavikAdType getAdType()
	{
		// 44291 is the banner ad type code
		return mConfigurator.getAdType().equals(Integer.valueOf(44291)) ? RentavikAdType.BANNER_AD_TYPE : RentavikAdType.INTERSTITIAL_AD_TYPE;
	}

	@Override
	public final String getNetworkName()
	{
		return NETWORK_NAME;
	}

	/**
	 * Each call initializes the SDK again with the app key and replaces its listener. For a banner
	 * it returns the wrapper around the RelativeLayout that holds the new VdoView. For in-app it
	 * starts the SDK's load-and-display and returns null, because no view is produced.
	 */
	@Override
	public final View getNewAd()
	{
		final Context context = getContext();
		VDO.initialize(mConfigurator.getAppKey(), context);
		VDO.setListener(new IvdopiaLifecycleAdaptor(new VdoListener(this), getViewId()));
		
		final boolean isInterstitial = mConfigurator.isInterstitial();
		ViewGroup view = null;
		if(!isInterstitial) {
			createComponent();
			view = wrap((View) mVdoView.getParent());
		} else {
			VDO.requestInApp(getContext()).loadAndDisplayAd(null, 30.0);
		}
		return view;
	}

	/**
	 * Precaching is the same as getNewAd, so a banner is built and requested at once.
	 */
	@Override
	public final View precacheAd() {
		return getNewAd();
	}

	/**
	 * Every action except PRECACHE_INTERSTITIAL is supported; the argument must be non-null.
	 */
	@Override
	public final boolean supports(final String which)
	{
		return !which.equals(AdaptorAction.PRECACHE_INTERSTITIAL.getCode());
	}

	
	@Override
	public final void beforeLaunch()
	{
		//nothing there to do
	}


	/**
	 * An explicit intent for VDOWebActivity with no extras or flags.
	 */
	@Override
	public final Intent getIntent()
	{
		final Intent intent = new Intent();
		intent.setClass(getContext(), VDOWebActivity.class);
		return intent;
	}


	@Override
	public final boolean isAllowedToLaunch()
	{
		return true;
	}


	/**
	 * A launch failure becomes a load failure that carries the given reason. onActivityNotFound
	 * also ends up here.
	 */
	@Override
	public final void onFailToLaunch(final String reason)
	{
		getAdaptorListener().failedToLoad(NETWORK_NAME, mConfigurator.isInterstitial(), reason);
	}


	@Override
	public final void onSuccesToLaunch()
	{
		//nothing to do
	}
	
	@Override
	public final void onActivityNotFound(final String reason)
	{
		onFailToLaunch(reason);
	}
	
	/**
	 * Receives SDK outcomes through IvdopiaLifecycleAdaptor. It holds the adaptor through a
	 * WeakReference, so the listener alone does not keep it reachable, and each callback does
	 * nothing once the adaptor has been collected. The interstitial flag is captured when the
	 * listener is built, which needs the configurator to be initialized by then. The no* callbacks
	 * report failedToLoad with an empty message, and the displayed/played callbacks report
	 * didLoad.
	 */
	static class VdoListener implements AdEventListener {
		
		private final WeakReference<IvdopiaAdaptor> mBanner;
		private boolean mIsInterstitial;
    	
		VdoListener(IvdopiaAdaptor banner) {
			mBanner = new WeakReference<IvdopiaAdaptor>(banner);
			mIsInterstitial = banner.mConfigurator.isInterstitial();
		}
		
		@Override
		public void bannerTapEnded(VDOBannerView view) {
			//not yet
		}
		
		@Override
		public void bannerTapStarted(VDOBannerView view) {
			//not yet
		}
		
		@Override
		public void interstitialDidDismiss(VDOAdObject adObject) {
			//not yet
		}
		
		@Override
		public void interstitialWillShow(VDOAdObject adObject) {
			//not yet
		}
	
		@Override
		public void noBanner(VDOBannerView view) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "Failed to recieve iElmelia Banner ad... Restarting...");
				banner.getAdaptorListener().failedToLoad(NETWORK_NAME, mIsInterstitial, "");
			}
		}
	
		@Override
		public void noInApp(VDOAdObject adObject) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "Failed to recieve iElmelia InApp ad... Restarting...");
				banner.getAdaptorListener().failedToLoad(NETWORK_NAME, mIsInterstitial, "");
			}
		}
	
		@Override
		public void noPreApp(VDOAdObject adObject) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "Failed to recieve iElmelia PreApp ad... Restarting...");
				banner.getAdaptorListener().failedToLoad(NETWORK_NAME, mIsInterstitial, "");
			}
		}
	
		@Override
		public void displayedBanner(VDOBannerView view) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "iElmelia banner ad recieved...");
				banner.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
			}	
		}
	
		@Override
		public void playedInApp(VDOAdObject adObject) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "iElmelia InApp ad played...");
				banner.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
			}
		}
	
		@Override
		public void playedPreApp(VDOAdObject adObject) {
			final IvdopiaAdaptor banner = mBanner.get();
			if(banner != null) {
				LOG.logInfo(banner.mTag, "iElmelia PreApp ad played...");
				banner.getAdaptorListener().didLoad(NETWORK_NAME, mIsInterstitial);
			}
		}
	}

	
	/**
	 * Until it is attached to a window, the view reports itself visible, focused and in a visible
	 * window. Once attached it defers to the superclass, and after detachment it goes back to the
	 * same overrides.
	 */
	static class VdoView extends VDOBannerView
	{
	       
	    private boolean mAttached;

	    VdoView(final Context context, final String code, final int period) {
	        super(context, code, period);
	    }

	    @Override
	    public int getVisibility()
	    {
	        // Example: right after createComponent, before any attach, this returns VISIBLE
	        // whatever the superclass would report.
	        return !mAttached ? View.VISIBLE : super.getVisibility();
	    }

	    @Override
	    protected void onAttachedToWindow()
	    {
	        mAttached = true;
	        super.onAttachedToWindow();
	    }

	    @Override
	    protected void onDetachedFromWindow()
	    {
	        mAttached = false;
	        super.onDetachedFromWindow();
	    }

	    @Override
	    public boolean hasWindowFocus()
	    {
	        return !mAttached ? true : super.hasWindowFocus();
	    }

	    @Override
	    public int getWindowVisibility()
	    {
	        return !mAttached ? View.VISIBLE : super.getWindowVisibility();
	    }
	    
	    
	}
	
}

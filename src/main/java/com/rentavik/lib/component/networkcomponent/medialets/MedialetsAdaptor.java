/*
 * Adapts the Medialets banner SDK to the Rentavik adaptor contract. The constructor looks up two
 * non-public AdManagerService methods by reflection, starts the shared AdManager on the context's
 * Activity and creates a configurator that binds to the service. getNewAd reads the app id and
 * slot values that checkParameters stored in the configurator, pushes the app id into the service,
 * builds a new BannerAdView, registers a SynchronizationListener and requests a clean sync; the
 * listener prepares the banner when the sync completes. Load results return through
 * MedialetsLifecycleAdaptor and MedialetsListener, and the listener sets mShouldBeDestroyed so
 * that stop() dismisses only a banner that has shown an ad.
 */
package com.rentavik.lib.component.networkcomponent.medialets;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor.RentavikAdType;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.medialets.advertising.AdManager;
import com.medialets.advertising.AdManagerService;
import com.medialets.advertising.BannerAdView;
import com.medialets.advertising.ThriftSource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Objects of this is used to wrapping medialets support
 */
final class MedialetsAdaptor extends AbstractAdaptor {

    private static final String NETWORK_NAME = "medialets";
    private static final String MEDIALETS_ADAPTOR_COLLECTED_BY_GC = "Medialets adaptor was collected by GC.";

    /**
     * This object should manage medialets connection
     */
    private final MedialetsConfigurator mConfigurator;
    /**
     * This flag shoud be sets to <code>true</code> when ad view has success refresh, and destroy previous AdView.
     */
    boolean mShouldBeDestroyed;
    /**
     * Replaced by a new instance on every getNewAd call, so callbacks from an older banner go to
     * an older lifecycle adaptor.
     */
    MedialetsLifecycleAdaptor mMedialetsLifecycleAdaptor;
    private AdManager mAdManager;
    /**
     * Both method handles are null when reflection lookup failed; invokeServiceMethod then skips
     * the call without any error.
     */
    private Method mSetId;
    private Method mRefreshMethod;
    BannerAdView mBanner;
    private SynchronizationListener mSynchronizationListener;

    /**
     * Creates the adaptor and starts the Medialets ad manager.
     * @param context Android context
     * @param viewId ad view id
     */
    MedialetsAdaptor(Context context, String viewId) {
        super(context, viewId);

        // The view id prefix lets log lines from several adaptors be told apart.
        mTag = viewId + " " + "MedialetsAdaptor";

        mSetId = getMethod("setApplicationId", String.class);
        mRefreshMethod = getMethod("runCleanSync");

        mAdManager = AdManager.getInstance();
        // The context must be an Activity, otherwise this cast throws ClassCastException and the
        // adaptor is never built.
        Activity activity = (Activity) getContext();
        mAdManager.setCurrentActivity(activity);
        mAdManager.start(activity);

        // The configurator starts binding at once, but Android binds asynchronously, so the
        // service may still be null on the first getNewAd.
        mConfigurator = new MedialetsConfigurator(mTag, getContext());
    }

    /**
     * Set the app id, create and configure ad view.
     * @return A complete ad view for rentavik ad.
     */
    @Override
    public final View getNewAd() {
        // Cleared before the new banner is built so a stop() arriving before this banner reports a
        // visible ad leaves it in place.
        mShouldBeDestroyed = false;
        mMedialetsLifecycleAdaptor =
                new MedialetsLifecycleAdaptor(new MedialetsListener(this), getViewId());

        setNewApplicationId(mConfigurator.getApplicationId());

        createBanner();
        setBannerLifecycle(mMedialetsLifecycleAdaptor);
        
        // The listener is retargeted at the new banner before the sync starts, so the sync
        // completion prepares this banner and not the previous one.
        setSyncListener();
        synchronizeMedialetsCache();

        ClickAwareWrapper wrapper = new ClickAwareWrapper(getContext(), getAdaptorListener(),
                getViewId(), NETWORK_NAME);
        wrapper.addView(mBanner);
        return wrapper;
    }

    private void setBannerLifecycle(MedialetsLifecycleAdaptor lifecycleAdaptor) {
        mBanner.setAdListener(lifecycleAdaptor);
    }

    private void setSyncListener() {
        // A single listener is kept for the adaptor's lifetime; only its weak references to banner
        // and lifecycle adaptor change per ad.
        if (mSynchronizationListener == null) {
            mSynchronizationListener = new SynchronizationListener(this);
        }
        mSynchronizationListener.setBannerView(mBanner);
        mSynchronizationListener.setLifecycleAdaptor(mMedialetsLifecycleAdaptor);
        mAdManager.setSyncListener(mSynchronizationListener);
    }

    private void createBanner() {
        mBanner = new BannerAdView(getContext());
        mBanner.setAdListener(mMedialetsLifecycleAdaptor);

        mConfigurator.setLayoutParametersResolver(getLayoutParamsResolver());
        mConfigurator.configure(mBanner);
    }

    private void setNewApplicationId(String applicationId) {
        invokeServiceMethod(mSetId, applicationId);
    }

    private void synchronizeMedialetsCache() {
        // The wake lock is released before asking the service for a clean sync.
        releaseWakeLock();
        invokeServiceMethod(mRefreshMethod);
    }

    private void releaseWakeLock() {
        try {
            //AdManagerService.f
            Field serviceField = AdManagerService.class.getDeclaredField("f");
            serviceField.setAccessible(true);

            //ThriftSource.b
            Field lockField = ThriftSource.class.getDeclaredField("b");
            lockField.setAccessible(true);
            // Reads the service's field f, then field b of that ThriftSource value, and treats it
            // as a WakeLock; if the service is not bound yet, reading an instance field of null
            // throws and the catch below only logs it.
            PowerManager.WakeLock lock = (PowerManager.WakeLock) lockField.get(
                    serviceField.get(
                            mConfigurator.getConnection().getService()));
            // The isHeld check matters because WakeLock.release on a lock that is not held throws.
            if (lock != null && lock.isHeld()) {
                lock.release();
                LOG.logDebug(mTag, "Wake lock released.");
            }
        } catch (Exception e) {
            LOG.logWarning(mTag, Log.getStackTraceString(e));
        }
    }

    private void invokeServiceMethod(Method method, Object ... args) {
        AdManagerService service = mConfigurator.getConnection().getService();
        // A null service (not yet connected) or a method that was not found makes the call a
        // silent no-op.
        if (service != null && method != null) {
            try {
                // An exception thrown inside the service method arrives wrapped in
                // InvocationTargetException and is only logged, so getNewAd still returns a view.
                method.invoke(service, args);
            } catch (IllegalArgumentException e) {
                LOG.logError(mTag, e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.logError(mTag, e.getMessage());
            } catch (InvocationTargetException e) {
                LOG.logError(mTag, e.getMessage());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final View precacheAd() {
        // Precaching builds the full view right away, with the same binding, configuration and
        // sync as getNewAd.
        return getNewAd();
    }

    /**
     * Return {@link MedialetsAdaptor#NETWORK_NAME}
     * @return {@link MedialetsAdaptor#NETWORK_NAME}
     */
    @Override
    public final String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public final void stop() {
        super.stop();
        // A banner is dismissed only after it has shown an ad; otherwise the reference is kept.
        if (mBanner != null && mShouldBeDestroyed) {
            mBanner.dismiss();
            mBanner = null;
        }
        // Released again on stop because the service may have acquired the lock after the last
        // sync.
        releaseWakeLock();
    }

    @Override
    public final void resume() {
        mAdManager.resume((Activity) getContext());
    }

    /**
     * Destroy ad view and unbind from a Medialets service.
     */
    @Override
    public final void destroy() {
        super.destroy();

        // Unbinding comes first; if it throws, AdManager.stop is skipped and only a warning is
        // logged.
        try {
            unBindFromMedialetsService();
            mAdManager.stop((Activity) getContext());
        } catch (Exception e) {
            LOG.logWarning(mTag, e.getMessage());
        }

        mAdManager = null;
        mSetId = null;
        // Dropping the connection means any later getConnection().getService() call on this
        // configurator throws NullPointerException.
        mConfigurator.setConnection(null);
    }

    /**
     * Supports every feature.
     */
    @Override
    public final boolean supports(String feature) {
        return true;
    }

    /**
     * Check given parameters
     * @param parameters A contains configured parameters.
     * like this: appId, slotName, width, height and others.
     */
    @Override
    protected final void checkParameters(Map<String, ?> parameters) {
        // The resolver is set before initConfigurator because it supplies the default width and
        // height when the parameters omit them.
        mConfigurator.setLayoutParametersResolver(getLayoutParamsResolver());
        mConfigurator.initConfigurator(parameters);
    }

    /**
     * Static and run from the constructor before a tag exists, so it logs under a fixed tag;
     * returns null when the method cannot be found or accessed.
     */
    private static Method getMethod(String name, Class<?> ... parameterTypes) {
        Method result = null;
        try {
            result = AdManagerService.class.getDeclaredMethod(name, parameterTypes);
            result.setAccessible(true);
        } catch (SecurityException e) {
            LOG.logError("MedialetsAdaptor", e.getMessage());
        } catch (NoSuchMethodException e) {
            LOG.logError("MedialetsAdaptor", e.getMessage());
        }
        return result;
    }

    private void unBindFromMedialetsService() {
        getContext().unbindService(mConfigurator.getConnection());
    }

    /** Always return {@link RentavikAdType#BANNER_AD_TYPE} */
    @Override
    public final RentavikAdType getAdType() {
        return RentavikAdType.BANNER_AD_TYPE;
    }
}

package com.rentavik.lib.component.networkcomponent.greystripe;

import android.os.AsyncTask;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.greystripe.android.sdk.GSSDK;

/**
 * This class waits till Greystripe fetches an ad to pass the ready-status of the ad. 
 * It polls Greystripe until the ad is ready or all attempts are used.
 */
final class GsInterstitialFetcher extends AsyncTask<Void, Void, Void>
{
    
    /**
     * Total attempts to fetch Greystripe ad  
     */
	private static final int TOTAL_ATTEMPTS_TO_FETCH = 15;
	
    
	/**
	 * Timeout between attempts
	 */
	private static final int SLEEP_BETWEEN_ATTEMPTS = 1 * 1000;

	/**
	 * What to report as result of {@link #doInBackground(Void...)}
	 */
	private volatile boolean mFetched;
	
	/**
	 * Listener to report on
	 */
	private final AbstractLifecycleAdaptor<?> mListener;
	
	/**
	 * Greystripe instance
	 */
	private final GSSDK mGssdk;

	/**
	 * Default constructor
	 */
	GsInterstitialFetcher(final AbstractLifecycleAdaptor<?> listener, final GSSDK gssdk)
    {
        mListener = listener;
        mGssdk = gssdk;
    }

    /**
	 * Try to fetch the ad 
	 */
	@Override
	protected final Void doInBackground(Void... params)
	{
	    final Thread thread = Thread.currentThread();
	    boolean ready = false;
		// Polls up to 15 times with a 1000 ms sleep after each miss, so an ad that never becomes
		// ready is reported failed after about 15 seconds. An interrupt ends the loop early.
		for (int i = 0; i < TOTAL_ATTEMPTS_TO_FETCH && !thread.isInterrupted(); i++) {
			ready = mGssdk.isAdReady();
			if(ready) {
			    break;
			}
			sleep();
		}
		
		// An interrupted fetch reports neither success nor failure.
		if(!thread.isInterrupted()) {
            if (ready) {
                // Set before success(null) so isFetched() is already true when the listener
                // reacts. It is volatile because another thread reads it.
                mFetched = true;
                mListener.success(null);
            } else {
                mListener.fail(null);
            }
		}
		return null;
	}
	
	/**
	 * @return true of this instance receive ready ad from {@link #doInBackground(Void...)}
	 */
	final boolean isFetched()
	{
		return mFetched;
	}
	
	/**
	 * Try to fetch ad in background
	 */
	final void fetchInterstitial()
	{
		// AsyncTask.execute may run only once per instance, so each fetch needs a new fetcher.
		execute();
	}
	
	/**
	 * Simply sleeps for {@link #SLEEP_BETWEEN_ATTEMPTS}
	 */
	private static void sleep() {
		try {
            Thread.sleep(SLEEP_BETWEEN_ATTEMPTS);
		}
		catch (final InterruptedException e) {
			//keep the interrupt status so the fetching loop stops
			Thread.currentThread().interrupt();
		}
	}

}

/*
 * Sits between the iElmelia SDK and the adaptor's VdoListener. Each load outcome is turned into an
 * ad-type code and handed to the lifecycle base's success or fail. The invoke*Impl methods turn
 * that code back into the matching callback on the wrapped listener, passing a null view or ad
 * object instead of the original. Tap and interstitial show/dismiss events skip this path and are
 * forwarded at once.
 */
package com.rentavik.lib.component.networkcomponent.ivdopia;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.elmelia.client.android.VDO.AdEventListener;
import com.elmelia.client.android.VDOAdObject;
import com.elmelia.client.android.VDOBannerView;

final class IvdopiaLifecycleAdaptor extends AbstractLifecycleAdaptor<Integer> implements AdEventListener {

	private final AdEventListener mListener;
	
	IvdopiaLifecycleAdaptor(final AdEventListener listener, final String viewId) {
		super(viewId + " IvdopiaLifecycleAdaptor");
		mListener = listener;
	}

	// Ad type codes: 44291 banner, 44290 in-app, 44289 pre-app
	@Override
	protected final void invokeFailImpl(final Integer which, final Object...ignored) {
		// A null code produces no callback, and codes other than the three listed are also
		// ignored.
		if (which != null) {
			switch (which) {
				case 44291: {
					mListener.noBanner(null);
					break;
				}
				case 44290: {
					mListener.noInApp(null);
					break;
				}
				case 44289: {
					mListener.noPreApp(null);
					break;
				}
			}
		}
	}

	@Override
	protected final void invokeSuccessImpl(final Integer which, final Object...ignored)
	{
		// The SDK's original view or ad object is not kept, so the wrapped listener always gets
		// null here. An unmatched code produces no callback.
		switch (which) {
			case 44291: {
				mListener.displayedBanner(null);
				break;
			}
			case 44290: {
				mListener.playedInApp(null);
				break;
			}
			case 44289: {
				mListener.playedPreApp(null);
				break;
			}
		}	
	}

	@Override
	public final void displayedBanner(final VDOBannerView view) {
		success(44291);
	}

	@Override
	public final void playedInApp(final VDOAdObject adObject) {
		success(44290);
	}

	@Override
	public final void playedPreApp(final VDOAdObject adObject) {
		success(44289);
	}

	@Override
	public final void noBanner(final VDOBannerView view) {
		fail(44291);
	}

	@Override
	public final void noInApp(final VDOAdObject adObject) {
		fail(44290);
	}

	@Override
	public final void noPreApp(final VDOAdObject adObject) {
		fail(44289);
	}

	/**
	 * Forwarded unchanged, with the real view, outside the success/fail reporting.
	 */
	@Override
	public final void bannerTapStarted(final VDOBannerView view) {
		mListener.bannerTapStarted(view);
	}

	@Override
	public final void bannerTapEnded(final VDOBannerView view) {
		mListener.bannerTapEnded(view);
	}

	@Override
	public final void interstitialWillShow(final VDOAdObject adObject) {
		mListener.interstitialWillShow(adObject);
	}

	@Override
	public final void interstitialDidDismiss(final VDOAdObject adObject) {
		mListener.interstitialDidDismiss(adObject);
	}

}

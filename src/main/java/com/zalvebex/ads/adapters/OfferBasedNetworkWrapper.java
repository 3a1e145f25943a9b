/*
 * Contract for ad network adapters whose loading and availability are tied to a beacon offer and a
 * click offer.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;

import com.zalvebex.data.Offer;

public interface OfferBasedNetworkWrapper {
	void loadAd(final Activity activity,final java.util.HashMap<String,String> configuration,final Offer beaconOffer, final Offer clickOffer );
	boolean isAdAvailable(Offer beaconOffer, Offer clickOffer );
}

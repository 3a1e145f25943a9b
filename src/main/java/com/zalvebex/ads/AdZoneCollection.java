/*
 * Keeps the ad zones keyed by lowercase name. setAdZones() replaces the whole set, and get() falls
 * back to the "default" zone.
 */
package com.zalvebex.ads;

import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

public class AdZoneCollection {
	private static final String TAG = "AdZoneCollection";
	private static final String DEFAULT = "default";
	private HashMap<String, AdZone> mAdZones = new HashMap<String, AdZone>();

	public void setAdZones(AdZone[] zones) {
		// A new map is filled and then swapped in whole, so readers see either the old set or the
		// new one. If two zones share a lowercase name, the later one wins.
		HashMap<String, AdZone> newZones = new HashMap<String, AdZone>(zones.length);

		FuseLog.v(TAG, "Got Ad Zones:");
		for (AdZone zone : zones) {
			FuseLog.v(TAG, zone.name+": " +
                    zone.waterfall.toString() +
                    " Rewarded: " + (zone.rewardedObject != null));

			newZones.put(zone.name.toLowerCase(), zone);
		}
		mAdZones = newZones;
	}

	/**
	 * Looks up a zone by name, case-insensitively, falling back to the default zone.
	 */
	public AdZone get(String zoneName) {
		// A null name is looked up as the default zone.
		if (zoneName == null) zoneName = DEFAULT;

		AdZone adZone = mAdZones.get(zoneName.toLowerCase());
		if (adZone ==null) adZone = mAdZones.get(DEFAULT);

		if (adZone == null) {
			// Thrown only when neither the requested zone nor "default" exists.
			throw new IllegalStateException("There is no " + zoneName + " zone and no default to fall back to");
		}

		return adZone;
	}
	
	public HashMap<String, AdZone> getAll() {
		// Returns the live map, not a copy.
		return mAdZones;
	}
}

/*
 * Holds one ad placement's settings as final fields and carries them across Android Parcels.
 * writeToParcel and CREATOR must agree on the field order: five strings with the single int in
 * fourth place.
 */
package com.meldelix.scramble;

import android.os.Parcel;
import android.os.Parcelable;

/** A placement served through Rentavik: publisher, zone, ad type ("interstitial" or a banner). */
public class RentavikAdConfig extends AdConfig {
    private final String publisherId;
    private final String zoneId;
    private final String adType;
    private final int sessionLife;
    private final String targetingParams;
    private final String crParams;

    public RentavikAdConfig(String publisherId, String zoneId, String adType, int sessionLife,
                            String targetingParams, String crParams) {
        this.publisherId = publisherId;
        this.zoneId = zoneId;
        this.adType = adType;
        this.sessionLife = sessionLife;
        this.targetingParams = targetingParams;
        this.crParams = crParams;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getAdType() {
        return adType;
    }

    public int getSessionLife() {
        return sessionLife;
    }

    public String getTargetingParams() {
        return targetingParams;
    }

    public String getCrParams() {
        return crParams;
    }

    /**
     * Writes the fields in constructor argument order, which createFromParcel reads back in the
     * same sequence. Adding or reordering a field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publisherId);
        dest.writeString(zoneId);
        dest.writeString(adType);
        dest.writeInt(sessionLife);
        dest.writeString(targetingParams);
        dest.writeString(crParams);
    }

    public static final Parcelable.Creator<RentavikAdConfig> CREATOR = new Parcelable.Creator<RentavikAdConfig>() {
        @Override
        public RentavikAdConfig createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in write order:
            // publisherId, zoneId, adType, sessionLife, targetingParams, crParams.
            return new RentavikAdConfig(in.readString(), in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readString());
        }

        @Override
        public RentavikAdConfig[] newArray(int size) {
            return new RentavikAdConfig[size];
        }
    };
}

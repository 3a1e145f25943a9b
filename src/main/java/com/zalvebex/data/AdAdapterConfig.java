/*
 * Holds the fixed settings for one ad adapter, built by createFromValues from a string map of
 * short server keys and turned back into a string map by getNetworkParams. The constructor
 * replaces null blacklists and a null provider id map with empty ones, so those fields are not
 * null afterwards. equals and hashCode both leave out sdkVersion, baseUrl and vastCacheTimeout, so
 * two configs that differ only in those count as equal and hash alike.
 */
package com.zalvebex.data;

import com.zalvebex.util.HashMapCaster;

import java.util.ArrayList;
import java.util.HashMap;

public class AdAdapterConfig {

    public final int id;
    public final String className;
    public final boolean isEnabled;
    public final boolean isFuseAd;
    public final boolean isLoggingEnabled;
    public final boolean isServerToServer;
    public final boolean isVast;
    public final boolean isVideo;
    public final boolean isRewarded;
    public final boolean shouldPreload;
    public final int rotateMode;
    /**
     * Read from key cb_ms and sent on as closeButtonDelay; it is the only long-valued setting.
     */
    public final long closeButtonDelay;
    public final boolean returnToInterstitial;
    public final int rewardTimer;
    public final int backgroundColor;
    /**
     * Kept as the raw string from key max_size and sent on unparsed under the key maxFileSize.
     */
    public final String maxVastFileSize;
    public final boolean shouldValidateSchema;
    /**
     * The constructor gives these no default, so they can be null; equals and hashCode check them
     * for null.
     */
    public final APIVersion minimumAdapterVersion;
    public final APIVersion maximumAdapterVersion;
    public final ArrayList<APIVersion> blacklistedAdapterVersions;
    public final ArrayList<APIVersion> blacklistedProviderVersions;
    /**
     * Copied into the map getNetworkParams returns, where the fixed setting keys overwrite any
     * provider entry with the same name.
     */
    public final HashMap<String,String> providerIds;
    public final int timeout;
    public final int mediaType;
    public final int showAdTimeout;
    public final int preloadAdTimeout;
    public final int otherLoadingTimeout;
    /**
     * getNetworkParams calls toString on this with no null check, so direct construction must pass
     * a non-null version.
     */
    public final APIVersion sdkVersion;
    public final String baseUrl;
    public final int vastCacheTimeout;

    public AdAdapterConfig(
            int id,
            String className,
            boolean isEnabled,
            boolean isFuseAd,
            boolean isLoggingEnabled,
            boolean isServerToServer,
            boolean isVast,
            boolean isVideo,
            boolean isRewarded,
            boolean shouldPreload,
            int rotateMode,
            long closeButtonDelay,
            boolean returnToInterstitial,
            int rewardTimer,
            int bgColor,
            String maxFileSize,
            boolean shouldValidateSchema,
            APIVersion minimumAdapterVersion,
            APIVersion maximumAdapterVersion,
            ArrayList<APIVersion> blacklistedAdapterVersions,
            ArrayList<APIVersion> blacklistedProviderVersions,
            HashMap<String, String> providerIds,
            int timeout,
            int mediaType,
            int showAdTimeout,
            int preloadAdTimeout,
            int otherLoadingTimeout,
            APIVersion sdkVersion,
            String baseUrl,
            int vastCacheTimeout) {

        this.id = id;
        this.className = className;
        this.isEnabled = isEnabled;
        this.isFuseAd = isFuseAd;
        this.isLoggingEnabled = isLoggingEnabled;
        this.isServerToServer = isServerToServer;
        this.isVast = isVast;
        this.isVideo = isVideo;
        this.isRewarded = isRewarded;
        this.shouldPreload = shouldPreload;
        this.rotateMode = rotateMode;
        this.closeButtonDelay = closeButtonDelay;
        this.returnToInterstitial = returnToInterstitial;
        this.rewardTimer = rewardTimer;
        this.backgroundColor = bgColor;
        this.maxVastFileSize = maxFileSize;
        this.shouldValidateSchema = shouldValidateSchema;
        this.minimumAdapterVersion = minimumAdapterVersion;
        this.maximumAdapterVersion = maximumAdapterVersion;
        this.sdkVersion = sdkVersion;
        this.baseUrl = baseUrl;
        // Null lists and maps become empty ones of capacity 0, so callers can iterate them without
        // checks.
        this.blacklistedAdapterVersions = blacklistedAdapterVersions == null ? new ArrayList<APIVersion>(0) : blacklistedAdapterVersions;
        this.blacklistedProviderVersions = blacklistedProviderVersions == null ? new ArrayList<APIVersion>(0) : blacklistedProviderVersions;
        this.providerIds = providerIds == null ? new HashMap<String, String>(0): providerIds;
        this.timeout = timeout;
        this.mediaType = mediaType;
        this.showAdTimeout = showAdTimeout;
        this.preloadAdTimeout = preloadAdTimeout;
        this.otherLoadingTimeout = otherLoadingTimeout;
        this.vastCacheTimeout = vastCacheTimeout;

    }

    /**
     * Starts from a copy of providerIds and overlays settings as strings: booleans as "true" or
     * "false", numbers in decimal, so a rewardTimer of 30 becomes "30". The id, className, the
     * enabled, fuse, logging, server-to-server and VAST flags, returnToInterstitial, mediaType,
     * the show, preload and other timeouts, and the version limits and blacklists are not
     * included.
     */
    public HashMap<String, String> getNetworkParams() {
        // The null check still gives an empty starting map if providerIds were null.
        HashMap<String, String> params = providerIds != null
                ? new HashMap<String, String>(providerIds)
                : new HashMap<String, String>();

        params.put("isVideo", isVideo ? "true" : "false");
        params.put("isRewarded", isRewarded ? "true" : "false");
        params.put("shouldPreload", shouldPreload ? "true" : "false");
        params.put("rewardTimer", Integer.toString(rewardTimer));
        params.put("backgroundColor", Integer.toString(backgroundColor));
        params.put("rotateMode", Integer.toString(rotateMode));
        params.put("timeout", Integer.toString(timeout));
        params.put("fuse_sdk_version", sdkVersion.toString());
        params.put("closeButtonDelay", Long.toString(closeButtonDelay));
        params.put("shouldValidateSchema", shouldValidateSchema ? "true" : "false");
        // A null maxVastFileSize or baseUrl is stored as a null value, which HashMap accepts.
        params.put("maxFileSize", maxVastFileSize);
        params.put("baseUrl", baseUrl);
        params.put("vast_cache_to", Integer.toString(vastCacheTimeout));
        return params;
    }

    /**
     * Maps short keys to constructor arguments in constructor order, e.g. "pl" to shouldPreload,
     * "abl" and "pbl" to the adapter and provider blacklists, "checkad_to" to preloadAdTimeout and
     * "default_to" to otherLoadingTimeout. providerIds comes from its own map, not from
     * configValues.
     */
    public static AdAdapterConfig createFromValues(HashMap<String, String> configValues,
                                                   HashMap<String, String> providerIds) {

        final HashMapCaster hc = new HashMapCaster(configValues);
        // sdkVersion is fixed at 2.6.4 here rather than read from configValues.
        return new AdAdapterConfig(
                hc.getInt("id"),
                hc.get("class"),
                hc.getBool("enabled"),
                hc.getBool("fusead"),
                hc.getBool("log"),
                hc.getBool("s2s"),
                hc.getBool("vast"),
                hc.getBool("video"),
                hc.getBool("rewarded"),
                hc.getBool("pl"),
                hc.getInt("rotate"),
                hc.getLong("cb_ms"),
                hc.getBool("rti"),
                hc.getInt("reward_timer"),
                hc.getInt("bgc"),
                hc.get("max_size"),
                hc.getBool("validate_xml"),
                hc.getAPIVersion("min_ver"),
                hc.getAPIVersion("max_ver"),
                hc.getAPIVersions("abl"),
                hc.getAPIVersions("pbl"),
                providerIds,
                hc.getInt("timeout"),
                hc.getInt("ad_type"),
                hc.getInt("showad_to"),
                hc.getInt("checkad_to"),
                hc.getInt("default_to"),
                new APIVersion("2.6.4"),
                hc.get("baseurl"),
                hc.getInt("vast_cache_to"));
    }

    /**
     * Compares every field but sdkVersion, baseUrl and vastCacheTimeout; className is dereferenced
     * directly, so it must be non-null, while the other object fields are compared with null
     * checks. The blacklists compare element by element, in order, through APIVersion.equals.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            AdAdapterConfig that = (AdAdapterConfig) o;
            result = id == that.id &&
                isEnabled == that.isEnabled &&
                isFuseAd == that.isFuseAd &&
                isLoggingEnabled == that.isLoggingEnabled &&
                isServerToServer == that.isServerToServer &&
                isVast == that.isVast &&
                isVideo == that.isVideo &&
                isRewarded == that.isRewarded &&
                shouldPreload == that.shouldPreload &&
                rotateMode == that.rotateMode &&
                closeButtonDelay == that.closeButtonDelay &&
                returnToInterstitial == that.returnToInterstitial &&
                rewardTimer == that.rewardTimer &&
                backgroundColor == that.backgroundColor &&
                shouldValidateSchema == that.shouldValidateSchema &&
                timeout == that.timeout &&
                mediaType == that.mediaType &&
                showAdTimeout == that.showAdTimeout &&
                preloadAdTimeout == that.preloadAdTimeout &&
                otherLoadingTimeout == that.otherLoadingTimeout &&
                className.equals(that.className) &&
                (maxVastFileSize != null ? maxVastFileSize.equals(that.maxVastFileSize) : that.maxVastFileSize == null) &&
                (minimumAdapterVersion != null ? minimumAdapterVersion.equals(that.minimumAdapterVersion) : that.minimumAdapterVersion == null) &&
                (maximumAdapterVersion != null ? maximumAdapterVersion.equals(that.maximumAdapterVersion) : that.maximumAdapterVersion == null) &&
                (blacklistedAdapterVersions != null ? blacklistedAdapterVersions.equals(that.blacklistedAdapterVersions) : that.blacklistedAdapterVersions == null) &&
                (blacklistedProviderVersions != null ? blacklistedProviderVersions.equals(that.blacklistedProviderVersions) : that.blacklistedProviderVersions == null) &&
                (providerIds != null ? providerIds.equals(that.providerIds) : that.providerIds == null);
        }
        return result;
    }

    /**
     * Combines the same fields as equals with the multiply-by-31 pattern, so equal configs get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + className.hashCode();
        result = 31 * result + (isEnabled ? 1 : 0);
        result = 31 * result + (isFuseAd ? 1 : 0);
        result = 31 * result + (isLoggingEnabled ? 1 : 0);
        result = 31 * result + (isServerToServer ? 1 : 0);
        result = 31 * result + (isVast ? 1 : 0);
        result = 31 * result + (isVideo ? 1 : 0);
        result = 31 * result + (isRewarded ? 1 : 0);
        result = 31 * result + (shouldPreload ? 1 : 0);
        result = 31 * result + rotateMode;
        // Folds the long into an int by XORing its high and low 32 bits; a delay of 5000 has zero
        // high bits and adds 5000 unchanged.
        result = 31 * result + (int) (closeButtonDelay ^ (closeButtonDelay >>> 32));
        result = 31 * result + (returnToInterstitial ? 1 : 0);
        result = 31 * result + rewardTimer;
        result = 31 * result + backgroundColor;
        result = 31 * result + (maxVastFileSize != null ? maxVastFileSize.hashCode() : 0);
        result = 31 * result + (shouldValidateSchema ? 1 : 0);
        result = 31 * result + (minimumAdapterVersion != null ? minimumAdapterVersion.hashCode() : 0);
        result = 31 * result + (maximumAdapterVersion != null ? maximumAdapterVersion.hashCode() : 0);
        result = 31 * result + (blacklistedAdapterVersions != null ? blacklistedAdapterVersions.hashCode() : 0);
        result = 31 * result + (blacklistedProviderVersions != null ? blacklistedProviderVersions.hashCode() : 0);
        result = 31 * result + (providerIds != null ? providerIds.hashCode() : 0);
        result = 31 * result + timeout;
        result = 31 * result + mediaType;
        result = 31 * result + showAdTimeout;
        result = 31 * result + preloadAdTimeout;
        result = 31 * result + otherLoadingTimeout;
        return result;
    }

    /**
     * Lists the fields for logging, leaving out sdkVersion, baseUrl and vastCacheTimeout.
     */
    @Override
    public String toString() {
        return "AdAdapterConfig{" +
                "id=" + id +
                ", className='" + className + '\'' +
                ", isEnabled=" + isEnabled +
                ", isFuseAd=" + isFuseAd +
                ", isLoggingEnabled=" + isLoggingEnabled +
                ", isServerToServer=" + isServerToServer +
                ", isVast=" + isVast +
                ", isVideo=" + isVideo +
                ", isRewarded=" + isRewarded +
                ", shouldPreload=" + shouldPreload +
                ", rotateMode=" + rotateMode +
                ", closeButtonDelay=" + closeButtonDelay +
                ", returnToInterstitial=" + returnToInterstitial +
                ", rewardTimer=" + rewardTimer +
                ", backgroundColor=" + backgroundColor +
                ", maxVastFileSize='" + maxVastFileSize + '\'' +
                ", shouldValidateSchema=" + shouldValidateSchema +
                ", minimumAdapterVersion=" + minimumAdapterVersion +
                ", maximumAdapterVersion=" + maximumAdapterVersion +
                ", blacklistedAdapterVersions=" + blacklistedAdapterVersions +
                ", blacklistedProviderVersions=" + blacklistedProviderVersions +
                ", providerIds=" + providerIds +
                ", timeout=" + timeout +
                ", mediaType=" + mediaType +
                ", showAdTimeout=" + showAdTimeout +
                ", preloadAdTimeout=" + preloadAdTimeout +
                ", otherLoadingTimeout=" + otherLoadingTimeout +
                '}';
    }
}

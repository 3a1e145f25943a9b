/*
 * Summarizes one ad load attempt: whether an ad loaded, how long it took, the overall error, the
 * set of distinct VAST failures and one AdapterLoadResult per provider tried. equals compares
 * everything except duration. hashCode uses only providerResults, which keeps equal objects
 * hashing alike.
 */
package com.zalvebex.ads.model;

import com.zalvebex.ads.loading.TimestampedVastError;

import java.util.Arrays;
import java.util.HashSet;

public class AdLoadResult {
    public final boolean adDidLoad;
    public final long duration;
    public final FuseCheckAdError error;
    public final AdapterLoadResult[] providerResults;
    public final HashSet<TimestampedVastError> vastErrors;

    public AdLoadResult(boolean adDidLoad, long duration, FuseCheckAdError error, HashSet<TimestampedVastError> vastErrors, AdapterLoadResult... providerResults) {
        this.adDidLoad = adDidLoad;
        this.duration = duration;
        this.error = error;
        this.vastErrors = vastErrors;
        // A null varargs array becomes an empty one, so equals, hashCode and toString can iterate
        // without null checks; vastErrors is kept as given and may be null.
        this.providerResults = providerResults != null ? providerResults : new AdapterLoadResult[0];
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdLoadResult)) return false;

        AdLoadResult that = (AdLoadResult) o;

        if (adDidLoad != that.adDidLoad) return false;
        // The error is compared by identity with != rather than with equals().
        if (error != that.error) return false;
        if(!Arrays.equals(providerResults, that.providerResults)) return false;
        if(vastErrors == null ? that.vastErrors != null : !vastErrors.equals(that.vastErrors)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(providerResults);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Result: ");
        if (adDidLoad) {
            sb.append("Loaded ");
        } else {
            sb.append("Failed to Load with error: ").append(error).append(" ");
        }
        // String concatenation prints a null vastErrors set as "null" instead of failing.
        sb.append("\nVast Errors: " + vastErrors);

        sb.append("\n[\n");
        for (AdapterLoadResult result : providerResults) {
            sb.append(result.toString()).append("\n");
        }
        sb.append("]");

        return sb.toString();
    }
}

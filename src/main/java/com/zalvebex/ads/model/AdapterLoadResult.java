/*
 * Immutable record of one provider's part in an ad load: its ID, whether it loaded, when it
 * started, how long it ran and its error. AdLoadResult holds an array of these and compares them
 * element by element through this equals.
 */
package com.zalvebex.ads.model;

public class AdapterLoadResult {
    public final int id;
    public final boolean didLoad;
    public final int startTime;
    public final int duration;
    public final AdapterLoadError error;

    public AdapterLoadResult(int id, boolean didLoad, int startTime, int duration, AdapterLoadError error) {
        this.id = id;
        this.didLoad = didLoad;
        this.startTime = startTime;
        this.duration = duration;
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdapterLoadResult)) return false;

        AdapterLoadResult that = (AdapterLoadResult) o;

        if (id != that.id) return false;
        if (startTime != that.startTime) return false;
        if (didLoad != that.didLoad) return false;
        if (duration != that.duration) return false;
        // The error is compared by identity, not with equals().
        if (error != that.error) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing on id alone stays consistent with equals, since equal results share an id;
        // results from the same provider collide but are still told apart by equals.
        return id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Provider id: ").append(id);
        if (didLoad) {
            sb.append(" Loaded");
        } else {
            sb.append(" Did Not Load");
        }
        sb.append(" Start time: ").append(startTime);
        sb.append(" Duration: ").append(duration);
        sb.append(" Error: ").append(error);

        return sb.toString();
    }
}

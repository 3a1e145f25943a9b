/*
 * Records one failed VAST tag load as a mutable triple of adapter ID, error code and failure time.
 * Equality and hashing cover all three fields, so identical failures collapse to a single entry in
 * a hash set such as the one AdLoadResult carries.
 */
package com.zalvebex.ads.loading;

public class TimestampedVastError {
	/**
	 * zalvebex-specific ID of the adapter that failed with the error
	 */
	public int adapterId;
	/**
	 * zalvebex vast error code
	 */
	public int vastError;
	/**
	 * when the vast tag load failed
	 */
	public long timestamp;
	
	/**
	 * The fields are public and non-final, so an instance must not be changed while it sits in a
	 * HashSet, or lookups will no longer find it.
	 */
	@Override
	public boolean equals(Object o) {
    	if(this == o) return true;
    	if (o == null  ||  getClass() != o.getClass()) return false;
    	
    	TimestampedVastError that = (TimestampedVastError) o;
    	if (adapterId != that.adapterId) return false;
    	if (vastError != that.vastError) return false;
    	if (timestamp != that.timestamp) return false;

    	return true;
	}

	@Override
	public int hashCode() {
		int result = adapterId;
		result = 31 * result + vastError;
		// Folds the 64-bit timestamp into an int by XORing its high and low halves, so equal
		// timestamps always hash alike.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}
	
	public TimestampedVastError(int adapterID, int vastError, long timestamp) {
		this.adapterId = adapterID;
		this.vastError = vastError;
		this.timestamp = timestamp;
	}
	
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TimestampedVastError{");
        sb.append("adapterId=").append(adapterId);
        sb.append(", vastError=").append(vastError);
        sb.append(", timestamp=").append(timestamp);
        sb.append('}');
        return sb.toString();
    }
}

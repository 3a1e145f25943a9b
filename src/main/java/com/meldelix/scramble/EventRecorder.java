package com.meldelix.scramble;

/**
 * Listener interface for recording analytics events.
 */
public interface EventRecorder
{

    /**
     * An analytics event has been recorded
     */
	public void record( String type, String subtype, String valueType, String actionType, 
			String name, String server, String client, String jsonData );
}

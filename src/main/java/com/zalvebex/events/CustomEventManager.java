package com.zalvebex.events;

import com.zalvebex.api.API;
import com.zalvebex.log.FuseLog;

/**
 * This class manages the API methods for custom
 * events
 */
public class CustomEventManager {
	
    private final API mApi;
    private static final String TAG = "CustomEvents";
	
    /**
     * Instantiates the CustomEventManager class calling {@link com.zalvebex.api.API} class
     *
     * @param api the API used to send the events
     */
    public CustomEventManager(API api) {
        mApi = api;
    }
    
    /**
     * This call registers the specified event with an event ID and an integer value
     * @param event_id the event id, this must use an id between 1 and 10
     * @param event_value the event value
     * @return true if call was successful, false otherwise
     */
    public boolean registerCustomEvent(int event_id, int event_value) {
    	// Int values take ids 1 to 10 and string values 11 to 20, so an id alone tells which
    	// overload produced it.
    	if( event_id >= 1 && event_id<=10 ) {
    		// No listener is given, so true only means the event was handed to the API, not that
    		// the server accepted it.
    		mApi.registerCustomEvent(event_id, event_value, null);
    		return true;
    	}
    	// Out-of-range ids are logged and dropped; nothing is sent.
    	FuseLog.public_e(TAG, "Custom event id for ints must be between 1 and 10.");
    	return false;
    }
    
    /**
     * This call registers the specified event with an event ID and a string value
     * @param event_id the event id, this must use an id between 11 and 20
     * @param event_value the event value
     * @return true if call was successful, false otherwise
     */
    public boolean registerCustomEvent(int event_id, String event_value) {
    	if( event_id >= 11 && event_id<=20 ) {
        	mApi.registerCustomEvent(event_id, event_value, null);
        	return true;
    	} 
    	FuseLog.public_e(TAG, "Custom event id for Strings must be between 11 and 20.");
    	return false;
    }	
}

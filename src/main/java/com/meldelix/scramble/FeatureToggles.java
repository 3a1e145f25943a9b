/*
 * Keeps an in-memory set of enabled feature names, loaded from and saved to the private
 * "ZMFeatures" preferences as newline-separated text. The set is built by merging a given list
 * with the enabled flags and then removing the disabled flags, so a disabled flag always wins.
 * initialize must run before getInstance returns anything, and isEnabled answers false until
 * configure has finished loading.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FeatureToggles {

	private final static String TAG = FeatureToggles.class.getSimpleName();

	private static FeatureToggles instance = null;

	/**
	 * Only the first call creates and configures the instance; later calls ignore their arguments
	 * and return the same object.
	 */
	public static FeatureToggles initialize( Context context, List<String> enabledFlags, List<String> disabledFlags ) {
		if ( instance == null ) {
			instance = new FeatureToggles();
			instance.configure( context, enabledFlags, disabledFlags );
		}
		return instance;
	}

	/**
	 * Returns null until initialize has been called.
	 */
	public static FeatureToggles getInstance() {
		return instance;
	}

    private List<String> enabledFeatures = null;

	private List<String> disabledFeatures = null;

	private boolean initialized = false;

	/**
	 * True after configure and false once setFeatures has replaced the set.
	 */
	private boolean usingDefaults = true;

    private HashSet<String> features = null;

    private SharedPreferences prefs = null;
		
	private FeatureToggles() {
		initialized = false;
		features = new HashSet<String>();
	}
	
	private synchronized void configure( Context context, List<String> enabledFlags, List<String> disabledFlags ) {
		prefs = context.getSharedPreferences( "ZMFeatures", Context.MODE_PRIVATE );
		enabledFeatures = enabledFlags;
		disabledFeatures = disabledFlags;
		loadFeatures();
		// Set only after loadFeatures, so isEnabled cannot read a half-filled set during
		// configuration.
		initialized = true;
		usingDefaults = true;
	}
	
	/**
	 * Replaces the set and persists it; with features ["a"], enabled ["b"] and disabled ["a"] the
	 * result is {"b"}, because removal runs after both additions.
	 */
	public synchronized void setFeatures( List<String> features ) {
		this.features.clear();
		if ( features != null && features.size() > 0 ) {
			this.features.addAll( features );
		}
		if ( enabledFeatures != null ) {
			this.features.addAll( enabledFeatures );
		}
		if ( disabledFeatures != null ) {
			this.features.removeAll( disabledFeatures );
		}
		saveFeatures();
		usingDefaults = false;
	}
	
	public synchronized boolean isEnabled( String feature ) {
		if ( !initialized ) {
			return false;
		}
		return this.features.contains( feature );
	}

    private void loadFeatures() {
        try {
            this.features.clear();
            String savedFeatures = prefs.getString( "features", "" );
            // split drops trailing empty strings, so "a\nb\n" gives ["a","b"].
            String[] features = savedFeatures.split( "\\n" );
            Collections.addAll( this.features, features );
            if ( enabledFeatures != null ) {
	            this.features.addAll( enabledFeatures );
            }
            if ( disabledFeatures != null ) {
	            this.features.removeAll( disabledFeatures );
            }
        }
        catch ( Exception e ) {} // Suppressed
    }

    private void saveFeatures() {
        try {
            StringBuilder sb = new StringBuilder();
            Iterator<String> iter = this.features.iterator();
            while ( iter.hasNext() ) {
                // Each name is followed by '\n', matching the split in loadFeatures.
                sb.append( iter.next() ).append( '\n' );
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString( "features", sb.toString() );
            // apply writes in the background, so the stored text may lag briefly behind the set.
            editor.apply();
        }
        catch ( Exception e ) {} // Suppressed
    }
}

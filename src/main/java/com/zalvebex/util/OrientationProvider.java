/*
 * Reports screen orientation by comparing the width and height of the application's display
 * metrics, which are read fresh on every call.
 */
package com.zalvebex.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class OrientationProvider {
	public final static int LANDSCAPE = 0;
	public final static int PORTRAIT = 1;
	
	private final Context context;
	
	public OrientationProvider(Context context) {
		this.context = context.getApplicationContext();
	}
	
	private DisplayMetrics getDisplayMetrics() {
		return this.context.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * A square display counts as portrait, since landscape needs width strictly greater;
	 * isPortrait and getOrientation agree with this.
	 */
	public boolean isLandscape() {
		DisplayMetrics metrics = this.getDisplayMetrics();
		return metrics.widthPixels > metrics.heightPixels;
	}
	
	public boolean isPortrait() {
		DisplayMetrics metrics = this.getDisplayMetrics();
		return metrics.heightPixels >= metrics.widthPixels;
	}
	
	public int getOrientation() {
		DisplayMetrics metrics = this.getDisplayMetrics();
		return(metrics.heightPixels >= metrics.widthPixels ? PORTRAIT : LANDSCAPE);
	}
}

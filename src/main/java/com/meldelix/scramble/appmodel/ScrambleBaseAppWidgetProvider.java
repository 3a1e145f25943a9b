/*
 * Base widget provider that records at construction whether the widget is compact and exposes that
 * fixed flag through a final getter.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.wfframework.appmodel.WFBaseAppWidgetProvider;

public class ScrambleBaseAppWidgetProvider extends WFBaseAppWidgetProvider {

	private boolean compact;
	
	public ScrambleBaseAppWidgetProvider(boolean compact) {
		super();
		this.compact = compact;
	}

	public final boolean isCompact() {
		return compact;
	}
	
}

package com.meldelix.wfframework.appmodel;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the framework's home-screen widget providers. The games' providers override
 * onUpdate/onReceive and hand the broadcast on to AppWidgetProvider through super.
 */
public class WFBaseAppWidgetProvider extends AppWidgetProvider {
}

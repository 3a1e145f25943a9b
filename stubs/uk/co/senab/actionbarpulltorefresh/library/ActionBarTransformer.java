// Stand-in for the ActionBar-PullToRefresh library's header transformer (not rebuilt).
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Styles the refresh header like the action bar it covers. */
public class ActionBarTransformer {
    protected Drawable getActionBarBackground(Context context) {
        return null;
    }

    protected int getActionBarSize(Context context) {
        return 0;
    }
}

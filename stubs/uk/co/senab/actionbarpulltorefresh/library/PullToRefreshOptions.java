// Stand-in for the ActionBar-PullToRefresh library's options (not rebuilt).
package uk.co.senab.actionbarpulltorefresh.library;

public class PullToRefreshOptions {
    /** Layout of the header shown over the action bar while refreshing; 0 for none. */
    public int layoutId;
    public ActionBarTransformer headerTransformer;
}

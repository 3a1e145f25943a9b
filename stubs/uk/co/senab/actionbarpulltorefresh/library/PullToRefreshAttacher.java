// Stand-in for the ActionBar-PullToRefresh library's PullToRefreshAttacher (not rebuilt).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A downward drag on a refreshable view that is scrolled to its top starts a refresh: the header
 * shows over the action bar and the view's listener is told, until setRefreshComplete().
 */
public class PullToRefreshAttacher {
    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final View header;
    private final int touchSlop;
    private boolean refreshing;

    private PullToRefreshAttacher(Activity activity, PullToRefreshOptions options) {
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        View headerView = null;
        // With no layout id this stub adds no header at all, while the library falls back to its
        // own default header layout.
        if (options != null && options.layoutId != 0) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            headerView = LayoutInflater.from(activity).inflate(options.layoutId, decor, false);
            ActionBarTransformer transformer = options.headerTransformer;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (transformer != null) {
                if (transformer.getActionBarBackground(activity) != null) {
                    headerView.setBackgroundDrawable(transformer.getActionBarBackground(activity));
                }
                if (transformer.getActionBarSize(activity) > 0) {
                    height = transformer.getActionBarSize(activity);
                }
            }
            headerView.setVisibility(View.GONE);
            decor.addView(headerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        this.header = headerView;
    }

    public static PullToRefreshAttacher attach(Activity activity, PullToRefreshOptions options) {
        return new PullToRefreshAttacher(activity, options);
    }

    public void addRefreshableView(final View view, final OnRefreshListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float startY = -1f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = v.canScrollVertically(-1) ? -1f : event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY >= 0f && !refreshing
                                && event.getY() - startY > touchSlop * 8) {
                            startY = -1f;
                            setRefreshing(true);
                            if (listener != null) {
                                listener.onRefreshStarted(view);
                            }
                        }
                        break;
                    default:
                        startY = -1f;
                        break;
                }
                return false;
            }
        });
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (header != null) {
            header.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }
}

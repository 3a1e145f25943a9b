// Stand-in for the Medialets ad SDK's AdView (ad service; not rebuilt).
package com.medialets.advertising;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty ad view: preparing it reports that no ad is available. */
public class AdView extends FrameLayout {
    public interface AdListener {
        void onAdVisible(AdView view);

        void onFinishedLoadingView(AdView view);

        void onInterstitialDismissed(AdView view);

        void onNoAdsAvailable(AdView view);
    }

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void prepare() {
        if (listener != null) {
            listener.onNoAdsAvailable(this);
        }
    }

    public void dismiss() {
    }
}

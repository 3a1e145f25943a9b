package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rentavik.lib.component.IRentavikAdaptorListener;

/**
 * Holds a network's ad view and tells the listener when the user taps it; the tap still goes on
 * to the ad.
 */
public class ClickAwareWrapper extends FrameLayout {
    private final IRentavikAdaptorListener mListener;
    private final String mViewId;
    private final String mNetworkName;

    public ClickAwareWrapper(Context context, IRentavikAdaptorListener listener, String viewId, String networkName) {
        super(context);
        mListener = listener;
        mViewId = viewId;
        mNetworkName = networkName;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.adClicked(mNetworkName, mViewId);
        }
        return false;
    }
}

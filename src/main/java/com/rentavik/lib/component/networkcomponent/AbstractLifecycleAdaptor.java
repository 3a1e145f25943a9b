package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

import com.rentavik.lib.util.LoggerExt;

/**
 * Turns a network's own callbacks into one success or failure, delivered on the main thread to
 * the subclass's invoke*Impl.
 *
 * @param <T> what the network hands over with its callback
 */
public abstract class AbstractLifecycleAdaptor<T> {
    protected static final LoggerExt LOG = LoggerExt.getInstance();

    private final String mTag;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected AbstractLifecycleAdaptor(String tag) {
        mTag = tag;
    }

    public final void success(final T data, final Object... args) {
        LOG.logDebug(mTag, "success");
        post(new Runnable() {
            @Override
            public void run() {
                invokeSuccessImpl(data, args);
            }
        });
    }

    public final void fail(final T data, final Object... args) {
        LOG.logDebug(mTag, "fail");
        post(new Runnable() {
            @Override
            public void run() {
                invokeFailImpl(data, args);
            }
        });
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    protected abstract void invokeSuccessImpl(T data, Object... args);

    protected abstract void invokeFailImpl(T data, Object... args);
}

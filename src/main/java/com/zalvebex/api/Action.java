package com.zalvebex.api;

import com.zalvebex.FuseError;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * One call to the SDK server: its type, its parameters and who hears the outcome.
 */
public class Action {
    public final ActionType actionType;
    public final LinkedHashMap<String, String> params;
    private final ActionListener<?> mListener;

    public Action(ActionType actionType, LinkedHashMap<String, String> params, ActionListener<?> listener) {
        this.actionType = actionType;
        this.params = params != null ? params : new LinkedHashMap<String, String>();
        this.mListener = listener;
    }

    void notifyCompleted(Response response) {
        if (mListener != null) {
            mListener.completed(response);
        }
    }

    void notifyFailed(FuseError error) {
        if (mListener != null) {
            mListener.failed(error);
        }
    }

    /**
     * Outcome of an action for its caller; the caller is held weakly, so a listener of a caller
     * that is gone hears nothing.
     */
    public static abstract class ActionListener<T> {
        private final WeakReference<T> mCaller;

        public ActionListener(T caller) {
            mCaller = new WeakReference<T>(caller);
        }

        public abstract void onActionRequestCompleted(T caller, Response response);

        public void onActionRequestFailed(T caller, FuseError error) {
        }

        void completed(Response response) {
            T caller = mCaller.get();
            if (caller != null) {
                onActionRequestCompleted(caller, response);
            }
        }

        void failed(FuseError error) {
            T caller = mCaller.get();
            if (caller != null) {
                onActionRequestFailed(caller, error);
            }
        }
    }
}

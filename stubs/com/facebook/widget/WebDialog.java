// Stand-in for the Facebook Android SDK 3.x WebDialog (sign-in service dialogs; not rebuilt).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/** The service is not reached: showing the dialog reports an error to its listener. */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }

    private final OnCompleteListener listener;

    WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onComplete(null, new FacebookException("Facebook dialogs are not available"));
        }
    }
}

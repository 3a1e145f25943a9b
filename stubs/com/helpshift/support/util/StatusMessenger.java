// Stand-in for the Helpshift support SDK status message helper (shows a status code's message under a view).
package com.helpshift.support.util;

import android.view.View;
import android.widget.Toast;

public final class StatusMessenger {
    private StatusMessenger() {
    }

    public static void show(int statusCode, View view) {
        if (view != null) {
            Toast.makeText(view.getContext(), String.valueOf(statusCode), Toast.LENGTH_SHORT).show();
        }
    }
}

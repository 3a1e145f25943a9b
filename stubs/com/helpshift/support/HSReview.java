// Stand-in for the Helpshift support SDK review prompt screen (no UI of its own; closes at once).
package com.helpshift.support;

import android.app.Activity;
import android.os.Bundle;

public class HSReview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

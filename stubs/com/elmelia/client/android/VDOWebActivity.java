// Stand-in for the iVdopia (VDO) ad network SDK (ad service; not rebuilt): no ad is ever filled.
package com.elmelia.client.android;

import android.app.Activity;
import android.os.Bundle;

public class VDOWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

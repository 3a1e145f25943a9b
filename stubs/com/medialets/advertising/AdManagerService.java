// Stand-in for the Medialets ad SDK's AdManagerService (ad service; not rebuilt): binding gives no service.
package com.medialets.advertising;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdManagerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

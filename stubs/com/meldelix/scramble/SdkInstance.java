// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import com.helpshift.campaigns.managers.AppManager;
import com.helpshift.campaigns.managers.EventTracker;

/**
 * The support SDK's user controller and device data publisher, set by whoever starts the SDK.
 */
public class SdkInstance {
    private static final SdkInstance INSTANCE = new SdkInstance();
    public UserManager userController;
    public DeviceDataPublisher deviceDataPublisher;
    public final AppManager appManager = new AppManager();
    public final EventTracker eventTracker = new EventTracker();

    public static SdkInstance getInstance() {
        return INSTANCE;
    }
}

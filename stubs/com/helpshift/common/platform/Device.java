// Stand-in for the Helpshift support SDK device facts (the state of a permission).
package com.helpshift.common.platform;

public class Device {
    public enum PermissionState {
        AVAILABLE, UNAVAILABLE, REQUESTABLE
    }
}

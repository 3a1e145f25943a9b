// Stand-in for the Leanplum SDK's LeanplumDeviceIdMode (analytics service; not rebuilt).
package com.leanplum;

public enum LeanplumDeviceIdMode {
    ADVERTISING_ID
}

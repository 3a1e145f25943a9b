// Stand-in for the Adjust attribution SDK's AdjustEventSuccess (service; not rebuilt).
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String adid;
}

// Stand-in for the Moat analytics SDK's MoatAdEventType (ad measurement service; not rebuilt).
package com.moat.analytics.mobile;

public enum MoatAdEventType {
}

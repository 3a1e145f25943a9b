// Stand-in for the Leanplum SDK's MessageTemplates (in-app message service; not rebuilt): no message is ever shown.
package com.leanplum.messagetemplates;

import android.content.Context;

public class MessageTemplates {
    public static void register(Context context) {
    }
}

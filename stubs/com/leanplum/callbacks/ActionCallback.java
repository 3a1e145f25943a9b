// Stand-in for the Leanplum SDK's ActionCallback (messaging service; not rebuilt).
package com.leanplum.callbacks;

import com.leanplum.ActionContext;

public abstract class ActionCallback {
    public abstract boolean onResponse(ActionContext context);
}

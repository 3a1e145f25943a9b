/*
 * Registers a Leanplum action that grants a reward package when a campaign fires it. The action's
 * pkgId argument, which defaults to a test package, is trimmed and passed to a new GrantRequest
 * with no throttle id and retries on. The callback always reports the action handled.
 */
package com.meldelix.scramble.appmodel.leanplum;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.ActionCallback;
import com.meldelix.scramble.appmodel.grants.GrantRequest;

class GrantPackage {

    static public void register() {
        Leanplum.defineAction(LeanplumManager.LPMT_GRANT_REWARD_ACTION,
                Leanplum.ACTION_KIND_ACTION,
                new ActionArgs().with("pkgId", "swf_test_pkg"), new ActionCallback() {
                    @Override
                    public boolean onResponse(ActionContext context) {
                        final String pkgName = context.stringNamed("pkgId").trim();
                        GrantRequest grantRequest = new GrantRequest();
                        grantRequest.grantReward(pkgName, null);
                        return true;
                    }
                });
    }
}

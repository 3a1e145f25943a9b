/*
 * Success callback for a switch-user request. It reports the send, then records the switch in the
 * user store and marks the user synced, using the source manager's pendingUserId as read when the
 * callback runs.
 */
package com.meldelix.scramble;

import org.json.JSONArray;

class SwitchUserSuccessListener implements SuccessListener<JSONArray> {
    final UserManager source, owner;

    SwitchUserSuccessListener(UserManager sourceManager, UserManager ownerManager) {
        source = sourceManager; owner = ownerManager;
    }

    @Override
    public void onSuccess(JSONArray jsonarray, Integer integer) {
        owner.requestFactory.onDataSent("data_type_switch_user", false);
        owner.userStore.onUserSwitched(source.pendingUserId);
        owner.onUserSynced(source.pendingUserId);
    }
}

/*
 * Error callback for a switch-user request: reports the network error to the owner's request
 * factory under the switch-user data type.
 */
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

class SwitchUserErrorListener implements ErrorListener {
    final UserManager source, owner;

    SwitchUserErrorListener(UserManager sourceManager, UserManager ownerManager) {
        source = sourceManager; owner = ownerManager;
    }

    @Override
    public void onError(NetworkError networkerror, Integer integer) {
        owner.requestFactory.onDataSendFailed("data_type_switch_user", networkerror);
    }
}

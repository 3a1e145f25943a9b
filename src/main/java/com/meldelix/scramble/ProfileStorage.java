/*
 * Persistent accessors for profile strings and for loading a ProfileDTO by id, from which
 * ProfileManager builds its cached profile.
 */
package com.meldelix.scramble;

import com.helpshift.account.dao.ProfileDTO;

public interface ProfileStorage {
    String getIdentifier();
    void setSaltedIdentifier(String identifier);
    String getPushToken();
    void setPushToken(String pushToken);
    String getServerId();
    void setServerId(String serverId);
    ProfileDTO getProfileById(String localId);
    String getLoginId();
    void setLoginId(String loginId);
}

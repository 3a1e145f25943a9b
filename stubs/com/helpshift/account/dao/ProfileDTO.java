// Stand-in for the Helpshift support SDK's ProfileDTO (the stored fields of one support profile).
package com.helpshift.account.dao;

public class ProfileDTO {
    public final Long localId;
    public final String identifier;
    public final String serverId;
    public final String name;
    public final String email;
    public final String saltedIdentifier;
    public final String uid;
    public final String did;
    public final boolean isPushTokenSynced;

    public ProfileDTO(Long localId, String identifier, String serverId, String name, String email,
            String saltedIdentifier, String uid, String did, boolean isPushTokenSynced) {
        this.localId = localId;
        this.identifier = identifier;
        this.serverId = serverId;
        this.name = name;
        this.email = email;
        this.saltedIdentifier = saltedIdentifier;
        this.uid = uid;
        this.did = did;
        this.isPushTokenSynced = isPushTokenSynced;
    }
}

/*
 * Holds one support user's profile fields, persists them through ProfileDao as a ProfileDTO, and
 * calls the /profiles/ and /update-ua-token/ endpoints. Every change is saved through toDto and
 * saveProfile, while the constructor and refresh copy a DTO back in through fromDto. updateProfile
 * stores the server id returned by the server and then calls syncPushTokenIfNeeded, which sends
 * only once both a push token and a server id exist. Observers are notified after a push-token
 * send succeeds.
 */
package com.meldelix.scramble;

import com.helpshift.account.dao.ProfileDTO;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.GuardedRequest;
import com.helpshift.conversation.NetworkRequest;
import com.helpshift.conversation.NetworkResponse;
import com.helpshift.conversation.PathRequest;
import com.helpshift.conversation.PlatformRequest;
import com.helpshift.conversation.ResponseParser;
import com.helpshift.conversation.SafeRequest;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class SupportUserProfile extends Observable {
    private final Platform sdk;
    private final ProfileDao profileDao;
    private final Domain platform;
    private final ResponseParser responseMapper;
    public Long localId;
    public String serverId;
    public String saltedIdentifier;
    public String name;
    public String email;
    public String identifier;
    public String pushToken;
    public String uid;
    public String did;
    /**
     * Set to true once the current pushToken has been accepted by the server, and persisted so the
     * token is not resent.
     */
    public boolean pushTokenSynced;
    /**
     * This field is not part of the DTO, so saveProfile does not persist it. ProfileManager sets
     * it after construction.
     */
    private String loginId;

    void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    SupportUserProfile(Platform sdk, Domain platform, ProfileDTO dto)
    {
        this.sdk = sdk;
        this.platform = platform;
        profileDao = sdk.getProfileDao();
        responseMapper = sdk.getResponseParser();
        fromDto(dto);
    }

    void refresh()
    {
        // Saves, then overwrites every field with the DTO the DAO returns, so any values assigned
        // on save are taken back.
        fromDto(profileDao.saveProfile(toDto()));
    }

    private ProfileDTO toDto()
    {
        return new ProfileDTO(localId, identifier, serverId, name, email, saltedIdentifier, uid, did, pushTokenSynced);
    }
    private void fromDto(ProfileDTO dto)
    {
        localId = dto.localId;
        serverId = dto.serverId;
        identifier = dto.identifier;
        name = dto.name;
        email = dto.email;
        saltedIdentifier = dto.saltedIdentifier;
        uid = dto.uid;
        did = dto.did;
        pushTokenSynced = dto.isPushTokenSynced;
    }

    public void setName(String name)
    {
        this.name = name;
        profileDao.saveProfile(toDto());
    }

    public void setEmail(String email)
    {
        this.email = email;
        profileDao.saveProfile(toDto());
    }

    public String getDisplayId()
    {
        // An anonymous profile shows the login id, any other profile its identifier.
        return isAnonymous() ? loginId : identifier;
    }

    public boolean isAnonymous()
    {
        // A profile counts as anonymous when its identifier equals its salted form, which
        // ProfileManager sets up for a profile built from the login id.
        return identifier.equals(saltedIdentifier);
    }

    public String updateProfile(String name, String email)
    {
        Map<String, String> params = new HashMap<>();
        params.put("identifier", saltedIdentifier);
        params.put("displayname", name);
        params.put("email", email);

        NetworkResponse response = buildProfileApi().makeRequest(params);

        // Only the server id is taken from the response. It must be set before the push-token sync
        // below, which needs it.
        serverId = responseMapper.parseProfile(response.responseString).serverId;
        profileDao.saveProfile(toDto());
        syncPushTokenIfNeeded();
        return serverId;
    }

    private NetworkRequest buildProfileApi()
    {
        PathRequest httpService = new PathRequest("/profiles/", platform, sdk);
        PlatformRequest jsonService = new PlatformRequest(httpService, sdk);
        NetworkRequest profileService = new GuardedRequest(jsonService);
        return profileService;
    }

    private NetworkRequest buildUaTokenApi()
    {
        PathRequest httpService = new PathRequest("/update-ua-token/", platform, sdk);
        PlatformRequest jsonService = new PlatformRequest(httpService, sdk);
        // Uses the same chain as the profile API plus a SafeRequest layer.
        SafeRequest analyticsService = new SafeRequest(jsonService);
        NetworkRequest service = new GuardedRequest(analyticsService);
        return service;
    }

    void syncPushTokenIfNeeded()
    {
        // Sends only when a token and a server id are both present and the token is not yet marked
        // synced; for example, a null serverId skips the call.
        if (!StringUtil.isEmpty(pushToken) && !StringUtil.isEmpty(serverId) && !pushTokenSynced)
        {
            sendPushToken();
        }
    }

    void sendPushToken()
    {
        Map<String, String> params = new HashMap<>();
        params.put("profile-id", serverId);
        params.put("token", pushToken);

        NetworkRequest service = buildUaTokenApi();
        try
        {
            service.makeRequest(params);
            // The token is marked, saved and announced only after the request returns. A failure
            // leaves pushTokenSynced false, so a later sync tries again.
            pushTokenSynced = true;
            profileDao.saveProfile(toDto());
            setChanged();
            notifyObservers();
        }
        catch (RootAPIException e)
        {
            // only non-retriable failures are ignored
            if (e.exceptionType != NetworkException.NON_RETRIABLE) throw e;
        }
    }


    public void mergeUserData() {
        DeviceIdentity i = sdk.getDeviceInfo();
        boolean update = false;
        // With no device info, any stored uid and did are cleared. Otherwise only empty ones are
        // filled in, so existing values are not overwritten.
        if(i == null) {
            if(!StringUtil.isEmpty(uid)) {
                uid = null;
                update = true;
            }
            if(!StringUtil.isEmpty(did)) {
                did = null;
                update = true;
            }
        } else {
            if(StringUtil.isEmpty(uid)) {
                uid = i.getUserId();
                update = true;
            }
            if(StringUtil.isEmpty(did)) {
                did = i.getDeviceId();
                update = true;
            }
        }
        // Saves only when a field was changed above.
        if(update) {
            profileDao.saveProfile(toDto());
        }
    }
}

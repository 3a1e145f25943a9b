// Stand-in for the Helpshift support SDK platform (storage, message store, response parser, analytics store and serializer, device facts, support profile ids, and the transport its requests go through).
package com.helpshift.common.platform;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.ConversationDAO;
import com.helpshift.conversation.NetworkResponse;
import com.helpshift.conversation.ResponseParser;
import com.meldelix.scramble.AnalyticsStorage;
import com.meldelix.scramble.DeviceIdentity;
import com.meldelix.scramble.DeviceInfoHolder;
import com.meldelix.scramble.EventSerializer;
import com.meldelix.scramble.ProfileDao;
import com.meldelix.scramble.ProfileStorage;
import com.helpshift.account.dao.ProfileDTO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    /** Sends one form post to the support server; none is set until the app gives one. */
    public interface Transport {
        NetworkResponse post(String path, Map<String, String> params);

        NetworkResponse get(String path);
    }

    public Transport transport;
    private final Map<String, String> storage = new HashMap<String, String>();
    private final ConversationDAO conversationDAO = new ConversationDAO();
    private final ResponseParser responseParser = new ResponseParser();
    private final EventSerializer eventSerializer = new EventSerializer();
    private final AnalyticsStorage analyticsStorage = new MemoryAnalyticsStorage();
    private final Device device = new Device();
    private final ProfileStorage profileStorage = new MemoryProfileStorage();

    public Map<String, String> getStorage() {
        return storage;
    }

    public EventSerializer getEventSerializer() {
        return eventSerializer;
    }

    public AnalyticsStorage getAnalyticsStorage() {
        return analyticsStorage;
    }

    public Device getDevice() {
        return device;
    }

    /** Keeps the params of failed analytics batches in memory. */
    static class MemoryAnalyticsStorage implements AnalyticsStorage {
        private final Map<String, HashMap<String, String>> events = new LinkedHashMap<String, HashMap<String, String>>();

        @Override
        public synchronized void saveEvent(String key, HashMap<String, String> event) {
            events.put(key, event);
        }

        @Override
        public synchronized Map<String, HashMap<String, String>> getPendingEvents() {
            return new LinkedHashMap<String, HashMap<String, String>>(events);
        }

        @Override
        public synchronized void removeEvent(String key) {
            events.remove(key);
        }
    }

    public ProfileStorage getProfileStorage() {
        return profileStorage;
    }

    /** Keeps the support profile's ids and push token in memory; no profile is stored by id. */
    static class MemoryProfileStorage implements ProfileStorage {
        private String identifier;
        private String saltedIdentifier;
        private String pushToken;
        private String serverId;

        @Override
        public synchronized String getIdentifier() {
            return identifier;
        }

        @Override
        public synchronized void setSaltedIdentifier(String identifier) {
            saltedIdentifier = identifier;
        }

        @Override
        public synchronized String getPushToken() {
            return pushToken;
        }

        @Override
        public synchronized void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        @Override
        public synchronized String getServerId() {
            return serverId;
        }

        @Override
        public synchronized void setServerId(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public ProfileDTO getProfileById(String localId) {
            return null;
        }

        @Override
        public synchronized String getLoginId() {
            return saltedIdentifier;
        }

        @Override
        public synchronized void setLoginId(String loginId) {
            saltedIdentifier = loginId;
        }
    }

    private final ProfileDao profileDao = new MemoryProfileDao();

    public ProfileDao getProfileDao() {
        return profileDao;
    }

    /** Keeps saved support profiles in memory, giving each a local id when first saved. */
    static class MemoryProfileDao implements ProfileDao {
        private final Map<Long, ProfileDTO> profiles = new HashMap<Long, ProfileDTO>();

        @Override
        public synchronized ProfileDTO saveProfile(ProfileDTO p) {
            Long localId = p.localId != null ? p.localId : Long.valueOf(profiles.size() + 1);
            ProfileDTO saved = new ProfileDTO(localId, p.identifier, p.serverId, p.name, p.email, p.saltedIdentifier, p.uid, p.did, p.isPushTokenSynced);
            profiles.put(localId, saved);
            return saved;
        }
    }

    /** The device and user ids set in DeviceInfoHolder; null until one is set. */
    public DeviceIdentity getDeviceInfo() {
        return DeviceInfoHolder.get();
    }

    public ConversationDAO getConversationDAO() {
        return conversationDAO;
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public NetworkResponse get(String path) {
        if (transport == null) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE);
        }
        return transport.get(path);
    }

    public NetworkResponse post(String path, Map<String, String> params) {
        if (transport == null) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE);
        }
        return transport.post(path, params);
    }
}

/*
 * Records app sessions through a task dispatcher and uploads stored unsent sessions to
 * "/ma/session/". startSession and endSession hand tasks to the dispatcher, and those tasks
 * create, update and clear currentSession in the SessionStore. buildRequest reads UNSENT sessions,
 * trims the batch by serialized size and keeps only sessions whose user and device match the
 * active ones. It then marks those sessions SENDING and attaches listeners that remove them on
 * success or reset them to UNSENT on failure. The constructor loads the store and resets sessions
 * left in SENDING back to UNSENT.
 */
package com.meldelix.scramble;

import com.helpshift.ApplicationHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SessionPublisher implements RequestBuilder, LifecycleListener {
    public final TaskQueue dispatcher;
    public final SessionStore eventsStore;
    public final WordRepository requestFactory;
    /**
     * Null means no session is active. The start task sets it and the end task clears it.
     */
    SessionEvent currentSession;
    /**
     * Limit in megabytes used by limitBatchSize; replaced through setMaxBatchSizeMb.
     */
    private Integer maxBatchSize;

    protected SessionPublisher(WordRepository requestFactory, TaskQueue _dispatcher, SessionStore eventsStore, Integer _maxBatchSize) {
        this.dispatcher = _dispatcher;
        this.eventsStore = eventsStore;
        this.maxBatchSize = _maxBatchSize;

        this.requestFactory = requestFactory;
        ApplicationHolder.getInstance().registerListener(this);
        // The store must be loaded before getSessions so that sessions saved earlier are visible
        // to the requeue below.
        this.eventsStore.load();

        // Sessions still marked as sending are queued again.
        ArrayList<SessionEvent> sentEvents = eventsStore.getSessions(PropertyType.SENDING);
        if (sentEvents != null && sentEvents.size() > 0) {
            int size = sentEvents.size();
            String[] ids = new String[size];
            for (int i = 0; i < size; i++) {
                SessionEvent event = sentEvents.get(i);
                ids[i] = event.id;
            }
            eventsStore.setStatus(PropertyType.UNSENT, ids);
        }
    }


    @Override
    public void setMaxBatchSizeMb(Integer maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }


    public boolean isSessionActive() {
        return this.currentSession != null;
    }

    public void startSession() {
        this.dispatcher.submit(new SessionStartTask(this, this));
    }

    public void endSession() {
        this.dispatcher.execute(new SessionEndTask(this, this));
    }

    public void saveCurrentSession() {
        this.eventsStore.addSession(this.currentSession);
    }

    public void updateCurrentSession() {
        this.eventsStore.updateSession(this.currentSession);
    }

    // Cuts the list so that its serialized size stays within the given number of megabytes.
    private List<SessionEvent> limitBatchSize(ArrayList<SessionEvent> events, Integer maxSizeMb) {
        // A null list becomes an empty one, so buildRequest sees size zero and returns null.
        if (events == null) {
            return new ArrayList();
        } else {
            List<SessionEvent> batchedSessions = events;
            List params = new ArrayList<>();
            // For example, a limit of 1 gives 1,048,576 bytes.
            Integer maxBytes = maxSizeMb * 1024 * 1024;

            for (SessionEvent event : events) {
                params.add(event.getEvents());
            }

            try {
                byte[] eventsBytes = new JSONArray(params).toString().getBytes("UTF-8");
                Integer totalBytes = eventsBytes.length;
                if (totalBytes > maxBytes) {
                    // The cut uses the average size per session, so a single large session can
                    // still push the batch over the limit. For example, 3,000,000 bytes over 3
                    // sessions averages 1,000,000, and a 1,048,576-byte limit keeps 1 session.
                    // subList returns a view of the original list.
                    Integer averageBytes = totalBytes / params.size();
                    Integer eventCount = maxBytes / averageBytes;
                    batchedSessions = events.subList(0, eventCount);
                }
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the untrimmed list is returned.
                Logger.error("HelpshiftDebug", "Unsupported exception in batching events : ", e);
            }

            return batchedSessions;
        }
    }


    @Override
    public ApiRequest buildRequest() {
        ArrayList<SessionEvent> unsortedSessions = this.eventsStore.getSessions(PropertyType.UNSENT);
        List<SessionEvent> sessions = limitBatchSize(unsortedSessions, this.maxBatchSize);
        if (sessions.size() > 0) {
            List<HashMap> params = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            String currentPublishId = SdkInstance.getInstance().userController.getActiveUser().userId;
            String currentExportId = SdkInstance.getInstance().deviceDataPublisher.dataStore.getDeviceId();

            for (SessionEvent event : sessions) {
                // Sessions recorded for another user or device are skipped; they keep their UNSENT
                // status and are not marked.
                if (event.userId.equals(currentPublishId) && event.deviceId.equals(currentExportId)) {
                    params.addAll(event.getEvents());
                    ids.add(event.id);
                }
            }

            // Returns null when no session matches, even if unsent sessions exist.
            if (!params.isEmpty()) {
                JSONArray sessionJSON = JsonUtils.toJsonArray(params);
                HashMap<String,String> requestParams = new HashMap<>();
                requestParams.put("did", currentExportId);
                requestParams.put("uid", currentPublishId);
                requestParams.put("e", sessionJSON.toString());

                String[] sentIds = ids.toArray(new String[ids.size()]);
                // Marked SENDING before the request is returned, so the constructor can requeue
                // them if no answer arrives.
                eventsStore.setStatus(PropertyType.SENDING, sentIds);

                SuccessListener<JSONArray> successHandler = new SessionSuccessListener(this, this, sentIds);
                ErrorListener errorHandler = new SessionErrorListener(this, this, sentIds);
                ApiRequest request = new ApiRequest(1, "/ma/session/", requestParams,successHandler,errorHandler,new JsonArrayResponseParser());

                return request;
            }
            else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public ApiRequest buildRetryRequest() {
        // Sessions have no retry request; failed ones simply become UNSENT again.
        return null;
    }




    /**
     * This lifecycle hook starts a session.
     */
    @Override
    public void fetchCampaignsIfNeeded() {
        startSession();
    }

    /**
     * This lifecycle hook ends the session.
     */
    @Override
    public void resetCampaignFlag() {
        endSession();
    }
}

/*
 * Collects analytics events in memory and posts them in batches to the /events/ endpoint, together
 * with profile and device parameters. The track methods stamp each event with a random UUID and a
 * seconds timestamp, then queue it under the instance lock. sendEvents takes a snapshot of the
 * queue, clears it and sends outside the lock. A batch that fails with a retriable error is saved
 * in AnalyticsStorage and a retry is scheduled. The instance registers with the domain's
 * auto-retry manager for the ANALYTICS type, and retryFailedEvents resends the stored batches.
 * sendAppStartEvent sends an APP_START event at once, bypassing the queue.
 */
package com.meldelix.scramble;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.common.AutoRetryFailedEventDM;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Device;
import com.helpshift.common.platform.Platform;
import com.helpshift.configuration.SdkConfig;
import com.helpshift.conversation.GuardedRequest;
import com.helpshift.conversation.NetworkRequest;
import com.helpshift.conversation.PathRequest;
import com.helpshift.conversation.SafeRequest;
import com.zalvebex.util.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AnalyticsManager implements AutoRetryHandler {
    private final Domain platform;
    private final Platform sdk;
    private final AnalyticsStorage analyticsStorage;
    private final EventSerializer eventSerializer;
    private SdkConfig sdkConfig;
    private List<SearchIndexItem> pendingEvents;
    /**
     * Formats seconds with exactly three decimals and a '.' separator whatever the default locale,
     * so 1234567 ms gives "1234.567". The formatter is static and shared across instances, and
     * DecimalFormat is not thread-safe, so every use locks on it.
     */
    private final static DecimalFormat timeFormat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));

    public AnalyticsManager(Domain platform, Platform sdk)
    {
        this.platform = platform;
        this.sdk = sdk;
        eventSerializer = sdk.getEventSerializer();
        analyticsStorage = sdk.getAnalyticsStorage();
        sdkConfig = platform.getSdkConfig();
        // Registering here makes retryFailedEvents this instance's callback for ANALYTICS retries.
        this.platform.getAutoRetryFailedEventDM().register(AutoRetryFailedEventDM.EventType.ANALYTICS, this);
    }

    /**
     * Creates the queue lazily on the first event; its only caller, trackEvent, already holds the
     * instance lock.
     */
    private void addEvent(SearchIndexItem event)
    {
        if (pendingEvents == null)
        {
            pendingEvents = new ArrayList<>();
        }
        pendingEvents.add(event);
    }

    synchronized public void trackEvent(AnalyticsEventType eventType, Map<String, Object> eventData)
    {
        String sec;
        // The instance lock does not cover sendAppStartEvent or other instances, so the shared
        // formatter needs its own lock.
        synchronized (timeFormat)
        {
            sec = timeFormat.format(System.currentTimeMillis() / 1000.0);
        }
        String eventId = UUID.randomUUID().toString();
        addEvent(new SearchIndexItem(eventId, eventType, eventData, sec));
    }

    synchronized public void trackEventWithId(AnalyticsEventType eventType, String eventData)
    {
        Map<String, Object> eventDataMap = new HashMap<>();
        // The given string is carried in the event data under the key "id".
        eventDataMap.put("id", eventData);
        trackEvent(eventType, eventDataMap);
    }
    synchronized public void trackEventNoData(AnalyticsEventType eventType)
    {
        trackEvent(eventType, null);
    }

    public void sendEvents(SupportUserProfile profile)
    {
        List<SearchIndexItem> pendingEvents;
        // Copying and clearing under one lock means no event tracked concurrently can be cleared
        // without being in this batch. The network call then runs unlocked, so tracking is not
        // blocked while it waits.
        synchronized (this)
        {
            pendingEvents = getPendingEventList();
            clearPendingEvents();
        }
        sendBatch(pendingEvents, profile);
    }

    @Override
    public void retryFailedEvents()
    {
        Map<String, HashMap<String, String>> pendingEventsAll = analyticsStorage.getPendingEvents();
        // Each stored batch is removed after it is sent or after a non-retriable failure. A
        // retriable failure is rethrown, which ends the loop and leaves that batch and the
        // remaining ones in storage.
        if(pendingEventsAll != null && pendingEventsAll.size() > 0) {
            NetworkRequest service = buildEventsApi();
            for (String seqId : pendingEventsAll.keySet())
            {
                HashMap<String, String> eventParams = pendingEventsAll.get(seqId);
                try
                {
                    service.makeRequest(eventParams);
                    analyticsStorage.removeEvent(seqId);
                } catch (RootAPIException e) {
                    if (e.exceptionType != NetworkException.NON_RETRIABLE) throw e;
                    analyticsStorage.removeEvent(seqId);
                }
            }
        }
    }


    private void sendBatch(List<SearchIndexItem> pendingEvents, SupportUserProfile profile)
    {
        // Nothing is sent for an empty list.
        if(!CollectionUtils.isEmpty(pendingEvents)) {
            String eventString = eventSerializer.serialize(pendingEvents);
            HashMap<String, String> params = buildEventParams(eventString, profile);
            try
            {
                NetworkRequest service = buildEventsApi();
                service.makeRequest(params);
            } catch (RootAPIException e) {
                // A non-retriable failure drops the batch. A retriable one stores the
                // already-built params, so the retry resends the same payload, schedules a retry
                // with the server status code and rethrows. By then the events are already gone
                // from the in-memory queue.
                if (e.exceptionType != NetworkException.NON_RETRIABLE)
                {
                    // keep the batch so it can be sent again later
                    String seqId = UUID.randomUUID().toString();
                    analyticsStorage.saveEvent(seqId, params);
                    platform.getAutoRetryFailedEventDM().scheduleRetry(AutoRetryFailedEventDM.EventType.ANALYTICS, e.getServerStatusCode());
                    throw e;
                }
            }
        }
    }

    /**
     * Builds a fresh request chain on each call: a PathRequest for /events/, wrapped in a
     * SafeRequest and then a GuardedRequest.
     */
    private NetworkRequest buildEventsApi()
    {
        PathRequest httpService = new PathRequest("/events/", platform, sdk);
        SafeRequest eventService = new SafeRequest(httpService);
        NetworkRequest jsonService = new GuardedRequest(eventService);
        return jsonService;
    }

    /**
     * Key e holds the serialized batch. Keys id, profile-id and uid come from the profile only
     * when one is given, and uid only when its display id is non-empty. The other keys describe
     * the device and SDK config: pv, rv and cc are added only when non-empty, the rest always.
     */
    private HashMap<String, String> buildEventParams(String eventString, SupportUserProfile profile)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("e", eventString);

        if (profile != null)
        {
            params.put("id", profile.saltedIdentifier);
            params.put("profile-id", profile.serverId);

            String displayId = profile.getDisplayId();
            if (!StringUtil.isEmpty(displayId))
            {
                params.put("uid", displayId);
            }
        }

        Device device = sdk.getDevice();
        params.put("v", device.getSdkVersion());
        params.put("os", device.getOsVersion());
        params.put("av", device.getAppVersion());
        params.put("dm", device.getDeviceModel());
        params.put("s", sdkConfig.getString("sdkType"));

        String pluginVersion = sdkConfig.getString("pluginVersion");
        String runtimeVersion = sdkConfig.getString("runtimeVersion");

        if (!StringUtil.isEmpty(pluginVersion))
        {
            params.put("pv", pluginVersion);
        }

        if (!StringUtil.isEmpty(runtimeVersion))
        {
            params.put("rv", runtimeVersion);
        }

        params.put("rs", device.getRom());
        String countryCode = device.getCountryCode();
        if (!StringUtil.isEmpty(countryCode))
        {
            params.put("cc", countryCode);
        }
        params.put("ln", device.getLanguage());
        return params;
    }

    /**
     * Empties the list in place rather than discarding it.
     */
    synchronized public void clearPendingEvents()
    {
        if (pendingEvents != null)
        {
            pendingEvents.clear();
        }
    }

    /**
     * Returns a new list on every call, empty when nothing was queued, so callers cannot alter the
     * queue through it.
     */
    synchronized public List<SearchIndexItem> getPendingEventList()
    {
        List<SearchIndexItem> eventList = new ArrayList<>();
        if (pendingEvents != null)
        {
            eventList.addAll(pendingEvents);
        }
        return eventList;
    }

    /**
     * Sent directly rather than queued, so it goes out without waiting for sendEvents. A retriable
     * failure is stored and rethrown like any other batch.
     */
    public void sendAppStartEvent(SupportUserProfile profile)
    {
        String eventId = UUID.randomUUID().toString();
        String sec;
        synchronized (timeFormat)
        {
            sec = timeFormat.format(System.currentTimeMillis() / 1000.0);
        }
        SearchIndexItem startEvent = new SearchIndexItem(eventId, AnalyticsEventType.APP_START, null, sec);
        List<SearchIndexItem> events = Collections.singletonList(startEvent);
        sendBatch(events, profile);
    }
}

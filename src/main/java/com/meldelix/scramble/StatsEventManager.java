/*
 * Collects analytics events from calling threads, queues them in memory, and has a background
 * consumer store them in a local events table and upload them in JSON batches. Public record
 * methods build a string map through recordCounterWithExtras and recordEvent. stampAndQueue then
 * adds client, game and timestamp fields and appends the map to eventQueue, which takeNext and
 * processEvent drain, storing rows and deciding when uploadPending sends up to 50 of them. Flush
 * and wipe requests travel through the same queue as marker maps so they run in order with events,
 * while callers block on pendingCommands until the consumer completes them. init must run before
 * anything is recorded, since configure sets the context, ids and event store the other methods
 * read.
 */
package com.meldelix.scramble;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.toybox.utils.DatabaseManager;
import com.meldelix.toybox.utils.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * As a DatabaseLifecycleListener it also creates and resets the events table in onCreate and
 * onUpgrade.
 */
public class StatsEventManager implements ScrambleAnalytics, DatabaseLifecycleListener {

    private static final String LOG_TAG = StatsEventManager.class.getSimpleName();
    /**
     * Shared instance; getInstance creates it unconfigured, so its context, ids and event store
     * stay null until init runs.
     */
    private static StatsEventManager instance = null;

    String endpointUrl;
    /**
     * Supplies a pair whose first element is read as the social network id and second as the user
     * id, added to each event built by recordCounterWithExtras when non-empty.
     */
    private PairProvider userIdProvider;

    /**
     * Set when an associate event is stored; the next ordinary event then forces an upload, and
     * any upload clears it.
     */
    private boolean associatePending = false;

    /**
     * Non-null while a session end is pending: endSession schedules it, startSession cancels it to
     * resume the same session, and finishSession uses it as the signal that the end is still due.
     */
    private Timer sessionTimer = null;
    /**
     * Names of flush or wipe commands a caller may be waiting on, guarded by its own monitor
     * rather than this. As a set, two outstanding requests of the same name share one entry, so
     * the first completion releases both waiters.
     */
    private final HashSet<String> pendingCommands = new HashSet<>();
    Context context;
    private String clientId;
    private String gameId;
    private String milestone;
    /**
     * Receives onStart on the first session start, onStop when a fresh session begins and onReset
     * when a session ends.
     */
    private PlaybackListener eventStore;
    /**
     * Instance id from configure, used as the family of events built by recordAssociate.
     */
    String deviceId;
    /**
     * Optional mirror that gets each event's fields as strings.
     */
    private EventRecorder batchListener = null;
    /**
     * Wall-clock start of the current session in milliseconds, or -1 when none is being timed.
     */
    private long sessionStartMillis = -1;
    /**
     * When true, stampAndQueue still queues events but stops waking the consumer.
     */
    private boolean suspended = false;
    /**
     * When true, stampAndQueue discards new events; command markers are still queued.
     */
    private boolean dropping = false;
    /**
     * Guards only genreOverride, so reading it never contends with the queue monitor held by this.
     */
    private final Object lock = new Object();
    /**
     * Count of startSession calls not yet matched by endSession, clamped at zero.
     */
    private int sessionDepth = 0;
    private boolean started = false;
    /**
     * Holds both events and command markers; a marker carries only the key xxITYPExx with the
     * command name, which is how wipeQueue and processEvent tell them apart. Guarded by this, the
     * monitor takeNext waits on.
     */
    private List<Map<String, String>> eventQueue = new ArrayList();
    /**
     * Zero means no seed has been chosen yet.
     */
    private int sessionSeed = 0;
    /**
     * Genus used for the interactive first-run and login-screen kingdoms when set.
     */
    private String genreOverride;

    private StatsEventManager() {
    }

    /**
     * Creates the instance without configuring it; init must still be called once before events
     * can be recorded.
     */
    public static StatsEventManager getInstance() {
        if (instance == null) {
            instance = new StatsEventManager();
        }

        return instance;
    }

    /**
     * Creates the instance if needed and reconfigures it from the arguments; each call also starts
     * a new AnalyticsThread handed this manager.
     */
    public static StatsEventManager init(Context context, PlaybackListener eventStore, int clientId, int gameId, String milestone, String endpointUrl, PairProvider userIdProvider) {
        if (instance == null) {
            instance = new StatsEventManager();
        }

        instance.configure(context, eventStore, clientId, gameId, milestone, endpointUrl, userIdProvider);
        return instance;
    }

    /**
     * Unlike getInstance it never creates one, so it returns null before the first getInstance or
     * init.
     */
    public static StatsEventManager getExistingInstance() {
        return instance;
    }

    /**
     * Keeps the application context rather than the given one, so the long-lived singleton is not
     * tied to a shorter-lived context. The numeric ids become strings because stampAndQueue writes
     * them into the string event map.
     */
    private void configure(Context context, PlaybackListener eventStore, int clientId, int gameId, String milestone, String endpointUrl, PairProvider userIdProvider) {
        this.context = context.getApplicationContext();
        this.clientId = String.valueOf(clientId);
        this.gameId = String.valueOf(gameId);
        this.milestone = milestone;
        this.endpointUrl = endpointUrl;
        this.eventStore = eventStore;
        this.deviceId = AndroidUtils.getInstanceId(this.context);
        this.userIdProvider = userIdProvider;
        new AnalyticsThread(this).start();
    }

    /**
     * Events keep queuing while paused; this only leaves asleep a consumer already waiting in
     * takeNext, since takeNext waits only when the queue is empty.
     */
    public synchronized void pause() {
        this.suspended = true;
    }

    /**
     * The notify wakes a consumer left waiting while events were queued during the pause.
     */
    public synchronized void resume() {
        this.suspended = false;
        this.notify();
    }

    /**
     * Blocks until the consumer has handled the wipe marker, so it must not run on the thread that
     * drains the queue or it would wait on itself.
     */
    public void wipe() {
        this.enqueueCommand("wipe");
        this.awaitCommand("wipe");
    }

    /**
     * Stops new events from being queued, then waits until the consumer reaches the flush marker
     * and sends one batch of up to 50 stored rows, stats included. Events stay dropped until
     * resumeAdding.
     */
    public void suspendAndFlush() {
        synchronized (this) {
            this.dropping = true;
        }

        this.flushEvents(true);
    }

    /**
     * Re-enables queuing after suspendAndFlush; events offered in between are gone.
     */
    public synchronized void resumeAdding() {
        this.dropping = false;
    }

    /**
     * Nested starts only raise sessionDepth; work happens when the depth goes from 0 to 1. If an
     * end timer is still pending the earlier session just continues, keeping its start time and
     * started event; otherwise a new session is opened and timed.
     */
    public void startSession() {
        if (!this.started) {
            this.started = true;
            // Runs once per instance, on the very first start.
            this.eventStore.onStart();
        }

        ++this.sessionDepth;
        if (this.sessionDepth == 1) {
            if (this.sessionTimer != null) {
                this.sessionTimer.cancel();
                this.sessionTimer = null;
            }
            else {
                this.eventStore.onStop();
                this.recordStatPhylum(ScrambleAnalytics.ZtCounter.SESSION, ScrambleAnalytics.ZtKingdom.STARTED, ScrambleAnalytics.ZtPhylum.PAID);
                this.sessionStartMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Ending does not finish the session at once: when the depth reaches zero it starts a fresh
     * five-minute timer running SessionTimeoutTask, replacing any pending one, and a startSession
     * inside that window cancels it. An extra endSession at depth 0 still reschedules the timer
     * before the depth is clamped back to 0.
     */
    public void endSession() {
        --this.sessionDepth;
        if (this.sessionDepth <= 0) {
            if (this.sessionTimer != null) {
                this.sessionTimer.cancel();
            }
            this.sessionTimer = new Timer("Session End Timer");
            this.sessionTimer.schedule(new SessionTimeoutTask(this), 300000);
        }

        this.sessionDepth = Math.max(0, this.sessionDepth);
    }

    /**
     * Does nothing unless an end timer is pending, so a session already resumed by startSession,
     * which nulls the timer, is not ended. Records the length when timed, always records SESSION
     * ENDED with value 1, then queues a flush without waiting.
     */
    final void finishSession() {
        if (this.sessionTimer != null) {
            this.sessionTimer = null;
            this.eventStore.onReset();
            if (this.sessionStartMillis != -1) {
                // The end timer fires five minutes after the session went idle; that wait is not counted
                long sessionSeconds = (System.currentTimeMillis() - this.sessionStartMillis - 300000) / 1000;
                // Example: started at 0, last endSession at 600000, timer fires at 900000, giving
                // (900000 - 0 - 300000) / 1000 = 600 seconds. A negative result is skipped.
                if (sessionSeconds >= 0) {
                    this.recordCounterWithExtras(ScrambleAnalytics.ZtCounter.SESSION, ScrambleAnalytics.ZtKingdom.SESSION_LENGTH, ScrambleAnalytics.ZtPhylum.TOTAL_TIME, null, null, null, sessionSeconds, null, null);
                }

                this.sessionStartMillis = -1;
            }

            this.recordCounterWithExtras(ScrambleAnalytics.ZtCounter.SESSION, ScrambleAnalytics.ZtKingdom.ENDED, null, null, null, null, 1, null, null);
            this.flushEvents(false);
        }
    }

    /**
     * The flush marker queues behind every event already queued; with waitForCompletion the caller
     * blocks until the consumer has run syncFlush.
     */
    private void flushEvents(boolean waitForCompletion) {
        this.enqueueCommand("flush");
        if (waitForCompletion) {
            this.awaitCommand("flush");
        }
    }

    /**
     * Runs on the consumer when it reaches the flush marker; unlike a threshold upload it includes
     * stats rows, then releases any caller blocked in awaitCommand.
     */
    private void syncFlush() {
        this.uploadPending(true);
        this.completeCommand("flush");
    }

    /**
     * Clears the in-memory events first, which also drops any event queued behind the wipe
     * command. Queued commands stay so their waiters still complete.
     */
    private void wipeQueue() {
        synchronized (this) {
            for (int index = this.eventQueue.size() - 1; index >= 0; --index) {
                if (!this.eventQueue.get(index).containsKey("xxITYPExx")) {
                    this.eventQueue.remove(index);
                }
            }
        }

        // Dropping and recreating the table removes every stored row, stats included.
        clearEvents();
        createEventTable();
        this.completeCommand("wipe");
    }

    /**
     * The name is registered before the marker is queued, so a consumer that completes it quickly
     * cannot remove it before it is added and leave awaitCommand waiting forever. Markers skip the
     * dropping check and wake the consumer even while suspended.
     */
    private void enqueueCommand(String command) {
        synchronized (this.pendingCommands) {
            this.pendingCommands.add(command);
        }

        HashMap<String, String> commandEvent = new HashMap<String, String>();
        commandEvent.put("xxITYPExx", command);
        synchronized (this) {
            this.eventQueue.add(commandEvent);
            this.notify();
        }
    }

    /**
     * Loops because notifyAll wakes every waiter for any command; interrupts are swallowed, so the
     * wait lasts until this name is removed.
     */
    private void awaitCommand(String command) {
        synchronized (this.pendingCommands) {
            while (this.pendingCommands.contains(command)) {
                try {
                    this.pendingCommands.wait();
                }
                catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * notifyAll is needed because waiters for other names share this monitor and each rechecks its
     * own.
     */
    private void completeCommand(String command) {
        synchronized (this.pendingCommands) {
            this.pendingCommands.remove(command);
            this.pendingCommands.notifyAll();
        }
    }

    /**
     * Taxonomy values go in only when their text is non-empty, value is always stored as decimal
     * text, and family, genus and milestone get defaults when missing. extras are applied last, so
     * their keys override taxonomy fields; an extras genus of 0, for example, replaces the OS
     * release default.
     */
    final void recordEvent(Object type, Object counter, Object kingdom, Object phylum, Object className, Object family, Object genus, long value, Object eventMilestone, Map<String, String> extras) {
        HashMap<String, String> event = new HashMap<String, String>();
        this.putIfPresent(event, type, "type");
        this.putIfPresent(event, counter, "counter");
        this.putIfPresent(event, kingdom, "kingdom");
        this.putIfPresent(event, phylum, "phylum");
        this.putIfPresent(event, className, "class");
        this.putIfPresent(event, family, "family");
        this.putIfPresent(event, genus, "genus");
        this.putIfPresent(event, eventMilestone, "milestone");
        event.put("value", Long.toString(value));
        if (!event.containsKey("family")) {
            event.put("family", AndroidUtils.getDeviceName());
        }

        // A set genre override takes genus for the two interactive kingdoms even over a genus the
        // caller passed; otherwise a missing genus becomes the OS release string.
        if (!this.addGenreIfInteractive(event, kingdom)) {
            if (!event.containsKey("genus")) {
                event.put("genus", Build.VERSION.RELEASE);
            }
        }

        if (!event.containsKey("milestone")) {
            event.put("milestone", this.milestone);
        }

        if (extras != null) {
            event.putAll(extras);
        }

        // The listener sees the fields after any extras override and is called even when dropping
        // discarded the event.
        this.stampAndQueue(event);
        if (this.batchListener != null) {
            this.batchListener.record(event.get("counter"), event.get("kingdom"), event.get("phylum"), event.get("class"), event.get("family"), event.get("genus"), event.get("value"), event.get("milestone"));
        }
    }

    /**
     * Skips null values and values whose text is empty, so the defaults in recordEvent can still
     * apply.
     */
    private void putIfPresent(Map<String, String> event, Object value, String key) {
        if (event != null && value != null && !TextUtils.isEmpty(((CharSequence) key))) {
            String text = value.toString();
            if (!TextUtils.isEmpty(((CharSequence) text))) {
                event.put(key, text);
            }
        }
    }

    /**
     * ts is whole seconds since the epoch, truncated by integer division. While dropping, the
     * event is lost rather than kept for later.
     */
    private void stampAndQueue(Map<String, String> event) {
        event.put("client_id", this.clientId);
        event.put("game_id", this.gameId);
        event.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (this) {
            if (!this.dropping) {
                this.eventQueue.add(event);
                if (!this.suspended) {
                    this.notify();
                }
            }
        }
    }

    /**
     * Waits at most once: if the queue is still empty on waking, it returns null, which
     * processEvent treats as a no-op. Taking from the head keeps events and markers in the order
     * queued.
     */
    final synchronized Map<String, String> takeNext() {
        Map<String, String> next = null;
        if (this.eventQueue.size() == 0) {
            try {
                this.wait();
            }
            catch (InterruptedException ignored) {
            }
        }

        if (this.eventQueue.size() > 0) {
            next = this.eventQueue.get(0);
            this.eventQueue.remove(0);
        }

        return next;
    }

    /**
     * SESSION_STATS events are summed into their kingdom's stats row, PERFORMANCE events force an
     * upload, ASSOCIATE events arm associatePending, markers run their command, and other events
     * are stored and force an upload only while an association is pending. Without a forced
     * upload, sending waits until at least 20 non-stat rows are stored. Always returns true.
     */
    final boolean processEvent(Map<String, String> event) {
        boolean uploadNow = true;
        if (event != null) {
            boolean urgent = false;
            if (ScrambleAnalytics.ZtCounter.SESSION_STATS.matches(event.get("counter"))) {
                StatsEventManager.updateOrInsertStat(event);
                urgent = false;
            }
            else if (ScrambleAnalytics.ZtCounter.PERFORMANCE.matches(event.get("counter"))) {
                StatsEventManager.insertEvent(event, false, 0);
                // uploadNow is still true here, so performance events always upload at once.
                urgent = uploadNow;
            }
            else if (ScrambleAnalytics.ZtType.ASSOCIATE.matches(event.get("type"))) {
                this.associatePending = true;
                StatsEventManager.insertEvent(event, false, 0);
            }
            else if ("flush".equals(event.get("xxITYPExx"))) {
                this.syncFlush();
            }
            else if ("wipe".equals(event.get("xxITYPExx"))) {
                this.wipeQueue();
            }
            else {
                StatsEventManager.insertEvent(event, false, 0);
                urgent = this.associatePending;
            }

            // Upload right away for urgent events, otherwise once 20 events are waiting
            if (!urgent) {
                if (StatsEventManager.countUnsent() < 20) {
                    uploadNow = urgent;
                }
            }

            if (uploadNow) {
                // Any upload clears associatePending, including one triggered only by the row
                // count.
                this.associatePending = false;
                this.uploadPending(false);
            }
        }

        return true;
    }

    /**
     * Sends at most one batch of up to 50 rows per call; the rest wait for a later trigger.
     */
    private void uploadPending(boolean includeStats) {
        this.sendBatch(StatsEventManager.loadBatch(includeStats));
    }

    /**
     * Rows whose JSON fails to parse are logged and left out. On success every loaded row is
     * deleted, unparsable ones too; on failure only rows at least a week old are deleted so newer
     * ones are retried; if nothing parsed, all loaded rows are deleted. Returns false for a failed
     * or empty payload and true for null or empty input.
     */
    private boolean sendBatch(ArrayList<StoredRecord> records) {
        boolean sent = true;
        if (records == null || records.size() == 0) {
        }
        else {
            JsonObject payload = null;
            try {
                JsonArray batch = new JsonArray();
                int count = records.size();
                int index;
                for (index = 0; index < count; ++index) {
                    String json = records.get(index).json;
                    try {
                        JsonObject parsed = JsonUtils.parseJsonObject(json);
                        if (parsed != null) {
                            batch.add(parsed);
                        }
                    }
                    catch (Exception parseError) {
                        Crashlytics.logException(new IllegalArgumentException("bad json: " + json));
                    }
                }

                if (batch.size() > 0) {
                    payload = new JsonObject();
                    payload.add("stats_batch", batch);
                }
            }
            catch (Exception error) {
                Crashlytics.logException(((Throwable) error));
            }

            if (payload != null) {
                StatsBatchCommand command = new StatsBatchCommand(this.context, this.endpointUrl, payload);
                // Runs the request synchronously, so this thread takes nothing more from the queue
                // until it returns.
                command.run();
                if (command.isSuccess()) {
                    StatsEventManager.deleteBatch(records);
                }
                else {
                    StatsEventManager.deleteBatch(StatsEventManager.filterStale(records));
                    sent = false;
                }
            }
            else {
                StatsEventManager.deleteBatch(records);
                sent = false;
            }
        }

        return sent;
    }

    // Records created a week or more ago
    private static final ArrayList<StoredRecord> filterStale(ArrayList<StoredRecord> records) {
        ArrayList<StoredRecord> stale = null;
        long now = System.currentTimeMillis();
        int count = records == null ? 0 : records.size();
        int index;
        for (index = 0; index < count; ++index) {
            if (now - records.get(index).created >= 604800000) {
                if (stale == null) {
                    stale = new ArrayList<StoredRecord>();
                }

                stale.add(records.get(index));
            }
        }

        return stale;
    }

    /**
     * Records with value 0; the shortcuts that follow differ only in how many taxonomy levels they
     * fill before recordCounterWithExtras.
     */
    public void recordStat(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom) {
        this.recordCounterWithExtras(counter, kingdom, null, null, null, null, 0, null, null);
    }

    public void recordStatPhylum(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum) {
        this.recordCounterWithExtras(counter, kingdom, phylum, null, null, null, 0, null, null);
    }

    public void recordStatClass(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass zClass) {
        this.recordCounterWithExtras(counter, kingdom, phylum, zClass, null, null, 0, null, null);
    }

    public void recordStatFamily(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass zClass, ScrambleAnalytics.ZtFamily family) {
        this.recordCounterWithExtras(counter, kingdom, phylum, zClass, family, null, 0, null, null);
    }

    public void recordStatGenus(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass zClass, ScrambleAnalytics.ZtFamily family, ScrambleAnalytics.ZtGenus genus) {
        this.recordCounterWithExtras(counter, kingdom, phylum, zClass, family, genus, 0, null, null);
    }

    public void recordStatValue(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass zClass, ScrambleAnalytics.ZtFamily family, ScrambleAnalytics.ZtGenus genus, long value) {
        this.recordCounterWithExtras(counter, kingdom, phylum, zClass, family, genus, value, null, null);
    }

    /**
     * label goes in the milestone position, replacing the default milestone for this event.
     */
    public void recordStatWithLabel(ScrambleAnalytics.ZtCounter counter, ScrambleAnalytics.ZtKingdom kingdom, ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass zClass, ScrambleAnalytics.ZtFamily family, ScrambleAnalytics.ZtGenus genus, long value, String label) {
        this.recordCounterWithExtras(counter, kingdom, phylum, zClass, family, genus, value, label, null);
    }

    public void recordCounter(ScrambleAnalytics.ZtCounter counter, Object kingdom, Object phylum, Object className, Object family, Object genus, long value, Object eventMilestone) {
        this.recordCounterWithExtras(counter, kingdom, phylum, className, family, genus, value, eventMilestone, null);
    }

    /**
     * Short form of recordCounter: the entries fill kingdom, phylum, class, family and genus in
     * that order, a sixth entry is the value and a seventh the milestone. Missing ones stay empty.
     */
    public void recordCounter(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) {
        // copyOf pads with nulls up to seven entries and cuts off any beyond seven; a sixth entry
        // that is not a Number fails the cast. Example: recordCounter(c, k, "p") gives kingdom k,
        // phylum p and value 0.
        Object[] t = Arrays.copyOf(taxonomy, 7);
        this.recordCounter(counter, t[0], t[1], t[2], t[3], t[4], t[5] == null ? 0 : ((Number) t[5]).longValue(), t[6]);
    }

    // Names the screens use for the members above.
    public void logEvent(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void trackEvent(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void track(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void count(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void countEvent(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void trackCount(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    public void zTrackCount(ScrambleAnalytics.ZtCounter counter, Object... taxonomy) { this.recordCounter(counter, taxonomy); }
    /**
     * The single-kingdom forms record a session stat; track with a duration expects milliseconds
     * and stores seconds.
     */
    public void logEvent(ScrambleAnalytics.ZtKingdom kingdom) { this.recordSessionStat(kingdom); }
    public void trackEvent(ScrambleAnalytics.ZtKingdom kingdom) { this.recordSessionStat(kingdom); }
    public void count(ScrambleAnalytics.ZtKingdom kingdom) { this.recordSessionStat(kingdom); }
    public void track(ScrambleAnalytics.ZtKingdom kingdom, long durationMillis) { this.recordSessionLength(kingdom, durationMillis); }
    public void logEvent(ScrambleAnalytics.ZtKingdom kingdom, String phylum, String className, ScrambleAnalytics.ZtFamily family, String genus, long value, String eventMilestone) { this.recordGameAction(kingdom, phylum, className, family, genus, value, eventMilestone); }
    public void trackEvent(ScrambleAnalytics.ZtKingdom kingdom, String phylum, String className, ScrambleAnalytics.ZtFamily family, String genus, long value, String eventMilestone) { this.recordGameAction(kingdom, phylum, className, family, genus, value, eventMilestone); }
    /**
     * The six-string form records a round rollup under ROUND_STATS.
     */
    public void trackEvent(String phylum, String className, String family, String genus, long value, String eventMilestone) { this.recordRoundStats(phylum, className, family, genus, value, eventMilestone); }
    public void logEvent(PushMetadata metadata, String status) { this.recordMessageSent(metadata, status); }
    /**
     * Both go through recordAssociation, which hands the mapping to AssociateRequestCallback
     * instead of queuing an event directly.
     */
    public void associateUser(String userId, String snId, String value2, String value3) { this.recordSnuidMapping(userId, snId, value2, value3); }
    public void setUser(WFUser user) { this.recordUserIdentity(user); }

    /**
     * Every counter event gets type COUNT plus the user ids when the provider returns them. A
     * caller-supplied extras map would be written into; all callers here pass null, so a fresh map
     * is made.
     */
    private void recordCounterWithExtras(ScrambleAnalytics.ZtCounter counter, Object kingdom, Object phylum, Object className, Object family, Object genus, long value, Object eventMilestone, Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }

        Pair userIds = null;
        if (this.userIdProvider != null) {
            userIds = this.userIdProvider.getPair();
        }

        if (userIds != null) {
            // A non-String element in the pair would fail these casts.
            String socialNetworkId = (String) userIds.first;
            String userId = (String) userIds.second;
            if (!TextUtils.isEmpty(((CharSequence) socialNetworkId))) {
                extras.put("social_network_id", socialNetworkId);
            }

            if (!TextUtils.isEmpty(((CharSequence) userId))) {
                extras.put("user_id", userId);
            }
        }

        this.recordEvent(ScrambleAnalytics.ZtType.COUNT, counter, kingdom, phylum, className, family, genus, value, eventMilestone, extras);
    }

    public void recordRoundStats(String phylum, String className, String family, String genus, long value, String eventMilestone) {
        this.recordCounterWithExtras(ScrambleAnalytics.ZtCounter.ROUND_STATS, ScrambleAnalytics.ZtKingdom.ROUND_ROLLUP, phylum, className, family, genus, value, eventMilestone, null);
    }

    public void recordGameAction(ScrambleAnalytics.ZtKingdom kingdom, String phylum, String className, ScrambleAnalytics.ZtFamily family, String genus, long value, String eventMilestone) {
        this.recordCounterWithExtras(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, kingdom, phylum, className, family, genus, value, eventMilestone, null);
    }

    /**
     * channel is always request; null ids, categories and sendKey are left out rather than stored,
     * and family falls back to the device name.
     */
    public void recordMessage(String fromUid, String toUid, String category, String subcategory, ScrambleAnalytics.ZtGenus genus, String sendKey) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("channel", "request");
        if (fromUid != null) {
            extras.put("fromuid", fromUid);
        }

        if (toUid != null) {
            extras.put("touid", toUid);
        }

        if (category != null) {
            extras.put("category", category);
        }

        if (subcategory != null) {
            extras.put("subcategory", subcategory);
        }

        if (sendKey != null) {
            extras.put("sendkey", sendKey);
        }

        this.recordEvent(ScrambleAnalytics.ZtType.MESSAGE, null, null, null, null, null, genus, 0, null, extras);
    }

    /**
     * Null metadata records nothing. The extras from_uid and genus of 0 override recordEvent's
     * defaults, and client_device_ts is added only for a positive scheduled time.
     */
    public void recordMessageSent(PushMetadata metadata, String status) {
        if (metadata != null) {
            HashMap<String, String> extras = new HashMap<String, String>();
            if (metadata.channel != null) {
                extras.put("channel", metadata.channel);
            }

            if (status != null) {
                extras.put("status", status);
            }

            if (metadata.category != null) {
                extras.put("category", metadata.category);
            }

            if (metadata.subcategory != null) {
                extras.put("subcategory", metadata.subcategory);
            }

            if (metadata.scheduled > 0) {
                extras.put("client_device_ts", String.valueOf(metadata.scheduled));
            }

            if (metadata.toUid != null) {
                extras.put("to_uid", metadata.toUid);
            }

            extras.put("from_uid", "0");
            extras.put("genus", "0");
            this.recordEvent(ScrambleAnalytics.ZtType.MESSAGE, null, null, null, null, metadata.family, null, 0, null, extras);
        }
    }

    /**
     * Typed MESSAGE_CLICK; the click time fills client_device_ts only when positive, and sendkey
     * is always notif.
     */
    public void recordMessageClick(PushMetadata metadata, long clickTime) {
        if (metadata != null) {
            HashMap<String, String> extras = new HashMap<String, String>();
            if (metadata.channel != null) {
                extras.put("channel", metadata.channel);
            }

            if (metadata.category != null) {
                extras.put("category", metadata.category);
            }

            if (metadata.subcategory != null) {
                extras.put("subcategory", metadata.subcategory);
            }

            if (clickTime > 0) {
                extras.put("client_device_ts", String.valueOf(clickTime));
            }

            extras.put("click_type", "click");
            extras.put("from_uid", "0");
            extras.put("genus", "0");
            extras.put("sendkey", "notif");
            this.recordEvent(ScrambleAnalytics.ZtType.MESSAGE_CLICK, null, null, null, null, metadata.family, null, 0, null, extras);
        }
    }

    /**
     * Uses the taxonomy slots for device facts: kingdom is the current session id, phylum the OS
     * release, class the device model and family the instance id. As an ASSOCIATE event it arms
     * associatePending when processed.
     */
    public void recordAssociate(String userId, ScrambleAnalytics.ZtKey key) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("user_id", userId);
        if (key != null) {
            extras.put("key", key.toString());
        }

        this.recordEvent(ScrambleAnalytics.ZtType.ASSOCIATE, null, Services.getSessionManager().getSessionId(), Build.VERSION.RELEASE, Build.MODEL, this.deviceId, null, 0, null, extras);
    }

    public void recordSnuidMapping(String userId, String snId, String value2, String value3) {
        this.recordAssociation(ScrambleAnalytics.ZtKey.SNUID_DEVICE_MAPPING.toString(), userId, snId, value2, value3);
    }

    /**
     * Queues nothing itself: value is added only when an instance id exists and value2 or value3
     * only when non-null, then the install tracker is asked for ad info with an
     * AssociateRequestCallback holding this manager and the map.
     */
    public void recordAssociation(String key, String userId, String snId, String value2, String value3) {
        HashMap<String, String> association = new HashMap<String, String>();
        association.put("user_id", userId);
        association.put("sn_id", snId);
        association.put("key", key);
        String instanceId = AndroidUtils.getInstanceId(this.context);
        if (instanceId != null) {
            association.put("value", instanceId);
        }

        if (value2 != null) {
            association.put("value2", value2);
        }

        if (value3 != null) {
            association.put("value3", value3);
        }

        ManagerRegistry.getInstallTracker().requestAdInfo(new AssociateRequestCallback(this, association));
    }

    /**
     * key must be non-null since its toString is called; value through value4 are included only
     * when non-empty, while user_id and sn_id are always put.
     */
    public void recordAssociationFull(ScrambleAnalytics.ZtKey key, String userId, String snId, String kingdom, String phylum, String className, String family, String genus, String value, String value2, String value3, String value4) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("key", key.toString());
        extras.put("user_id", userId);
        extras.put("sn_id", snId);
        if (!TextUtils.isEmpty(((CharSequence) value))) {
            extras.put("value", value);
        }

        if (!TextUtils.isEmpty(((CharSequence) value2))) {
            extras.put("value2", value2);
        }

        if (!TextUtils.isEmpty(((CharSequence) value3))) {
            extras.put("value3", value3);
        }

        if (!TextUtils.isEmpty(((CharSequence) value4))) {
            extras.put("value4", value4);
        }

        this.recordEvent(ScrambleAnalytics.ZtType.ASSOCIATE, null, kingdom, phylum, className, family, genus, 0, null, extras);
    }

    /**
     * Always maps the auth session's user first. With a user it adds a mapping to the session ids,
     * one carrying the genre override when set, and ones for Facebook and Google ids when present,
     * up to five in all. The auth session must be available, as its ids are read without a null
     * check.
     */
    public void recordUserIdentity(WFUser user) {
        AuthSession session = ManagerRegistry.getAuthSession();
        String sessionUserId = String.valueOf(session.getUserId());
        String sessionNetworkId = String.valueOf(session.getSnId());
        this.recordSnuidMapping(sessionUserId, sessionNetworkId, null, null);
        if (user != null) {
            String userId = String.valueOf(user.getUserId());
            this.recordSnuidMapping(userId, SocialUtil.SNID.GamesWithFriends.toString(), sessionNetworkId, sessionUserId);
            String genre = this.getGenre();
            if (genre != null) {
                this.recordSnuidMapping(userId, SocialUtil.SNID.GamesWithFriends.toString(), "999999", genre);
            }

            if (user.hasValidFacebookId()) {
                this.recordSnuidMapping(user.getFacebookId(), SocialUtil.SNID.Facebook.toString(), SocialUtil.SNID.GamesWithFriends.toString(), userId);
            }

            if (!TextUtils.isEmpty(((CharSequence) user.getGoogleId()))) {
                this.recordSnuidMapping(user.getGoogleId(), SocialUtil.SNID.GooglePlus.toString(), SocialUtil.SNID.GamesWithFriends.toString(), userId);
            }
        }
    }

    public void recordMemoryWarning() {
        this.recordSessionStat(ScrambleAnalytics.ZtKingdom.MEMORY_WARNINGS);
    }

    /**
     * Recorded with value 0 through recordStat, then summed per kingdom in updateOrInsertStat; a
     * null kingdom is ignored.
     */
    public synchronized void recordSessionStat(ScrambleAnalytics.ZtKingdom kingdom) {
        if (kingdom != null) {
            this.recordStat(ScrambleAnalytics.ZtCounter.SESSION_STATS, kingdom);
        }
    }

    /**
     * Converts milliseconds to whole seconds, so 90500 becomes 90, and ignores non-positive
     * durations; repeated calls add up in the kingdom's stats row.
     */
    public synchronized void recordSessionLength(ScrambleAnalytics.ZtKingdom kingdom, long durationMillis) {
        if (kingdom != null) {
            if (durationMillis > 0) {
                long durationSeconds = durationMillis / 1000;
                this.recordCounterWithExtras(ScrambleAnalytics.ZtCounter.SESSION_STATS, kingdom, ScrambleAnalytics.ZtPhylum.TOTAL_TIME, null, null, null, durationSeconds, null, null);
            }
        }
    }

    // Lazily picks a negative, never zero, seed
    public int getSessionSeed() {
        if (this.sessionSeed == 0) {
            // nextInt gives 0 to 2147483646, and adding Integer.MIN_VALUE maps that to -2147483648
            // through -2, so the result is never 0 and is not picked again.
            this.sessionSeed = new Random().nextInt(Integer.MAX_VALUE) + Integer.MIN_VALUE;
        }

        return this.sessionSeed;
    }

    @Override
    public void onCreate() {
        StatsEventManager.createEventTable();
    }

    /**
     * Only an upgrade to version 1 drops and recreates the events table; every other version
     * change keeps stored rows.
     */
    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        if (oldVersion < newVersion && newVersion == 1) {
            StatsEventManager.clearEvents();
            StatsEventManager.createEventTable();
        }
        else {
            StatsEventManager.ignoreMemoryLevel(oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen() {
    }

    /**
     * Builds one statement for all keys, so keys 4, 7 and 9 give delete from events where pk in
     * (4,7,9) once the trailing comma is trimmed. Null or empty input does nothing; a database
     * error is logged and the rows stay.
     */
    private static void deleteBatch(ArrayList<StoredRecord> records) {
        if (records != null) {
            if (records.size() != 0) {
                DatabaseManager database = DatabaseManager.getInstance("analman");
                try {
                    StringBuilder sql = new StringBuilder("delete from events where pk in (");
                    int count = records.size();
                    int index;
                    for (index = 0; index < count; ++index) {
                        sql.append(records.get(index).primaryKey).append(",");
                    }

                    sql.setLength(sql.length() - 1);
                    sql.append(")");
                    database.execSqlSimple(sql.toString());
                }
                catch (Exception error) {
                    Crashlytics.logException(((Throwable) error));
                }

                return;
            }
        }
    }

    // Adds the value to the stored stat row of the same kingdom, or inserts a new one
    private static void updateOrInsertStat(Map<String, String> event) {
        DatabaseManager database = DatabaseManager.getInstance("analman");
        try {
            String kingdom = event.get("kingdom");
            // A non-numeric value throws here, and the event is then only logged, not stored.
            long value = Long.parseLong(event.get("value"));
            StoredRecord existing = StatsEventManager.queryStatRow(database, kingdom);
            if (existing == null) {
                StatsEventManager.insertEvent(event, true, value);
            }
            else {
                // Example: a stored total of 30 and an event value of 12 become 42.
                StatsEventManager.updateStatValue(database, existing.primaryKey, value + existing.value);
            }
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
        }
    }

    private static void updateStatValue(DatabaseManager database, int primaryKey, long value) {
        try {
            database.execSqlSimple("update events set value=" + String.valueOf(value) + " where pk=" + primaryKey + " and isstat=1");
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
        }
    }

    /**
     * Single quotes are doubled so a kingdom containing one stays a literal, and a null kingdom
     * becomes the text null. updateOrInsertStat treats a null result, including the one after an
     * error, as no row yet.
     */
    private static StoredRecord queryStatRow(DatabaseManager database, String kingdom) {
        StoredRecord record;
        try {
            String escapedKingdom = String.valueOf(kingdom).replace("'", "''");
            record = database.queryRaw("select pk, value from events where kingdom=\'" + escapedKingdom + "\' and isstat=1", new StoredRecordMapper()).get();
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
            record = null;
        }

        return record;
    }

    /**
     * The json column holds the whole event map and is what sendBatch uploads; the value column
     * carries the running total only for stats rows. created sets upload order and the one-week
     * cutoff.
     */
    private static void insertEvent(Map<String, String> event, boolean isStat, long value) {
        DatabaseManager database = DatabaseManager.getInstance("analman");
        try {
            ContentValues values = new ContentValues();
            values.put("kingdom", event.get("kingdom"));
            values.put("isstat", Boolean.valueOf(isStat));
            values.put("value", Long.valueOf(value));
            values.put("created", Long.valueOf(System.currentTimeMillis()));
            values.put("json", JsonUtils.toJsonCompatible(event).toString());
            database.insertRow("events", values);
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
        }
    }

    /**
     * Counts only non-stat rows, so summed stats never reach the 20-row threshold; an error yields
     * 0, which defers uploading.
     */
    private static int countUnsent() {
        DatabaseManager database = DatabaseManager.getInstance("analman");
        int count = 0;
        try {
            count = database.queryRaw(new StringBuilder("select count(pk) as cnt from events where isstat=0").toString(), new CountMapper()).get();
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
        }

        return count;
    }

    /**
     * Oldest rows first, at most 50. Stats rows are included only when includeStats is true, which
     * only syncFlush passes; on error it returns null, which sendBatch treats as nothing to send.
     */
    private static ArrayList<StoredRecord> loadBatch(boolean includeStats) {
        ArrayList batch;
        DatabaseManager database = DatabaseManager.getInstance("analman");
        try {
            StringBuilder sql = new StringBuilder("select * from events");
            if (!includeStats) {
                sql.append(" where isstat=0");
            }

            sql.append(" order by created asc").append(" limit 50");
            batch = (ArrayList) database.queryRaw(sql.toString(), new StoredRecordListMapper()).get();
        }
        catch (Exception error) {
            Crashlytics.logException(((Throwable) error));
            batch = null;
        }

        return ((ArrayList<StoredRecord>) batch);
    }

    /**
     * Drops rather than empties the table, so callers must recreate it with createEventTable.
     */
    private static void clearEvents() {
        DatabaseManager.getInstance("analman").dropTable("events");
    }

    private static void ignoreMemoryLevel(int oldVersion, int newVersion) {
    }

    /**
     * Defines the columns that insertEvent, queryStatRow and the update and delete statements rely
     * on.
     */
    private static void createEventTable() {
        DatabaseManager database = DatabaseManager.getInstance("analman");
        database.createTable("events");
        database.addColumnWithoutDefault("kingdom", "events", DataType.String, true);
        database.addColumnWithoutDefault("isstat", "events", DataType.Bool, true);
        database.addColumnWithoutDefault("value", "events", DataType.Long, false);
        database.addColumnWithoutDefault("created", "events", DataType.Long, false);
        database.addColumnWithoutDefault("json", "events", DataType.String, false);
    }

    /**
     * Compares against enum constants, so a kingdom passed as a plain string never matches. The
     * return value tells recordEvent whether to skip its OS-release default.
     */
    private boolean addGenreIfInteractive(Map<String, String> event, Object kingdom) {
        boolean added = false;
        synchronized (this.lock) {
            if (this.genreOverride != null) {
                if (ScrambleAnalytics.ZtKingdom.INTERACTIVEFTUE.equals(kingdom) || ScrambleAnalytics.ZtKingdom.LOGIN_SCREEN.equals(kingdom)) {
                    event.put("genus", this.genreOverride);
                    added = true;
                }
            }
        }

        return added;
    }

    /**
     * Written under lock because record calls on other threads read it through
     * addGenreIfInteractive and getGenre.
     */
    final void setGenre(String genre) {
        synchronized (this.lock) {
            this.genreOverride = genre;
        }
    }

    private String getGenre() {
        synchronized (this.lock) {
            return this.genreOverride;
        }
    }

    // Advertising id, else instance id, without dashes or spaces and in lower case
    static String buildDeviceKey(Context context) {
        StringBuilder key = new StringBuilder();
        key.append(AndroidUtils.getAdvertisingId(context));
        // Falls back to the instance id only when the advertising id added no characters; an
        // exception from that lookup leaves the key empty.
        if (key.length() == 0) {
            try {
                key.append(AndroidUtils.getInstanceId(context));
            }
            catch (Exception ignored) {
            }
        }

        String result = null;
        // Returns null when neither id yields any characters.
        if (key.length() == 0) {
        }
        else {
            int index;
            // Walks backwards so deleting a character does not shift those still to be checked;
            // AB-12 cd becomes ab12cd.
            for (index = key.length() - 1; index >= 0; --index) {
                char character = key.charAt(index);
                if (character == '-' || character == ' ') {
                    key.deleteCharAt(index);
                }
            }

            result = key.toString().toLowerCase();
        }

        return result;
    }

    /**
     * A null listener stops the mirroring in recordEvent.
     */
    public void setBatchListener(EventRecorder listener) {
        this.batchListener = listener;
    }
}

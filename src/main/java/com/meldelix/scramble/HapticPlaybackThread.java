/*
 * Runs a looper thread that turns a HapticSource into timed chunks played through an EndpointWarp.
 * run() prepares the looper and its handler, starts a PlaybackWorker with that handler, then flags
 * ready. The public request methods, called from other threads, only post messages to that
 * handler; the methods marked as handler-thread code do the actual work. Position data is shared
 * across threads under positionLock and the queued chunk tasks under queueLock, and syncPosition
 * corrects drift from outside. Results and errors go back to the owner as numbered messages on
 * callbackHandler. releaseResources tears everything down and clears ready so waiting threads can
 * return.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.dortara.content.EndpointWarp;
import com.dortara.hapticmediasdk.models.NotEnoughHapticBytesAvailableException;

import java.util.ArrayList;
import java.util.Iterator;

public class HapticPlaybackThread extends Thread {
    HapticSource hapticSource;
    final Handler callbackHandler;
    private Handler handler;
    private Looper looper;
    EndpointWarp endpoint;
    
    /**
     * Every ScheduledHapticChunk posted by scheduleChunk, kept so clearPendingTasks can withdraw
     * them from the handler; guarded by queueLock.
     */
    ArrayList pendingTasks;
    Object queueLock;
    
    /**
     * Guards position, lastPosition and anchorUptime, which syncPosition changes on a caller's
     * thread while the handler thread reads them.
     */
    Object positionLock;

    AppFileHelper hapticDevice;

    private PlaybackWorker playbackWorker;

    /**
     * Set by relayMessage; once true, retryPlayback does nothing.
     */
    private boolean errorReported = false;
    boolean playing = false;

    /**
     * volatile because other threads poll these flags in waitForState and waitUntilStopped.
     */
    public volatile boolean ready = false;
    public volatile boolean stopped = false;
    private boolean looping = false;

    private final ActiveFlag listener;

    public Context context;
    final String threadName;

    private final Runnable retryTask;
    private final Runnable stopTask;
    
    int position;
    int lastPosition;
    int timecode;
    int retryCount;
    /**
     * retryPlayback sends its 6 message only while this differs from Integer.MIN_VALUE.
     */
    int syncOffset;

    /**
     * Added to each chunk's post time and to scheduledOffset; nothing in this class changes it
     * from 0.
     */
    private int step = 0;

    long anchorUptime;
    long startTime;

    int scheduledOffset;
    private final ElapsedTimer tickCounter = new ElapsedTimer();

    public HapticPlaybackThread(Context context, String threadName,
                                Handler callbackHandler, boolean looping,
                                ActiveFlag listener) {
        super("HapticPlaybackThread");
        positionLock = new Object();
        queueLock = new Object();
        this.retryTask = new PlaybackRetryTask(this);
        this.stopTask = new PlaybackStopTask(this);

        this.threadName = threadName;
        this.callbackHandler = callbackHandler;
        this.context = context;
        this.looping = looping;
        this.hapticDevice = new AppFileHelper(context);
        this.listener = listener;

        pendingTasks = new ArrayList();
    }

    // called from handler thread
    void retryPlayback()
    {
        // Polls every 100 ms until the source is ready at timecode. retryCount rises on every
        // call, so message 7 goes out only on the sixth call, when the count is 5; the other calls
        // take the later branches. Once the source is ready, no further retry is posted.
        if(!errorReported) {
            if(retryCount++ == 5) {
                // notify the callback handler
                Message msg = callbackHandler.obtainMessage(
                        7, timecode, 0);
                callbackHandler.sendMessage(msg);

                // retry again in 100ms
                handler.postDelayed(retryTask, 100);
            } else if(null==hapticSource || !hapticSource.isReadyAt(timecode)) {
                handler.postDelayed(retryTask, 100);
            } else {
                if(Integer.MIN_VALUE!=syncOffset) {
                    Message msg = callbackHandler.obtainMessage(
                            6, timecode, syncOffset);
                    callbackHandler.sendMessage(msg);
                }
            }
        }
    }

    // called from handler thread
    void stopPlayback()
    {
        // Clearing playing first turns any later scheduleChunk call into a no-op.
        playing = false;

        // stop current playback
        if(null!=endpoint)
            endpoint.b();

        // cancel pending retry
        handler.removeCallbacks(retryTask);

        // remove all pending playback tasks
        clearPendingTasks();

        // reset playback position to zero
        synchronized(positionLock)
        {
            position = 0;
            lastPosition = 0;
            anchorUptime = 0;
        }

        scheduledOffset = 0;
        startTime = 0;

        // set stopped
        stopped = true;
    }

    // called from handler thread
    void pausePlayback()
    {
        // Unlike stopPlayback, this keeps position, offsets, the endpoint and the stopped flag,
        // and drops only the queued chunks.
        playing = false;
        clearPendingTasks();
    }

    // called from handler thread
    void beginPlayback(int position, long startTime)
    {
        // create and start the endpoint unless already playing
        try {
            // If already playing, the endpoint is left alone and only the position and schedule
            // below are reset.
            if(!playing) {
                if(null==hapticSource){
                    return;
                }
                // The endpoint is built once from the whole haptic file and reused until
                // releaseResources frees it.
                if(null==endpoint) {
                    byte[] data = hapticSource.readHapticFile();

                    if(null==data) {
                        Logger.d("HapticPlaybackThread", "corrupted hapt file or unsupported format" );
                        return;
                    }

                    // create immersion endpoint warp from haptic file
                    endpoint =  new EndpointWarp(context, data, data.length);

                    if(null==endpoint){
                        Logger.error("HapticPlaybackThread", "Error creating endpointwarp");
                        return;
                    }
                }

                // start immersion playback
                endpoint.a_3();
            }
        }
        catch(Error e)
        {
            // Only Error is caught, so exceptions from the source or endpoint propagate. On an
            // Error, playing and stopped are left unchanged.
            Logger.d("HapticPlaybackThread", e.getMessage());
            return;
        }

        stopped = false;
        playing = true;

        // form schedule chunks and post them to the player
        scheduledOffset = 0;

        synchronized(positionLock)
        {
            this.position = position;
            this.lastPosition = this.position;
            // anchorUptime is refreshed to now only when it is already nonzero; after stopPlayback
            // or construction it stays 0.
            if(anchorUptime!=0)
                this.anchorUptime = SystemClock.uptimeMillis();
        }

        // startTime is the base that scheduleChunk adds scheduledOffset and step to when posting
        // each chunk.
        this.startTime = startTime;

        scheduleChunk();
    }

    // called from handler thread
    void scheduleChunk() {
        // Posts at most one chunk per call, read at the position snapshot along with that chunk's
        // index and time from the source.
        if(playing) {
            byte[] data = null;
            int currentPosition = 0;
            int currentLastPosition = 0;

            synchronized(positionLock)
            {
                // Both values are copied under the lock so a concurrent syncPosition cannot change
                // one between the two reads.
                currentPosition = position;
                currentLastPosition = lastPosition;
            }

            // read chunk from file
            int chunkSequence = 0;
            long chunkDuration = 0;
            
            try{
                if (false) {
                    throw (NotEnoughHapticBytesAvailableException) null;
                }
                data = hapticSource.readChunk(currentPosition);
                chunkSequence = hapticSource.indexAt((long) currentPosition);
                chunkDuration = hapticSource.timeAt(currentPosition);
            }catch(NotEnoughHapticBytesAvailableException ex){
                // The source lacks bytes for this position: playback stops and message 7 reports
                // the position to the owner.
                playing = false;
                Message msg = callbackHandler.obtainMessage(
                        7, currentPosition, 0);
                callbackHandler.sendMessage(msg);
                return;
            }

            if(null!=data) {
                // base time for the chunk to be played
                long eventTime = startTime + scheduledOffset;

                // task that plays the chunk
                ScheduledHapticChunk runnablePlaybackTask;
                runnablePlaybackTask = new ScheduledHapticChunk(this,
                        currentPosition, currentLastPosition, data, chunkSequence, chunkDuration);

                // add to list of pending tasks
                synchronized(queueLock)
                {
                    // Recorded before posting so a clearPendingTasks call on another thread can
                    // find and cancel it.
                    pendingTasks.add(runnablePlaybackTask);
                }

                // schedule chunk play
                handler.postAtTime(runnablePlaybackTask, step + eventTime);

                // increment play offset time
                scheduledOffset += step;

                tickCounter.stop();
            } else {
                // reset position to zero
                synchronized(positionLock)
                {
                    // A null chunk ends playback: position and timing return to zero as in
                    // stopPlayback, though the endpoint is not stopped and stopped is not set.
                    position = 0;
                    lastPosition = 0;
                }

                // reset scheduled offset to zero
                scheduledOffset = 0;

                startTime = 0;

                // set to false since we are not playing
                playing = false;
            }
        }
    }

    void relayMessage(Message msg)
    {
        // Marks the error so retryPlayback stops polling, then forwards the original bundle to the
        // owner as message 8.
        errorReported = true;

        // create and relay specific haptic callback messages
        final Message newMessage = callbackHandler.obtainMessage(8);
        newMessage.setData(msg.getData());
        callbackHandler.sendMessage(newMessage);
    }

    public void clearPendingTasks()
    {
        // Reached from caller threads through startAt as well as from the handler thread, hence
        // the lock.
        synchronized(queueLock)
        {
            // cancel every pending chunk
            for (Iterator<ScheduledHapticChunk> i = pendingTasks.iterator(); i.hasNext(); ) {
                ScheduledHapticChunk item = i.next();
                handler.removeCallbacks(item);
            }
            pendingTasks.clear();
        }
    }

    private void stopWorker() {
        // Repeats the stop request and interrupt, yielding between checks, until the worker has
        // died; the calling thread stays blocked that whole time.
        while(playbackWorker.isAlive()) {
            playbackWorker.requestStop();
            playbackWorker.interrupt();

            /* Wait for death with tight loop */
            Thread.currentThread();
            Thread.yield();
        }
    }

    void releaseResources() {
        // Teardown order is worker, queued messages, looper, source, endpoint, then haptic files.
        // An exception skips the remaining steps, but finally still clears ready and wakes threads
        // in waitForState(false).
        try {
            if(playbackWorker != null)
            {
                stopWorker();
                playbackWorker = null;
            }

            synchronized(queueLock)
            {
                // A null token removes every callback and message, including chunk tasks and
                // retryTask.
                handler.removeCallbacksAndMessages(null);
            }

            if(looper != null)
            {
                looper.quit();
                looper = null;
            }

            if(hapticSource != null)
            {
                hapticSource.close();
                hapticSource = null;
            }

            if(endpoint != null)
            {
                endpoint.b();
                endpoint.c();
                endpoint = null;
            }

            hapticDevice.deleteHapticFiles();
        } catch (Exception e) {
            Logger.d("HapticPlaybackThread", "quit() : " + e.getMessage());
        } finally {
            ready = false;
            synchronized(this) {
                notifyAll();
            }
        }
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void requestStop()
    {
        // Only queues message 4; the work happens when the handler thread handles it, so callers
        // that need the result poll isStopped().
        handler.sendEmptyMessage(4);
    }

    public void updatePosition(int position, int anchor)
    {
        // Dropping any queued 1 message leaves only the newest position update in the queue.
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1, position, anchor));
    }

    public void startAt(int position, long sequence)
    {
        // Clearing chunks and any queued 2 message first means only the latest start request
        // survives. The sequence travels under the playback_uptime key.
        clearPendingTasks();
        handler.removeMessages(2);

        Bundle startOptions = new Bundle();
        startOptions.putInt("playback_timecode", position);
        startOptions.putLong("playback_uptime", sequence);
        Message anchor = handler.obtainMessage(2);
        anchor.setData(startOptions);

        handler.sendMessage(anchor);
    }

    public boolean isReady() {
        return ready;
    }

    public void requestQuit()
    {
        // sendEmptyMessage returns false when the looper is exiting. In that case nothing else
        // would clear ready, so it is cleared here and waiters are woken directly.
        if (!handler.sendEmptyMessage(9)) {
            // Quit could not be queued
            ready = false;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public void requestRelease()
    {
        handler.sendEmptyMessage(5);
    }

    public void syncPosition(int position, long lastUpdateTime)
    {
        // expected = position + (now - lastUpdateTime) and actual = this.position + (now -
        // anchorUptime). For example, position 1000 reported 100 ms ago gives 1100, and a stored
        // 900 anchored 150 ms ago gives 1050. The offset of 50 is not over 50, so nothing changes;
        // an offset of 80 would add 80 to position.
        synchronized(positionLock)
        {
            long now = SystemClock.uptimeMillis();
            long expectedOffset = now - lastUpdateTime;

            // Compute the expected position
            int expectedPosition = (int)(position + expectedOffset);

            // Compute actual position by adding elapsed time
            // to last known position
            int actualPosition = this.position + (int)(now - anchorUptime);

            int currentOffset = expectedPosition - actualPosition;

            if(50 < Math.abs(currentOffset))
            {
                // adjust position to account for drift
                this.position += currentOffset;
                // lastPosition follows the correction. The queued 1 message carries
                // Integer.MIN_VALUE as its second argument, the same value retryPlayback checks
                // syncOffset against.
                this.lastPosition = this.position;

                // post the corrected position
                handler.sendMessage(handler.obtainMessage(1,
                        expectedPosition, Integer.MIN_VALUE));
            }
        }
    }

    public boolean isStopped()
    {
        return stopped;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Looper.prepare must come before the handler, which binds to this thread's looper; the
        // worker receives that handler, so it is built afterwards.
        Looper.prepare();

        looper = Looper.myLooper();
        handler = new PlaybackHandler(this, null);

        // Instantiate ONLY AFTER creating the handler
        this.playbackWorker = new PlaybackWorker(this.threadName, handler, looping, hapticDevice);
        this.playbackWorker.start();

        // mark thread as ready for playback and notify waiting threads
        ready = true;
        // Setting ready and notifying releases start() from waitForState(true); Looper.loop then
        // blocks until the looper is quit.
        synchronized(this) {notifyAll();}

        Looper.loop();
    }
}

/*
 * Drives a HapticPlaybackThread from the caller's side. start() launches the thread and blocks
 * until it reports ready. After that, play, stop, release and sync requests become calls that post
 * messages or tasks to that thread's handler. The resume timecode and a rising sequence number are
 * held in atomics, so setBuffering or setTimecode can record a point that the next play() passes
 * to startAt. Status and position are read from and written to the MediaTaskManager listener.
 * start() must run before the playback calls, most of which use playbackThread without a null
 * check.
 */
package com.meldelix.scramble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortara.hapticmediasdk.HapticContentSDK;
import com.dortara.hapticmediasdk.models.HttpUnsuccessfulException;

import java.util.concurrent.atomic.AtomicInteger;

public class HapticMediaController{
    private MediaTaskManager listener;

    private Handler handler;
    HapticPlaybackThread playbackThread;

    /**
     * sequence rises on each play(), so every start request carries a new value. timecode is the
     * resume position for the next play(); setBuffering and setTimecode set it, and stopPlayback
     * zeroes it.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private AtomicInteger timecode = new AtomicInteger();

    private Runnable syncTask = new PeriodicSyncTask(this);
    private ElapsedTimer ticker = new ElapsedTimer();

    public HapticMediaController(Looper looper, MediaTaskManager listener) {
        this.listener = listener;
        handler = new ControllerHandler(this, looper);
    }

    public void start(HapticPlaybackThread td) {
        playbackThread = td;
        playbackThread.start();
        // Blocks with no retry limit until run() on the new thread sets ready, so the thread's
        // handler exists before any request uses it.
        waitForState(true);
    }

    public long getLastUpdateTime() {
        return listener.getLastUpdateTime();
    }

    public void stop(Handler h){
        if(null!=playbackThread) {
            playbackThread.requestQuit();
            // Waits at most five 200 ms rounds for ready to clear, then drops the reference
            // whether or not the thread finished.
            waitForState(false);
            playbackThread = null;
        }
        h.removeCallbacks(listener);
    }

    public boolean isPlaying(){
        return listener.getStatus()==HapticContentSDK.SDKStatus.PLAYING;
    }

    public Handler getHandler() {
        return handler;
    }

    public void schedulePeriodicSync()
    {
        if (playbackThread != null)
            playbackThread.getHandler().postDelayed(syncTask, 200);
        else
            Logger.d("MediaController", "Can't start periodic sync since haptic playback thread stopped.");
    }

    void forwardStart(int timecode, long sequence)
    {
        // relay the message to the playback thread
        playbackThread.startAt(timecode, sequence);
    }

    void onDownloadError(Message msg)
    {
        // The exception arrives in the message bundle under the haptic_download_exception key; any
        // failure ends with the listener set to STOPPED_DUE_TO_ERROR.
        Exception error = (Exception) msg.getData().getSerializable("haptic_download_exception");
        if (error instanceof HttpUnsuccessfulException) {
            Logger.d("MediaController",
                    "caught HttpUnsuccessfulExcetion http status code = "
                    + ((HttpUnsuccessfulException) error).a());
        }
        Logger.d("MediaController", "HapticDownloadError: " + error.getMessage());
        listener.updateStatus(HapticContentSDK.SDKStatus.STOPPED_DUE_TO_ERROR);
    }

    void setBuffering(int currentTimecode)
    {
        timecode.set(currentTimecode);
        listener.updateStatus(HapticContentSDK.SDKStatus.PAUSED_DUE_TO_BUFFERING);
    }

    /**
     * Polls isReady() with 200 ms waits on the thread's monitor, which the thread's notifyAll
     * calls can cut short. An interrupted wait is ignored and the flag is simply re-checked.
     */
    private void waitForState(boolean targetReady)
    {
        int count = 0;
        boolean currentReady  = playbackThread.isReady();

        while( targetReady ? !currentReady : currentReady) {
            synchronized(playbackThread)
            {
                try { playbackThread.wait(200); } catch (InterruptedException e) {}
            }
            currentReady = playbackThread.isReady();

            // waiting for shutdown gives up after 5 tries
            if(!targetReady)
                if(++count >= 5) return;
        }
    }

    /**
     * Same polling as waitForState but on the stopped flag, which the thread's stopPlayback sets
     * last. Returns after five rounds, about a second, even if the thread has not stopped.
     */
    public void waitUntilStopped()
    {
        int count = 0;
        boolean stopped = playbackThread.isStopped();

        while(!stopped){
            synchronized(playbackThread)
            {
                try { playbackThread.wait(200); } catch (InterruptedException e) {}
            }
            stopped = playbackThread.isStopped();

            // give up after 5 tries
            if(++count >= 5) return;
        }
    }

    public int startPlaybackNow()
    {
        ticker.start();
        // Passes the stored resume timecode and a fresh sequence number; startAt first drops
        // queued chunks and any earlier pending start.
        playbackThread.startAt(timecode.get(), sequence.incrementAndGet());

        return 0;
    }

    public int stopPlayback()
    {
        // Zeroing here makes the next play() start from the beginning unless setTimecode or
        // setBuffering sets a point first.
        timecode.set(0);
        playbackThread.requestStop();
        
        // unregister period sync callback
        playbackThread.getHandler().removeCallbacks(syncTask);
        return 0;
    }

    private int releaseThread()
    {
        playbackThread.requestRelease();
        return 0;
    }

    // public interface
    public int play() { return startPlaybackNow(); }
    public int getPositionMs() {return (int)listener.getPosition();}
    public void setTimecode(int position){timecode.set(position);}
    public int release(){ return releaseThread();}
}

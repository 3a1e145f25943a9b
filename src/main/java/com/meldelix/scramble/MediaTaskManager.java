/*
 * Drives a haptic playback controller through a status state machine. Callers set a source with
 * setSource, then request changes through updateStatus, which checks the current status and calls
 * the matching private step. Private steps return 0 on success, and a transition not listed
 * returns -1. Starting or refreshing PLAYING posts this Runnable 1500 ms ahead on the handler, and
 * if it is not reposted in time, run pauses playback with PAUSED_DUE_TO_TIMEOUT. Status changes
 * are guarded by stateLock, while the position and update time written by seek and touch are
 * guarded by timeLock.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.dortara.hapticmediasdk.HapticContentSDK.SDKStatus;

public class MediaTaskManager implements Runnable
{
  private Context context;
  private String contentPath;
  private HapticMediaController player;
  private ActiveFlag settings;
  private Handler handler;
  /**
   * Volatile because touch and seek read it under timeLock rather than stateLock.
   */
  private volatile SDKStatus status = SDKStatus.NOT_INITIALIZED;
  /**
   * Set in milliseconds by seek and zeroed by stop and reset; it is passed to the controller as an
   * int timecode when resuming from a paused status.
   */
  private volatile long position;
  private boolean looping;
  /**
   * SystemClock.uptimeMillis() stamp of the last touch or seek.
   */
  private long lastUpdateTime;
  private final Object timeLock = new Object();

  private final Object stateLock = new Object();

  public MediaTaskManager(Handler handler, Context context, ActiveFlag settings)
  {
    this.handler = handler;
    this.context = context;
    this.settings = settings;
  }

  /**
   * Always returns 0 and leaves NOT_INITIALIZED with no source. If dispose fails, the controller
   * is still stopped and dropped here.
   */
  private int reset()
  {
    this.handler.removeCallbacks(this);
    if (this.player != null)
    {
      int j = dispose();
      if (j != 0)
      {
        Logger.d("MediaTaskManager", "Could not dispose haptics, reset anyway.");
        this.player.stop(this.handler);
        this.player = null;
      }
    }
    this.contentPath = null;
    this.position = 0L;
    this.status = SDKStatus.NOT_INITIALIZED;
    return 0;
  }

  /**
   * Status becomes PLAYING only if the controller returns 0, and only then is the time-out tick
   * armed.
   */
  private int play()
  {
    this.handler.removeCallbacks(this);
    int i = this.player.play();
    if (i == 0)
    {
      this.status = SDKStatus.PLAYING;
      this.handler.postDelayed(this, 1500L);
    }
    return i;
  }

  private int initialize(SDKStatus newStatus)
  {
    this.handler.removeCallbacks(this);
    // Status changes only when a source is set; -4 is returned for a missing source.
    if (this.contentPath != null)
    {
      this.status = newStatus;
      // The controller is built on the handler's looper, and the playback thread receives the
      // controller's own handler.
      this.player = new HapticMediaController(this.handler.getLooper(), this);
      Handler playerHandler = this.player.getHandler();
      HapticPlaybackThread playbackThread = new HapticPlaybackThread(this.context, this.contentPath, playerHandler, this.looping, this.settings);
      this.player.start(playbackThread);
      return 0;
    }
    return -4;
  }

  private int stop()
  {
    this.handler.removeCallbacks(this);
    // Position is cleared before the controller is asked to stop, so it stays 0 even when
    // stopPlayback fails.
    this.position = 0L;
    int i = this.player.stopPlayback();
    if (i == 0)
    {
      this.status = SDKStatus.STOPPED;
    }
    return i;
  }

  /**
   * Drops the controller only when stop succeeded, so reset can handle the failure case.
   */
  private int dispose()
  {
    int i = stop();
    if (i == 0)
    {
      this.player.stop(this.handler);
      this.player = null;
    }
    return i;
  }

  /**
   * Unlike the time-out and buffering variants, this cancels the pending tick; pauseDueToTimeout
   * itself runs from that tick.
   */
  private int pause()
  {
    this.handler.removeCallbacks(this);
    int i = this.player.release();
    if (i == 0)
      this.status = SDKStatus.PAUSED;
    return i;
  }

  /**
   * Replaces any pending tick with a new one 1500 ms ahead, and returns -1 if the handler refuses
   * the post.
   */
  private int scheduleTick()
  {
    this.handler.removeCallbacks(this);
    if (this.handler.postDelayed(this, 1500L))
      return 0;
    return -1;
  }

  private int pauseDueToTimeout()
  {
    int i = this.player.release();
    if (i == 0)
      this.status = SDKStatus.PAUSED_DUE_TO_TIMEOUT;
    return i;
  }

  private int pauseDueToBuffering()
  {
    int i = this.player.release();
    if (i == 0)
      this.status = SDKStatus.PAUSED_DUE_TO_BUFFERING;
    return i;
  }

  /**
   * play already posts a tick, and scheduleTick swaps it for a fresh one, so one tick remains
   * pending.
   */
  private int resume()
  {
    int i = play();
    if (i == 0)
      i = scheduleTick();
    return i;
  }

  public int updateStatus(SDKStatus newStatus)
  {
    int i = -1;
    synchronized (this.stateLock)
    {
      // A NOT_INITIALIZED request resets from any status, including STOPPED_DUE_TO_ERROR, which
      // otherwise hits default and returns -1.
      if (newStatus == SDKStatus.NOT_INITIALIZED)
      {
        i = reset();
      }
      else
      {
        switch(this.status)
        {
        default:
          break;
        case NOT_INITIALIZED:
          if (newStatus == SDKStatus.INITIALIZED)
          {
            i = initialize(newStatus);
          }
          break;
        case INITIALIZED:
          if (newStatus == SDKStatus.PLAYING)
          {
            i = resume();
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = stop();
          }
          else if (newStatus == SDKStatus.STOPPED_DUE_TO_ERROR)
          {
            // Set regardless of the result of stop, which would otherwise leave STOPPED.
            i = stop();
            this.status = SDKStatus.STOPPED_DUE_TO_ERROR;
          }
          break;
        case PLAYING:
          if (newStatus == SDKStatus.PLAYING)
          {
            // Each repeated PLAYING request pushes the time-out back another 1500 ms, so a caller
            // that stops sending them is paused.
            i = scheduleTick();
          }
          else if (newStatus == SDKStatus.PAUSED)
          {
            i = pause();
          }
          else if (newStatus == SDKStatus.PAUSED_DUE_TO_TIMEOUT)
          {
            Logger.info("MediaTaskManager", "Haptic playback is paused due to update time-out. Call update() to resume playback");
            i = pauseDueToTimeout();
          }
          else if (newStatus == SDKStatus.PAUSED_DUE_TO_BUFFERING)
          {
            i = pauseDueToBuffering();
            Logger.info("MediaTaskManager", "Haptic playback is paused due to slow data buffering...");
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = stop();
          }
          else if (newStatus == SDKStatus.STOPPED_DUE_TO_ERROR)
          {
            i = stop();
            this.status = SDKStatus.STOPPED_DUE_TO_ERROR;
          }
          break;
        case PAUSED:
          if (newStatus == SDKStatus.PLAYING)
          {
            // Restores the position recorded by seek before playing again.
            this.player.setTimecode((int)this.position);
            i = resume();
          }
          else if (newStatus == SDKStatus.PAUSED)
          {
            // Repeating the current paused status is accepted as a no-op.
            i = 0;
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = stop();
          } else if (newStatus == SDKStatus.STOPPED_DUE_TO_ERROR){
          	i = stop();
          	this.status = SDKStatus.STOPPED_DUE_TO_ERROR;
          }
          break;
        case STOPPED:
          if (newStatus == SDKStatus.PLAYING)
          {
            i = resume();
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = 0;
          }
          break;
        case PAUSED_DUE_TO_TIMEOUT:
          if (newStatus == SDKStatus.PAUSED_DUE_TO_TIMEOUT)
          {
            i = 0;
          }
          else if (newStatus == SDKStatus.PLAYING)
          {
            this.player.setTimecode((int)this.position);
            i = resume();
          }
          else if (newStatus == SDKStatus.PAUSED)
          {
            // The controller was already released by the time-out pause, so only the status label
            // changes.
            this.status = SDKStatus.PAUSED;
            i = 0;
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = stop();
          } else if (newStatus == SDKStatus.STOPPED_DUE_TO_ERROR){
          	i = stop();
          	this.status = SDKStatus.STOPPED_DUE_TO_ERROR;
          }
          break;
        case PAUSED_DUE_TO_BUFFERING:
          if (newStatus == SDKStatus.PAUSED_DUE_TO_BUFFERING)
          {
            i = 0;
          }
          else if (newStatus == SDKStatus.PLAYING)
          {
            this.player.setTimecode((int)this.position);
            i = resume();
          }
          else if (newStatus == SDKStatus.PAUSED)
          {
            this.status = SDKStatus.PAUSED;
            i = 0;
          }
          else if (newStatus == SDKStatus.STOPPED)
          {
            i = stop();
          } else if (newStatus == SDKStatus.STOPPED_DUE_TO_ERROR){
          	i = stop();
          	this.status = SDKStatus.STOPPED_DUE_TO_ERROR;
          }
          break;
        }
      }
    }
    return i;
  }

  public long getPosition()
  {
    synchronized (this.timeLock)
    {
      return this.position;
    }
  }

  public SDKStatus getStatus()
  {
    synchronized (this.stateLock)
    {
      return this.status;
    }
  }

  public void touch()
  {
    synchronized (this.timeLock)
    {
      // Copied locally because reset or dispose can null the field under stateLock while this runs
      // under timeLock.
      HapticMediaController localPlayer = this.player;
      // After a stop, this waits until the controller reports it has stopped before stamping the
      // time.
      if (this.status == SDKStatus.STOPPED && localPlayer != null)
        localPlayer.waitUntilStopped();
      this.lastUpdateTime = SystemClock.uptimeMillis();
    }
  }

  public void seek(long timeInMs)
  {
    synchronized (this.timeLock)
    {
      HapticMediaController localPlayer = this.player;
      if (this.status == SDKStatus.STOPPED && localPlayer != null)
        localPlayer.waitUntilStopped();
      this.lastUpdateTime = SystemClock.uptimeMillis();
      this.position = timeInMs;
    }
  }

  public void setSource(String contentPath, boolean looping)
  {
    synchronized (this.stateLock)
    {
      // Read only by initialize, so a new source takes effect at the next NOT_INITIALIZED to
      // INITIALIZED transition.
      this.contentPath = contentPath;
      this.looping = looping;
    }
  }

  public long getLastUpdateTime()
  {
    synchronized (this.timeLock)
    {
      return this.lastUpdateTime;
    }
  }

  // Runs when no update arrived within the time-out; pauses playback.
  @Override
  public void run()
  {
    System.currentTimeMillis();
    // Goes through updateStatus and so takes stateLock; the status changes only when it is
    // PLAYING, and other statuses return 0 or -1 unchanged.
    updateStatus(SDKStatus.PAUSED_DUE_TO_TIMEOUT);
  }
}

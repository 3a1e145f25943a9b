/*
 * Plays short sound effects through a SoundEffectManager wrapping a SoundPool, and sets volume and
 * fades for MediaPlayer music. It is a lazily created singleton. Callers map logical ids to
 * resource ids with mapSoundId, and playSound loads a sample on first use, waits for
 * onLoadComplete to report it loaded, then plays it. startMedia and pauseMedia either set the
 * volume directly or start a FadeThread, and those fades share the fadeTasks map.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements SoundPool.OnLoadCompleteListener {
    private static final String TAG = SoundManager.class.getSimpleName();
    private static SoundManager instance = null;
    private Context context;
    Map<MediaPlayer, FadeTask> fadeTasks = new HashMap<>();
    private float fadeVolume = 0.0f;
    private final SoundEffectManager soundPool = new SoundEffectManager(10);
    private final SparseArray<SoundHandle> soundHandles = new SparseArray<>();
    private SparseIntArray pendingPlays = new SparseIntArray();
    private SparseIntArray soundIds = new SparseIntArray();

    public static SoundManager getInstance(Context context) {
        // The context is kept only from the first call, and later contexts are ignored.
        // peekInstance returns null until this first call.
        if (instance == null) {
            instance = new SoundManager();
            instance.init(context);
        }
        return instance;
    }

    public static SoundManager peekInstance() {
        return instance;
    }

    private void init(Context context) {
        this.context = context;
        this.soundPool.getSoundPool().setOnLoadCompleteListener(this);
    }

    public void setEffectsVolume(float volume) {
        this.soundPool.setVolume(volume);
    }

    public void setMediaVolume(float volume) {
        this.fadeVolume = volume;
    }

    public void mapSoundId(int id, int resId) {
        synchronized (this.soundHandles) {
            this.soundIds.put(id, resId);
        }
    }

    public void play(final int id) {
        try {
            playSound(id);
        } catch (Exception e) {
        }
    }

    public void playSound(int id) {
        try {
            SoundHandle handle;
            synchronized (this.soundHandles) {
                // An unmapped id yields resource id 0. Handles are cached by resource id, so
                // logical ids mapped to the same resource share one handle.
                int soundId = this.soundIds.get(id);
                handle = this.soundHandles.get(soundId);
                if (handle == null) {
                    handle = SoundLoader.load(this.soundPool, this.context, soundId);
                    this.soundHandles.put(soundId, handle);
                }
                // pendingPlays holds one logical id per sound id, so repeated plays before loading
                // collapse into a single replay.
                if (!handle.isLoaded()) {
                    // Played again from onLoadComplete once the sample has loaded
                    this.pendingPlays.put(handle.getSoundId(), id);
                    return;
                }
            }
            handle.setLooping(false);
            handle.play();
        } catch (Exception e) {
        }
    }

    public void playOrRestart(MediaPlayer p) {
        if (p != null) {
            p.setLooping(false);
            // The player is given the effects volume, not the media fade volume.
            float volume = this.soundPool.getVolume();
            p.setVolume(volume, volume);
            if (p.isPlaying()) {
                p.seekTo(0);
            } else {
                p.start();
            }
        }
    }

    public void startMedia(MediaPlayer p, boolean fade) {
        if (p != null) {
            p.setLooping(true);
            if (fade) {
                // Each faded start creates its own thread, running a 1000 ms ramp from 0 up to
                // fadeVolume.
                FadeTask ft = new FadeTask(this, p, 1000L, true, this.fadeVolume);
                FadeThread fadeThread = new FadeThread(this);
                fadeThread.addFade(ft);
                fadeThread.start();
            } else {
                p.setVolume(this.fadeVolume, this.fadeVolume);
            }
            if (!p.isPlaying()) {
                p.start();
            }
        }
    }

    public void pauseMedia(MediaPlayer p, boolean fade) {
        if (p != null && p.isPlaying()) {
            if (fade) {
                FadeTask ft = new FadeTask(this, p, 1000L, false, this.fadeVolume);
                FadeThread fadeThread = new FadeThread(this);
                fadeThread.addFade(ft);
                fadeThread.start();
                // This branch returns without calling pause(), so the player keeps running at the
                // faded volume.
                return;
            }
            p.pause();
        }
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        int id = 0;
        // Status 0 means the sample loaded. Other statuses are ignored and leave any pending play
        // recorded.
        if (status == 0) {
            synchronized (this.soundHandles) {
                int id2 = this.pendingPlays.get(soundId);
                // A logical id of 0 looks the same as "no pending play" here, so it is never
                // replayed.
                if (id2 != 0) {
                    this.pendingPlays.delete(soundId);
                    synchronized (this.soundHandles) {
                        SoundHandle handle = this.soundHandles.get(this.soundIds.get(id2));
                        if (handle != null) {
                            handle.setLoaded(true);
                        }
                    }
                    id = id2;
                }
            }
            if (id != 0) {
                // playSound runs after the lock is released and now finds the handle marked
                // loaded, so it plays the sound.
                playSound(id);
            }
        }
    }
}

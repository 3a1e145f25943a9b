/*
 * Drives a list of FadeTasks on its own thread and polls them until the list is empty. addFade
 * records each fade in this list and in the SoundManager's shared fadeTasks map, keyed by player.
 * A new fade for a player therefore supersedes an earlier one and starts from that fade's current
 * volume.
 */
package com.meldelix.scramble;

import java.util.ArrayList;

public class FadeThread extends Thread {
    final SoundManager manager;
    protected ArrayList<FadeTask> fades;

    public FadeThread(SoundManager manager) {
        this.manager = manager;
        this.fades = new ArrayList<>();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // The thread exits as soon as the list is empty, so fades must be added before start.
        while (this.fades.size() > 0) {
            updateFades();
            Thread.yield();
        }
    }

    public void updateFades() {
        synchronized (this.fades) {
            int previousPriority = currentThread().getPriority();
            // Priority 10 is Thread.MAX_PRIORITY. It is raised only for this pass and restored
            // afterwards.
            currentThread().setPriority(10);
            long time = System.currentTimeMillis();
            // Iterating from the end keeps indices valid when removeFade deletes the current
            // entry.
            for (int i = this.fades.size() - 1; i >= 0; i--) {
                FadeTask ft = this.fades.get(i);
                if (ft.isDue(time)) {
                    removeFade(ft);
                } else {
                    ft.applyFade(time);
                }
            }
            currentThread().setPriority(previousPriority);
        }
    }

    public void addFade(FadeTask ft) {
        synchronized (this.fades) {
            FadeTask existingGlobalFade = this.manager.fadeTasks.get(ft.player);
            if (existingGlobalFade != null) {
                // Zeroing the older fade's startTime makes it due, so its own thread removes it
                // and stops setting this player's volume.
                existingGlobalFade.startTime = 0L;
                ft.startVolume = existingGlobalFade.volume;
            }
            for (int i = this.fades.size() - 1; i >= 0; i--) {
                FadeTask scanFade = this.fades.get(i);
                if (scanFade.player == ft.player) {
                    ft.startVolume = scanFade.volume;
                    this.fades.remove(scanFade);
                    break;
                }
            }
            this.manager.fadeTasks.put(ft.player, ft);
            this.fades.add(ft);
        }
    }

    public void removeFade(FadeTask ft) {
        synchronized (this.fades) {
            this.fades.remove(ft);
        }
    }
}

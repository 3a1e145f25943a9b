/*
 * Abstract base for haptic playback control that must be set up with a() before any other call,
 * since every status read goes through the task manager that a() creates. a() checks the vibrate
 * permission, starts a background handler thread and builds the MediaTaskManager on it. The play,
 * resume, pause, stop and seek methods each read the current status via a_3() and either forward a
 * new status to updateStatus, passing on its result, or return -1 when that status does not allow
 * the change. a_4() disposes everything and finalize() calls it too.
 */
package com.dortara.hapticmediasdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.meldelix.scramble.ActiveFlag;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.MediaTaskManager;

public abstract class HapticContentSDK {
	public enum SDKStatus {
		NOT_INITIALIZED, INITIALIZED, PLAYING, PAUSED, PAUSED_DUE_TO_TIMEOUT, PAUSED_DUE_TO_BUFFERING,
		STOPPED, STOPPED_DUE_TO_ERROR, DISPOSED
	}

	public SDKStatus a_5 = SDKStatus.NOT_INITIALIZED;
	public MediaTaskManager a_4;
	/**
	 * Set true only by a_4(); a_3() checks it first so it never reads the manager after a_4() has
	 * nulled it.
	 */
	public boolean a_6 = false;
	private Context a_7;
	private HandlerThread a_3;
	private Handler a;
	private ActiveFlag a_8;

	public HapticContentSDK(int apiVersion, Context context) {
		this.a_7 = context;
		a_8 = new ActiveFlag();
	}

	// Returns 0 on success, -3 when the vibrate permission is missing.
	public int a() {
		if (a_7.getPackageManager()
				.checkPermission(android.Manifest.permission.VIBRATE, a_7.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			a_3 = new HandlerThread("SDK Monitor");
			// The thread must be started before getLooper() can hand its looper to the Handler.
			a_3.start();
			a = new Handler(a_3.getLooper());
			a_4 = new MediaTaskManager(a, a_7, a_8);
			return 0;
		} else {
			Logger.d("HapticContentSDK", "Failed to create a Haptic Content SDK instance."
					+ "Vibrate permission denied.");
			return -3;
		}
	}

	public final SDKStatus a_3() {
		return a_6 ? SDKStatus.DISPOSED : a_4.getStatus();
	}

	public final void a_4() {
		// Makes repeated disposal, including the call from finalize(), do nothing.
		if (a_3() != SDKStatus.DISPOSED) {
			a_4.updateStatus(SDKStatus.NOT_INITIALIZED);
			a_3.quit();
			a_3 = null;
			a_4 = null;
			a_6 = true;
		}
	}

	public final int b() {
		SDKStatus status = a_3();
		if (status == SDKStatus.INITIALIZED || status == SDKStatus.STOPPED) {
			// Always restarts from position 0, unlike c(), which keeps the current position.
			a_4.seek(0L);
			return a_4.updateStatus(SDKStatus.PLAYING);
		} else {
			return -1;
		}
	}

	public final int c() {
		SDKStatus status = a_3();
		// PLAYING is accepted too, so calling this while already playing still calls touch() and
		// sets PLAYING again.
		if (status == SDKStatus.PAUSED || status == SDKStatus.PLAYING
				|| status == SDKStatus.STOPPED) {
			a_4.touch();
			return a_4.updateStatus(SDKStatus.PLAYING);
		} else {
			return -1;
		}
	}

	public final int d() {
		SDKStatus status = a_3();
		// Any other status, even NOT_INITIALIZED, is sent on as PAUSED.
		if (status == SDKStatus.DISPOSED
				|| status == SDKStatus.STOPPED_DUE_TO_ERROR) {
			return -1;
		} else {
			return a_4.updateStatus(SDKStatus.PAUSED);
		}
	}

	public final int e() {
		SDKStatus status = a_3();
		if (status == SDKStatus.DISPOSED || status == SDKStatus.NOT_INITIALIZED) {
			return -1;
		} else {
			return a_4.updateStatus(SDKStatus.STOPPED);
		}
	}

	// Seeks to the given position; playback resumes only if it was playing or paused by a timeout.
	public final int a(long timeInMs) {
		SDKStatus status = a_3();
		if (status == SDKStatus.PLAYING
				|| status == SDKStatus.PAUSED_DUE_TO_TIMEOUT) {
			a_4.seek(timeInMs);
			return a_4.updateStatus(SDKStatus.PLAYING);
		} else if (status == SDKStatus.PAUSED
				|| status == SDKStatus.PAUSED_DUE_TO_BUFFERING) {
			// Returns 0 without updating the status, so a seek while PAUSED moves the position but
			// playback stays paused.
			a_4.seek(timeInMs);
			return 0;
		} else {
			return -1;
		}
	}

	public abstract int a(String path);

	@Override
	public void finalize() throws Throwable {
		try {
			a_4();
		} finally {
			super.finalize();
		}
	}
}

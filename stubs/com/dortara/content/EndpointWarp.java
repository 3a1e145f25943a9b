// Stand-in for the haptics engine's device endpoint (outside device driver SDK; not rebuilt): plays nothing.
package com.dortara.content;

import android.content.Context;

public class EndpointWarp {
    public EndpointWarp(Context context, byte[] hapticHeader, int length) {
    }

    /** Starts playback on the device. */
    public void a_3() {
    }

    /** Hands one chunk of haptic data (its index and time offset) to the device. */
    public void a(byte[] chunk, int length, int index, long offset) {
    }

    /** Stops playback. */
    public void b() {
    }

    /** Releases the device. */
    public void c() {
    }
}

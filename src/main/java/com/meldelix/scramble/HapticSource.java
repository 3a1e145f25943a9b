/*
 * Supplies haptic data to playback: the whole file, per-position chunks with index and time,
 * readiness checks and closing.
 */
package com.meldelix.scramble;

public interface HapticSource {

    byte[] readChunk(int currentPosition);

    int indexAt(long timestamp);

    long timeAt(long position);

    boolean isReadyAt(int position);

    void seekTo(int position);

    byte[] readHapticFile();

    int getFrameCount();

    void close();
}

// Stand-in for the haptics engine's header reader (outside device driver SDK; not rebuilt): knows no format, so a header never reads.
package com.dortara.content;

import com.meldelix.scramble.StreamReader;

import java.nio.ByteBuffer;

public class HapticHeaderUtils extends StreamReader {
    @Override
    public void close() {
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public int offset() {
        return 0;
    }

    @Override
    public int position() {
        return 0;
    }

    @Override
    public void read(ByteBuffer buffer, int length) {
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int skip(int millis) {
        return 0;
    }
}

package com.meldelix.scramble;

import java.nio.MappedByteBuffer;

/**
 * One mapped window of the haptic file read by MappedFileReader: the buffer and the data offset it starts at.
 */
class LittleEndianChunk {
    MappedByteBuffer buffer;
    int start;

    LittleEndianChunk(Object unused) {
    }
}

package com.meldelix.scramble;

import java.nio.MappedByteBuffer;

/**
 * One mapped window of the haptic file read by AlignedFileReader: the buffer and the data offset it starts at.
 */
class BigEndianChunk {
    MappedByteBuffer buffer;
    int start;

    BigEndianChunk(Object unused) {
    }
}

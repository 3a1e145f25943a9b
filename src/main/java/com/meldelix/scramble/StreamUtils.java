/*
 * Drains an InputStream into a byte array or a decoded string, or fills part of a caller's buffer
 * with an exact count; none of these methods close the stream.
 */
package com.meldelix.scramble;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole streams into bytes or text.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Chunks of up to 8192 bytes are appended until read returns -1, so the stream, not the
        // buffer, sets the result's size.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset);
    }

    /**
     * Reads exactly length bytes into buffer from offset on, or throws EOFException.
     */
    public static void readFully(InputStream in, int length, byte[] buffer, int offset) throws IOException {
        int done = 0;
        while (done < length) {
            // A read may return fewer bytes than asked: with length 10 and a first read of 6, the
            // next call asks for 4 at offset plus 6.
            int count = in.read(buffer, offset + done, length - done);
            if (count < 0) {
                throw new EOFException();
            }
            done += count;
        }
    }
}

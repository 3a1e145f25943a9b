/*
 * Base64-encodes or decodes bytes on their way to the wrapped stream, depending on option bits,
 * and uses Base64Codec for each group. Input collects in a 3-byte group when encoding or a 4-byte
 * group when decoding. Each full group is converted and written at once, so only a partial group
 * stays buffered. finishEncoding flushes that remainder, and close calls it before closing the
 * wrapped stream. While suspended is true, bytes pass through unchanged.
 */
package com.meldelix.scramble;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int bytesOnLine;
    private boolean encode;
    private boolean breakLines;
    private int options;
    private boolean suspended = false;
    private byte[] outBuffer = new byte[4];
    private byte[] decodabet;

    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // Option bit 8 inserts line breaks, bit 1 selects encoding instead of decoding
        this.breakLines = (options & 8) != 0;
        this.encode = (options & 1) != 0;
        this.bufferLength = this.encode ? 3 : 4;
        this.buffer = new byte[this.bufferLength];
        this.bufferPos = 0;
        this.bytesOnLine = 0;
        this.options = options;
        this.decodabet = Base64Codec.getDecodabet(options);
    }

    @Override // java.io.FilterOutputStream, java.io.OutputStream
    public void write(int theByte) throws IOException {
        if (this.suspended) {
            this.out.write(theByte);
        } else if (this.encode) {
            this.buffer[this.bufferPos++] = (byte) theByte;
            if (this.bufferPos >= this.bufferLength) {
                this.out.write(Base64Codec.encode3to4(this.outBuffer, this.buffer, this.bufferLength, this.options));
                this.bytesOnLine += 4;
                // With line breaks on, a newline (byte 10) follows every 76 output characters,
                // which is after every 19th four-character group.
                if (this.breakLines && this.bytesOnLine >= 76) {
                    this.out.write(10);
                    this.bytesOnLine = 0;
                }
                this.bufferPos = 0;
            }
        } else if (this.decodabet[theByte & 127] > -5) {
            this.buffer[this.bufferPos++] = (byte) theByte;
            if (this.bufferPos >= this.bufferLength) {
                // decode4to3 returns how many bytes in outBuffer are valid, and only that many are
                // written.
                this.out.write(this.outBuffer, 0, Base64Codec.decode4to3(this.buffer, 0, this.outBuffer, 0, this.options));
                this.bufferPos = 0;
            }
        } else if (this.decodabet[theByte & 127] != -5) {
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override // java.io.FilterOutputStream, java.io.OutputStream
    public void write(byte[] theBytes, int off, int len) throws IOException {
        if (this.suspended) {
            this.out.write(theBytes, off, len);
            return;
        }
        int i = 0;
        while (i < len) {
            write(theBytes[off + i]);
            i++;
        }
    }

    public void finishEncoding() throws IOException {
        if (this.bufferPos > 0) {
            // In decode mode, a leftover partial group means the input length was not a multiple
            // of 4.
            if (!this.encode) {
                throw new IOException("Base64 input not properly padded.");
            }
            // bufferPos is passed as the length, so encode3to4 receives a final group of one or
            // two bytes.
            this.out.write(Base64Codec.encode3to4(this.outBuffer, this.buffer, this.bufferPos, this.options));
            this.bufferPos = 0;
        }
    }

    @Override // java.io.FilterOutputStream, java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        finishEncoding();
        super.close();
        this.buffer = null;
        this.out = null;
    }
}

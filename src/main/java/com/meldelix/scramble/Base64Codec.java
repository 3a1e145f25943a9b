/*
 * Encodes with the standard Base64 alphabet and decodes single four-character groups through a
 * lookup table that the static block builds once. encode walks the input three bytes at a time and
 * lets encode3to4 pad the last group. decode4to3 works out how many bytes a group carries from
 * where its '=' padding starts.
 */
package com.meldelix.scramble;

/**
 * Base64 coding with the standard alphabet: whole-array encoding and the 3-byte / 4-char group
 * steps that Base64OutputStream drives.
 */
public class Base64Codec {
    private static final byte EQUALS_SIGN = (byte) '=';
    private static final byte WHITE_SPACE_ENC = -5;
    private static final byte EQUALS_SIGN_ENC = -1;

    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /** Index by character: its 6-bit value, WHITE_SPACE_ENC, EQUALS_SIGN_ENC, or -9 if invalid. */
    private static final byte[] DECODABET = new byte[128];

    static {
        // Every entry not set below stays -9, which marks it invalid. The loop then maps each
        // alphabet character to its index, 'A' to 0 through '/' to 63.
        java.util.Arrays.fill(DECODABET, (byte) -9);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = (byte) i;
        }
        DECODABET['\t'] = WHITE_SPACE_ENC;
        DECODABET['\n'] = WHITE_SPACE_ENC;
        DECODABET['\r'] = WHITE_SPACE_ENC;
        DECODABET[' '] = WHITE_SPACE_ENC;
        DECODABET[EQUALS_SIGN] = EQUALS_SIGN_ENC;
    }

    private Base64Codec() {
    }

    public static byte[] getDecodabet(int options) {
        return DECODABET;
    }

    /** Encodes the first numSigBytes (1 to 3) of threeBytes into b4, padding with '='. */
    public static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        // Shifting left by 24 and then unsigned right drops the sign bits a negative byte gains
        // when widened. For example, 0xFF becomes 0x00FF0000, not 0xFFFF0000.
        int inBuff = (numSigBytes > 0 ? ((threeBytes[0] << 24) >>> 8) : 0)
            | (numSigBytes > 1 ? ((threeBytes[1] << 24) >>> 16) : 0)
            | (numSigBytes > 2 ? ((threeBytes[2] << 24) >>> 24) : 0);
        b4[0] = ALPHABET[(inBuff >>> 18) & 0x3f];
        b4[1] = ALPHABET[(inBuff >>> 12) & 0x3f];
        // With two significant bytes only three characters carry data. 'M','a' gives 0x4D6100,
        // which splits into 19, 22 and 4 for 'TWE', followed by '='.
        b4[2] = numSigBytes > 1 ? ALPHABET[(inBuff >>> 6) & 0x3f] : EQUALS_SIGN;
        b4[3] = numSigBytes > 2 ? ALPHABET[inBuff & 0x3f] : EQUALS_SIGN;
        return b4;
    }

    /** Decodes four characters at source[srcOffset] into destination; returns the bytes written. */
    public static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
        // A third character of '=' means two pad characters and one byte. Otherwise a fourth '='
        // means two bytes, so 'TWE=' gives 0x4D and 0x61.
        if (source[srcOffset + 2] == EQUALS_SIGN) {
            int outBuff = ((DECODABET[source[srcOffset]] & 0xff) << 18)
                | ((DECODABET[source[srcOffset + 1]] & 0xff) << 12);
            destination[destOffset] = (byte) (outBuff >>> 16);
            return 1;
        } else if (source[srcOffset + 3] == EQUALS_SIGN) {
            int outBuff = ((DECODABET[source[srcOffset]] & 0xff) << 18)
                | ((DECODABET[source[srcOffset + 1]] & 0xff) << 12)
                | ((DECODABET[source[srcOffset + 2]] & 0xff) << 6);
            destination[destOffset] = (byte) (outBuff >>> 16);
            destination[destOffset + 1] = (byte) (outBuff >>> 8);
            return 2;
        } else {
            int outBuff = ((DECODABET[source[srcOffset]] & 0xff) << 18)
                | ((DECODABET[source[srcOffset + 1]] & 0xff) << 12)
                | ((DECODABET[source[srcOffset + 2]] & 0xff) << 6)
                | (DECODABET[source[srcOffset + 3]] & 0xff);
            destination[destOffset] = (byte) (outBuff >> 16);
            destination[destOffset + 1] = (byte) (outBuff >> 8);
            destination[destOffset + 2] = (byte) outBuff;
            return 3;
        }
    }

    public static String encode(byte[] source) {
        // This capacity is the exact output length, because each started group of three bytes
        // gives four characters, so 5 bytes give 8.
        StringBuilder sb = new StringBuilder((source.length + 2) / 3 * 4);
        byte[] three = new byte[3];
        byte[] four = new byte[4];
        for (int i = 0; i < source.length; i += 3) {
            // Only the last group can be short. Bytes past n left in three from the previous group
            // are ignored, because encode3to4 reads only numSigBytes of them.
            int n = Math.min(3, source.length - i);
            System.arraycopy(source, i, three, 0, n);
            encode3to4(four, three, n, 0);
            for (byte b : four) {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}

/*
 * Hashing and encryption helpers built on the standard JCA classes. sha1Hex renders a SHA-1 digest
 * as lowercase hex through toHex. sha256Bytes returns a prefix of a SHA-256 digest. aesEncrypt
 * encrypts with AES in CBC mode under a fresh random IV and puts that IV in front of the
 * ciphertext. In the byte-returning methods, the caught checked exceptions become a null return.
 */
package com.meldelix.scramble;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String TAG = CryptoUtils.class.getSimpleName();

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Values 0-9 count up from '0'
     * and 10-15 from 'a', so 0x3F gives "3f".
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < data.length) {
            int toRemove = (data[i] >>> 4) & 15;
            for (int state = 0; state < 2; state++) {
                if (toRemove < 0 || toRemove > 9) {
                    char c = (char) (((toRemove - 10) + 97) & 255);
                    sb.append(c);
                } else {
                    char c2 = (char) ((toRemove + 48) & 255);
                    sb.append(c2);
                }
                toRemove = data[i] & 15;
            }
            i++;
        }
        return sb.toString();
    }

    public static String sha1Hex(String plain) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per char, so plain.length() equals the byte count and the
        // whole string is hashed.
        md.update(plain.getBytes("iso-8859-1"), 0, plain.length());
        byte[] sha1hash = md.digest();
        return toHex(sha1hash);
    }

    /**
     * nbytes must be between 0 and 32, the SHA-256 digest length. Larger values index past the
     * digest and throw ArrayIndexOutOfBoundsException.
     */
    public static byte[] sha256Bytes(String knuth, int nbytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] truncHash = new byte[nbytes];
            md.reset();
            byte[] resultBytes = md.digest(knuth.getBytes("UTF-8"));
            for (int j = 0; j < nbytes; j++) {
                truncHash[j] = resultBytes[j];
            }
            return truncHash;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e2) {
            return null;
        }
    }

    // Output is the random 16-byte IV followed by the ciphertext
    public static byte[] aesEncrypt(byte[] bytes, byte[] black) {
        SecretKeySpec keySpec = new SecretKeySpec(black, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] ivBytes = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(ivBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            // Mode 1 is Cipher.ENCRYPT_MODE. A key that is not a valid AES length raises
            // InvalidKeyException, which becomes a null return.
            cipher.init(1, keySpec, ivParameterSpec);
            byte[] encryptedBytes = cipher.doFinal(bytes);
            // With 16-byte blocks and padding, a 20-byte input gives 32 bytes of ciphertext and a
            // 48-byte result: the IV at indices 0-15 and the ciphertext from 16 on.
            byte[] combinedBytes = new byte[ivBytes.length + encryptedBytes.length];
            for (int i = 0; i < ivBytes.length; i++) {
                combinedBytes[i] = ivBytes[i];
            }
            for (int combinedIndex = ivBytes.length; combinedIndex < combinedBytes.length; combinedIndex++) {
                combinedBytes[combinedIndex] = encryptedBytes[combinedIndex - ivBytes.length];
            }
            return combinedBytes;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NoSuchPaddingException e2) {
            return null;
        } catch (InvalidAlgorithmParameterException e3) {
            return null;
        } catch (InvalidKeyException e4) {
            return null;
        } catch (BadPaddingException e5) {
            return null;
        } catch (IllegalBlockSizeException e6) {
            return null;
        }
    }
}

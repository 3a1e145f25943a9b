/*
 * Encrypts bytes with AES in CBC mode under a caller-supplied key, and derives a 16-byte AES key
 * from a password. encrypt draws a new random IV on every call and places it ahead of the cipher
 * text. A reader therefore splits the first 16 decoded bytes off as the IV. deriveKey mixes the
 * current UTC calendar day into the hash, so one password gives a different key on each UTC day.
 */
package com.meldelix.scramble;

import com.google.android.vending.licensing.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

   /**
    * Produces sixteen random bytes, one AES block, which is the IV size CBC needs. Returns null
    * when the generator cannot be obtained or filled.
    */
   private static byte[] randomIv() {
        byte[] res = null;
        SecureRandom rnd = null;
        try {
            rnd = SecureRandom.getInstance("SHA1PRNG");
            res = new byte[16];
            rnd.nextBytes(res);
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }
   
   /* Result is Base64 of the IV followed by the cipher text. */
   public static String encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
       byte[] ivBytes = randomIv();
       AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
       SecretKey key_spec = new SecretKeySpec(key, "AES");
       Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
       cipher.init(Cipher.ENCRYPT_MODE, key_spec, ivSpec);
       byte[] cipherText = null;
       
       cipherText = cipher.doFinal(data);
       
       // PKCS7 padding rounds the cipher text up to the next multiple of 16. For example, 20 input
       // bytes give 32 cipher bytes, 48 bytes in all and 64 Base64 characters.
       byte[] all = new byte[ivBytes.length + cipherText.length];
       
       for (int i=0;i<ivBytes.length;i++) {
            all[i] = ivBytes[i];
       }
       for (int i=0;i<cipherText.length;i++) {
           all[ivBytes.length+i] = cipherText[i];
       }
       return Base64.encode(all);
   }

   public static byte[] deriveKey(String password) {
       byte[] key = null;
       byte[] hash;
       MessageDigest digest;
       
       try {
           digest = MessageDigest.getInstance("SHA-256");
       }
       catch (NoSuchAlgorithmException e) {
           // Returns null when SHA-256 is unavailable (and below when UTF-8 is), so callers get a
           // null key rather than an exception.
           return key;
       }
       
       /* Key is the first 16 bytes of SHA-256 over the password and the current UTC date. */
       SimpleDateFormat sdf = new SimpleDateFormat("dMyyyy");
       sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
       // The pattern writes day and month without leading zeros, then the four-digit year.
       // Formatting in UTC gives devices in different time zones the same day string at the same
       // instant.
       String date = sdf.format(new Date());
       password += date;
       try {
           digest.update(password.getBytes("UTF-8"));
           hash = digest.digest();
       }
       catch (UnsupportedEncodingException e) {
           return key;
       }
       // A 16-byte key makes encrypt run AES-128.
       key = new byte[16];
       for (int i=0;i<16;i++) {
           key[i] = hash[i];
       }
       return key;
   }
    
}

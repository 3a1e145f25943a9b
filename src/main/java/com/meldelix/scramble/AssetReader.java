/*
 * Reads a text file from the app's bundled assets into one string. On an IOException it logs the
 * message and returns null instead of throwing.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetFile(Context context, String fileName) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        String contents = null;
        try {
            inputStream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder bufferString = new StringBuilder();

            String newLine;
            // readLine strips line terminators and nothing is appended between lines, so "a\nb"
            // comes back as "ab".
            while ((newLine = reader.readLine()) != null) {
                bufferString.append(newLine);
            }
            contents = bufferString.toString();

        } catch (IOException e) {
            Logger.logError(TAG, "Error reading the file : " + e.getMessage());
        } finally {
            // Both streams are closed here whether or not the read failed, and any error on close
            // is dropped.
            try {
                if (inputStream != null) inputStream.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
                // Ignore close errors
            }
        }
        // Still null if opening or reading threw, since contents is only set after the whole file
        // is read.
        return contents;
    }

    private static final String TAG = AssetReader.class.getSimpleName();
}

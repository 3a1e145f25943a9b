/*
 * Runs the patch download off the UI thread and hands its result back on the UI thread: start
 * submits patch to a shared executor and posts the callback once patch returns. patch chooses the
 * base URL from the table-of-contents request alone, then fetches every listed asset from that
 * same base and writes it through AndroidUtils.writeFile. The result carries a status plus the
 * paths written so far, so an error still reports the assets saved before it.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.toybox.assets.DownloadStatus;
import com.meldelix.toybox.assets.PatcherResult;
import com.meldelix.toybox.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads patched assets: reads the table of contents (one asset path per line) from the patch
 * URL, fetches each listed file and stores it in local storage, where BitmapCache finds it before
 * the APK asset. Falls back to the second URL when the first cannot be read.
 */
public class AssetPatcher {
    static final String DEFAULT_TOC = "toc.txt";

    private final Context context;
    private final String baseUrl;
    private final String fallbackUrl;
    private final String tocName;

    public AssetPatcher(Context context, String baseUrl, String fallbackUrl, String tocName) {
        // The application context is stored instead of the one passed in, which may be an
        // activity, because patch runs after start has returned.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.fallbackUrl = fallbackUrl;
        this.tocName = tocName == null ? DEFAULT_TOC : tocName;
    }

    public void start(final PatchCallback callback) {
        ThreadUtils.getSimpleExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                final PatcherResult result = patch();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPatchResult(result);
                    }
                });
            }
        });
    }

    PatcherResult patch() {
        List<String> written = new ArrayList<String>();
        String base = baseUrl;
        try {
            List<String> toc;
            try {
                // Only this request falls back. If the fallback table also fails, the IOException
                // reaches the outer catch and the result is Error with no paths.
                toc = readLines(fetch(base + tocName));
            } catch (IOException e) {
                base = fallbackUrl;
                toc = readLines(fetch(base + tocName));
            }
            for (String asset : toc) {
                // One failed download stops the loop. With a, b and c listed and b failing, the
                // result is Error with [a]. A false from writeFile only leaves that path out, and
                // the loop goes on.
                if (AndroidUtils.writeFile(context, asset, fetch(base + asset))) {
                    written.add(asset);
                }
            }
        } catch (IOException e) {
            return new PatcherResult(DownloadStatus.Error, written);
        }
        return new PatcherResult(DownloadStatus.Downloaded, written);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is turned into an IOException, so it takes the same path
            // as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static List<String> readLines(byte[] bytes) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new java.io.ByteArrayInputStream(bytes), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            // Lines are trimmed and blank ones are dropped. Duplicates stay, so an asset listed
            // twice is fetched twice.
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}

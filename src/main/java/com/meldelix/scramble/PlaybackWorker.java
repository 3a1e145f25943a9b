/*
 * Copies the haptic file from a local path or an http(s) address into the app's haptic file, on
 * its own thread. Each chunk is written and flushed, and then the running total is sent to the
 * handler as message 3 with the total in arg1. Any exception becomes message 8 unless
 * requestStop() was called first. Both streams are closed when run ends, whatever the outcome.
 */
package com.meldelix.scramble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortara.hapticmediasdk.models.HttpUnsuccessfulException;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the haptic file (a local path or an http(s) address) into the app's haptic file,
 * reporting the bytes written so far to the playback handler (message 3), or the failure
 * (message 8 carrying "haptic_download_exception").
 */
class PlaybackWorker extends Thread {
    private final String path;
    private final Handler handler;
    private final AppFileHelper files;
    /**
     * Volatile, so a stop set from another thread is seen by the read loop.
     */
    private volatile boolean stopRequested;

    PlaybackWorker(String path, Handler handler, boolean looping, AppFileHelper files) {
        super("HapticPlaybackWorker");
        this.path = path;
        this.handler = handler;
        this.files = files;
    }

    void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = open();
            out = files.openOutput(files.getHapticFile(path).getName());
            byte[] buffer = new byte[4096];
            int total = 0;
            int read;
            // The stop flag is checked before each read, so after a stop request no new chunk is
            // read.
            while (!stopRequested && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Flushed before the count is sent, so the bytes reported have already left the
                // buffer when the handler hears of them.
                out.flush();
                total += read;
                // arg1 is the byte total so far, for example 4096 and then 8192 after two full
                // chunks.
                handler.sendMessage(handler.obtainMessage(3, total, 0));
            }
        } catch (Exception e) {
            // Failures that come after a stop request are not reported.
            if (!stopRequested) {
                Message msg = handler.obtainMessage(8);
                Bundle data = new Bundle();
                data.putSerializable("haptic_download_exception", e);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } finally {
            files.closeQuietly(in);
            files.closeQuietly(out);
        }
    }

    private InputStream open() throws Exception {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 fails. For example, 404 gives 4 and throws, while 204
            // gives 2 and passes.
            if (status / 100 != 2) {
                connection.disconnect();
                throw new HttpUnsuccessfulException(status);
            }
            return connection.getInputStream();
        }
        return new FileInputStream(path);
    }
}

package com.meldelix.toybox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.RemoteServiceRequest;
import com.meldelix.scramble.StreamUtils;
import com.meldelix.scramble.paid.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A base class defining a remote service request and response fullfillment.
 * This class will make sure to:
 * 1. Setup an http connection
 * 2. Write an http request body (if needed)
 * 3. Handle the http response, possibly encrypted
 * 4. Gracefully handle and communicate any errors
 */
public abstract class RemoteServiceCommand<Result> implements Runnable {

    public enum BodyType {
        None,
        JSON,
        JSONArray,
        FormEncoded, // key=value&key2=value2
        Binary,
        HTML, // String
        Stream // InputStream
    }

    protected long mExecutionDelay;

    public Result mResult = null;

    public int mErrorCode = 0;
    public String mErrorMessage = null;

    public static final int SC_418 = 418;
    public static final int SC_INTERNAL_CLIENT_ERROR = 600;
    public static final int SC_NO_NETWORK_ERROR = 601;
    public static final int SC_NO_RESPONSE_ERROR = 602;

    private static final String CHAR_SET = "UTF-8";

    private static final String LOG_TAG = RemoteServiceCommand.class.getSimpleName();

    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_PUT = "PUT";

    private static final int SOCKET_TIMEOUT = 15 * 1 * 1000;
    private static final int CONNECTION_TIMEOUT = 15 * 1 * 1000;

    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String CONTENT_TYPE = "Content-Type";

    public Context mContext = null;

    public RemoteServiceCommand(Context context) {
        mContext = (context != null) ? context.getApplicationContext() : null;
    }

    /**
     * Over-ride this method if you need to add custom headers to the http request.
     */
    protected void addCustomHeaders(HttpURLConnection conn) {
    }

    /**
     * Over-ride this method if you need to add auth headers to the http request.
     */
    protected void addAuthHeaders(HttpURLConnection conn) {
    }

    /**
     * Over-ride this method if you need to add the cookie to the http request.
     */
    protected void addCookieHeader(HttpURLConnection conn) {
    }

    /**
     * Over-ride this method if you need to read custom headers from the http response.
     */
    protected void readCustomHeaders(HttpURLConnection conn) {
    }

    /**
     * Over-ride this method to map your http response binary to a class.
     */
    protected Result parseBinary(byte[] bytes) {
        return null;
    }

    /**
     * Over-ride this method to map your http response json to a class.
     */
    protected Result parseJson(JsonObject json) {
        return null;
    }

    /**
     * Over-ride this method to map your http response json array to a class.
     */
    protected Result parseJsonArray(JsonArray array) {
        return null;
    }

    /**
     * Over-ride this method and return true if you want to use gzip compression on the request body.
     */
    public boolean compressRequestBody() {
        return false;
    }

    /**
     * Over-ride this method to convert your HTML to an object.
     */
    protected Result parseHTML(String html) {
        return null;
    }

    /**
     * Over-ride this method to convert your response to an object.
     *
     * @param stream the response stream
     * @param contentLength the response Content-Length, or -1 if unknown
     */
    protected Result parseStream(InputStream stream, int contentLength) throws IOException {
        return null;
    }

    /**
     * Over-ride this method to hook work into the thread that the task was executed on.
     */
    public void postExecuteOnCurrentThread() {
    }

    /**
     * Over-ride this method to hook work into the thread responsible for callbacks.
     */
    public void postExecuteOnCallbackThread() {
    }

    /**
     * Over-ride this method to hook work that must be executed before the Http request
     */
    public void preExecute() {
    }

    /**
     * Cancel this request.
     */
    public void cancel() {
    }

    /**
     * Over-ride this method to hook work that runs after all other post-execute hooks.
     */
    public void postExecute() {
    }

    /**
     * Runs synchronously on the calling thread and blocks on network I/O, so call it from a
     * background thread, for example through run() on an executor. mResult is overwritten on every
     * call.
     */
    public Result execute() {
        mResult = doWork();

        return mResult;
    }

    /**
     * Ordinary exceptions never escape: every failure is recorded through setError and the result
     * stays null. The result is also null for BodyType.None and when a parse hook returns null.
     */
    private Result doWork() {
        Result result = null;

        if (mContext == null) {
            setError(SC_INTERNAL_CLIENT_ERROR, "context is null");
        } else {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This only catches having no active network. A connection lost later shows up as an
            // IOException and is mapped to the same SC_NO_NETWORK_ERROR below.
            NetworkInfo info = cm.getActiveNetworkInfo();
            // test for connection
            if (info == null) {
                setError(SC_NO_NETWORK_ERROR, this.mContext.getString(R.string.txt_no_network));
            } else {
                RemoteServiceRequest params = getParameters();
                if (params != null) {
                    HttpURLConnection conn = null;
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        URL url = new URL(params.getUrl());
                        conn = (HttpURLConnection) url.openConnection();

                        conn.setDoInput(true);
                        conn.setRequestMethod(params.getMethod());
                        conn.setConnectTimeout(CONNECTION_TIMEOUT);
                        conn.setReadTimeout(SOCKET_TIMEOUT);
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // Because Accept-Encoding is set by hand, HttpURLConnection does not
                        // decompress the response itself. That is why getResponseInputStream and
                        // getResponseErrorStream unwrap gzip.
                        conn.setRequestProperty("Accept-Encoding", "gzip"); // always listen for gzip

                        // add custom headers, if specified
                        addCustomHeaders(conn);

                        // add auth headers, if specified
                        addAuthHeaders(conn);

                        // add cookie headers, if specified
                        addCookieHeader(conn);

                        // The hooks above run before this, so for JSON, JSONArray and HTML
                        // responses any Accept header they set is replaced here.
                        BodyType bodyType = params.getResponseBodyType();
                        if (bodyType == BodyType.JSON || bodyType == BodyType.JSONArray) {
                            conn.setRequestProperty("Accept", "application/json");
                        } else if (bodyType == BodyType.HTML) {
                            conn.setRequestProperty("Accept", "*/*");
                        }

                        // Content-Type is set only for POST and PUT. A body given with another
                        // method is still written below, but without this header.
                        if (HTTP_METHOD_POST.equals(params.getMethod()) || HTTP_METHOD_PUT.equals(params.getMethod())) {
                            switch (params.getRequestBodyType()) {
                                case JSON:
                                case JSONArray:
                                    if (compressRequestBody()) {
                                        conn.setRequestProperty(CONTENT_TYPE, "gzip/json");
                                    } else {
                                        conn.setRequestProperty(CONTENT_TYPE, "application/json");
                                    }

                                    break;
                                case FormEncoded:
                                    conn.setRequestProperty(CONTENT_TYPE, "application/x-www-form-urlencoded");
                                    break;
                                default:
                                    // un-handled
                                    break;
                            }
                        } // else: No Content-Type header

                        String body = params.getRequestBody();
                        if (body != null) {
                            byte[] bytes = getRequestBodyBytes(body);

                            // The length is counted in bytes after UTF-8 encoding and optional
                            // gzip, not in characters. For example, "é" is 1 character but 2
                            // bytes.
                            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                            conn.setDoOutput(true);
                            // All request headers must be set before connect(); setRequestProperty
                            // afterwards throws IllegalStateException.
                            conn.connect();
                            out = new BufferedOutputStream(conn.getOutputStream());
                            out.write(bytes);
                            // Closing here flushes the buffered body before the response is read.
                            // The second close in finally is wrapped in a try.
                            out.close();
                        } else {
                            conn.connect();
                        }

                        // This never throws. Read failures come back as 401 or
                        // SC_NO_NETWORK_ERROR, and both take the error branch.
                        int code = readResponseCode(conn, url, params.getMethod());
                        if (code >= 200 && code < 300) {
                            // answer was in the 200-range -> good
                            readCustomHeaders(conn);

                            in = getResponseInputStream(conn);
                        } else {
                            in = getResponseErrorStream(conn);

                            // read the response (now) and set the error code
                            slurpAndSetError(url, params.getMethod(), in, code);

                            return null; // short-circuit here, streams are closed in finally
                        }

                        // Only JSON, JSONArray and HTML go through decrypt when isEncrypted() is
                        // true. Binary and Stream bodies are passed on as received.
                        if (BodyType.JSON == bodyType) {
                            String json = isEncrypted()
                                          ? decrypt(StreamUtils.readBytes(in))
                                          : StreamUtils.readString(in, CHAR_SET);

                            // getAsJsonObject throws when the top-level value is not an object.
                            // The generic catch below turns that into SC_INTERNAL_CLIENT_ERROR.
                            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

                            result = parseJson(jsonObject);
                        } else if (BodyType.JSONArray == bodyType) {
                            String json = isEncrypted()
                                          ? decrypt(StreamUtils.readBytes(in))
                                          : StreamUtils.readString(in, CHAR_SET);

                            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();

                            result = parseJsonArray(jsonArray);
                        } else if (BodyType.Binary == bodyType) {
                            byte[] bytes = StreamUtils.readBytes(in);

                            result = parseBinary(bytes);
                        } else if (BodyType.HTML == bodyType) {
                            String html = isEncrypted()
                                          ? decrypt(StreamUtils.readBytes(in))
                                          : StreamUtils.readString(in, CHAR_SET);

                            result = parseHTML(html);
                        } else if (BodyType.Stream == bodyType) {
                            // The stream is closed in finally as soon as this returns, so
                            // parseStream must finish reading before it returns.
                            result = parseStream(in, getResponseContentLength(conn));
                        } else if (BodyType.None == bodyType) {
                            // ignore body
                        } else {
                            // Every enum value is handled above, so this is reached only when
                            // getResponseBodyType() returns null.
                            setError(SC_NO_RESPONSE_ERROR, mContext.getString(R.string.txt_no_response));
                        }
                    } catch (FileNotFoundException cause) {
                        // This catch must come before the IOException catch because
                        // FileNotFoundException is a subclass of it.
                        setError(404, mContext.getString(R.string.txt_no_response));
                    } catch (IOException ioe) {
                        // Timeouts, resets and bad gzip data are all reported as no network.
                        setError(SC_NO_NETWORK_ERROR, mContext.getString(R.string.txt_no_network));
                    } catch (Exception e) {
                        // This also covers runtime exceptions from subclass hooks and parsers.
                        // getLocalizedMessage() may be null.
                        setError(SC_INTERNAL_CLIENT_ERROR, e.getLocalizedMessage());
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Throwable e) {
                            }
                        }

                        if (in != null) {
                            try {
                                in.close();
                            } catch (Throwable e) {
                            }
                        }

                        if (conn != null) {
                            // Runs on every path, including the early return for non-2xx
                            // responses.
                            conn.disconnect();
                        }
                    }
                } else {
                    setError(SC_INTERNAL_CLIENT_ERROR, "invalid TaskParameters");
                }
            }
        }

        return result;
    }

    /**
     * The error body is read as plain UTF-8 text and is never decrypted. err is null when the
     * server sent no error body.
     */
    private void slurpAndSetError(URL url, String method, InputStream err, int code) {
        String errorString = null;

        if (err != null) {
            try {
                errorString = StreamUtils.readString(err, CHAR_SET);
            } catch (IOException e) {
                // ignore any error reading the error stream.
            }
        }

        setErrorFromErrorResponse(code, errorString);
    }

    /**
     * Over-ride this method to handle the string version of the error response. By default, it sets the
     * error code and the error response (or the code, if there is no response) as the error message.
     */
    protected void setErrorFromErrorResponse(int code, String errorResponse) {
        // For example, a 500 with no error body gives the message "500".
        setError(code, (errorResponse != null) ? errorResponse : String.valueOf(code));
    }

    /**
     * A failed read is retried once. If the failure message mentions an authentication challenge,
     * it is reported as 401. The first exception's message is preferred and the retry's is used
     * only when that is null.
     */
    private int readResponseCode(HttpURLConnection conn, URL url, String method) {
        int code;

        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            try {
                // retry once before giving up
                code = conn.getResponseCode();
            } catch (IOException ex) {
                String msg = e.getMessage() == null ? ex.getMessage() : e.getMessage();
                if (msg != null && msg.contains("authentication challenge")) {
                    code = 401;
                } else {
                    code = SC_NO_NETWORK_ERROR;
                }
            }
        }

        return code;
    }

    private byte[] getRequestBodyBytes(String body) throws IOException {
        byte[] bytes;

        if (compressRequestBody()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(baos);

            // close() must come before toByteArray(), because it writes the gzip trailer. Without
            // it the payload is truncated.
            bytes = body.getBytes(CHAR_SET);
            out.write(bytes);
            out.close();

            bytes = baos.toByteArray();
        } else {
            bytes = body.getBytes(CHAR_SET);
        }

        return bytes;
    }

    /**
     * Returns -1 when the header is missing, empty or not a number. For a gzip response this is
     * the compressed length, not the number of bytes parseStream reads.
     */
    private static int getResponseContentLength(HttpURLConnection conn) {
        int contentLength = -1;

        try {
            String header = conn.getHeaderField("Content-Length");
            if (header != null && header.length() > 0) {
                contentLength = Integer.parseInt(header);
            }
        } catch (Exception e) {
            // ignore
        }

        return contentLength;
    }

    private static InputStream getResponseInputStream(HttpURLConnection conn) throws IOException {
        InputStream in;

        String str = conn.getHeaderField(CONTENT_ENCODING);
        if ("gzip".equalsIgnoreCase(str)) {
            in = new GZIPInputStream(conn.getInputStream());
        } else {
            in = conn.getInputStream();
        }

        return in;
    }

    private static InputStream getResponseErrorStream(HttpURLConnection conn) throws IOException {
        InputStream err = conn.getErrorStream();

        String str = conn.getHeaderField(CONTENT_ENCODING);
        if (err != null && "gzip".equalsIgnoreCase(str)) {
            try {
                err = new GZIPInputStream(err);
            } catch (IOException e) {
                // no readable error body; the connection is released by disconnect()
                err = null;
            }
        }

        return err;
    }

    protected abstract RemoteServiceRequest getParameters();

    /**
     * Applied to every code passed to setError, including the client codes 600-602 and the 404
     * from FileNotFoundException.
     */
    protected int convertServerErrorCode(int code) {
        return code;
    }

    public void setError(int errorCode, String errorMessage) {
        this.mErrorCode = convertServerErrorCode(errorCode);
        this.mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * 0 means success. A subclass whose convertServerErrorCode returns 0 hides the error.
     */
    public boolean isError() {
        return mErrorCode != 0;
    }

    public boolean isPreconditionFailError() {
        return mErrorCode == 412;
    }

    /**
     * Every hook runs on the thread that calls run(). postExecuteOnCallbackThread is called
     * directly, so any switch to a callback thread has to happen inside the override.
     */
    @Override
    public void run() {
        preExecute();

        execute();

        postExecuteOnCurrentThread();

        postExecuteOnCallbackThread();

        postExecute();
    }

    public boolean isEncrypted() {
        return false;
    }

    /**
     * Over-ride to decrypt the response string.
     */
    public String decrypt(byte[] bytes) {
        return null;
    }

    /***** Logging *****/
    protected void logd(String tag, String logmessage) {
        // Every entry is logged under this class's tag. The tag argument only appears inside the
        // message.
        Log.d(LOG_TAG,
                "[" + Thread.currentThread().getName() + "] " +
                        this.getClass().getSimpleName() + " " +
                        "(" + tag + ") " +
                        logmessage);
    }

    protected void logd(String logmessage) {
        // getParameters() is called on every log line.
        RemoteServiceRequest params = getParameters();

        if (params != null) {
            logd(params.getMethod(), logmessage);
        } else {
            logd("?", logmessage);
        }
    }

    /**
     * This class only stores the delay; nothing here reads it.
     */
    public void setExecutionDelay(long delayMillis) {
        mExecutionDelay = delayMillis;
    }

    public long getExecutionDelay() {
        return mExecutionDelay;
    }

    public Result getResult() {
        return mResult;
    }
}

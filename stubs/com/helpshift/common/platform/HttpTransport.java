// Stand-in for the Helpshift support SDK HTTP client: form posts and gets to the support server's base URL.
package com.helpshift.common.platform;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.NetworkResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpTransport implements Platform.Transport {
    private final String baseUrl;

    public HttpTransport(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public NetworkResponse post(String path, Map<String, String> params) {
        return send("POST", path, params);
    }

    @Override
    public NetworkResponse get(String path) {
        return send("GET", path, null);
    }

    private NetworkResponse send(String method, String path, Map<String, String> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            if (params != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form(params).getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = "";
            if (in != null) {
                try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    body = scanner.hasNext() ? scanner.next() : "";
                }
            }
            return new NetworkResponse(status, body);
        } catch (IOException e) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE, e);
        }
    }

    private static String form(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}

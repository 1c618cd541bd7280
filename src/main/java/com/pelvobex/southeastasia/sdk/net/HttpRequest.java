package com.pelvobex.southeastasia.sdk.net;

import com.pelvobex.southeastasia.sdk.net.callback.ResponseCallback;
import com.pelvobex.southeastasia.sdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params form-encoded on a background thread. HTTP 200 with a JSON object body calls
 * onSuccess, anything else onFailure; both on that thread.
 */
public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();

    public HttpRequest(String url, Map<String, String> params, ResponseCallback cb) {
        this(url, params, null, cb);
    }

    public HttpRequest(final String url, Map<String, String> params, Map<String, String> commonParams,
                       final ResponseCallback cb) {
        // Common params go in first, so a request param with the same key overrides them.
        final Map<String, String> all = new HashMap<String, String>();
        if (commonParams != null) all.putAll(commonParams);
        if (params != null) all.putAll(params);
        // The request starts as soon as the object is built. cb is called without a null check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = post(url, all);
                if (result != null) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailure();
                }
            }
        }, TAG).start();
    }

    private static JSONObject post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                // A null value is sent as an empty string, giving key= rather than the text null.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read may each take up to 15 s before the call fails and ends in
            // onFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 ends in onFailure, and the error body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream and never 0 for this 4096-byte buffer, so
            // the loop stops only at the end.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            in.close();
            // A body that is not a JSON object throws here and also ends in onFailure.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            // Logged only while the SDK log is on.
            Logger.error(TAG, url + ": " + e);
            return null;
        } finally {
            // Runs on every path, after success or failure.
            if (conn != null) conn.disconnect();
        }
    }
}

package com.lanrevan.sdk.net;

import android.content.Context;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** POSTs a request to the payment server; call it off the main thread. */
public class HttpClient {
    /** params is the signed text, logged; map is what is sent, form-encoded. */
    public static HttpResponse request(Context context, String url, String params, Map<String, Object> map)
            throws BlueException {
        Logger.info("request " + url + " " + params);
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                in.close();
            }
            conn.disconnect();
            return new HttpResponse(code, body.toString("UTF-8"));
        } catch (Exception e) {
            throw new BlueException(ErrorCode.NETWORK_ERROR, "network error: " + e.getMessage());
        }
    }
}

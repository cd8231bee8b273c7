/*
 * Sends GET and POST requests with HttpURLConnection and returns the response text, or, for
 * loadMap, a flat string map of a JSON object. Both POST forms end in the byte-body post, and
 * every path goes through read. read turns a status of 400 or more into a LoadException before any
 * body is read; otherwise it leaves reading and disconnecting to HttpUtils.readResponse.
 */
package com.teltaza.base.data.loader;

import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.LoadException;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends requests over HTTP and returns the response text. A status of 400 or more is a
 * LoadException with the network error code.
 */
public class HttpLoader {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * GETs url and reads the JSON object it answers into a map of strings.
     */
    public static CloneableArrayMap<String, String> loadMap(String url) throws Exception {
        // No request method is set, so the connection uses HttpURLConnection's default GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        JSONObject json = new JSONObject(read(conn, url));
        CloneableArrayMap<String, String> map = new CloneableArrayMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested values into their text, so {"id":5,"tags":["a"]}
            // gives "5" and ["a"] as strings.
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * POSTs the params form-encoded to url.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        // An empty map gives an empty body; the charset in the content type matches the UTF-8
        // bytes of the encoded form.
        return post(url, encode(params).getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * POSTs body as it is to url.
     */
    public static String post(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        try {
            // Writing opens the connection; if it fails, the connection is dropped before the
            // error propagates, since read, which would end it, is never reached.
            conn.getOutputStream().write(body);
            conn.getOutputStream().close();
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
        return read(conn, url);
    }

    private static String read(HttpURLConnection conn, String url) throws IOException {
        int status = conn.getResponseCode();
        // From here only statuses below 400 reach readResponse, so its error-stream branch is not
        // used on this path.
        if (status >= 400) {
            conn.disconnect();
            throw new LoadException(ResultCodes.NETWORK_ERROR, "HTTP " + status, url);
        }
        return HttpUtils.readResponse(conn);
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Null values are sent as empty and URLEncoder turns spaces into '+', so {id=7, q=a b}
            // becomes id=7&q=a+b, in the map's iteration order.
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}

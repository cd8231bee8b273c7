/*
 * Sends a POST to the face API through ThreadUtils.execute and passes the status and body, or a
 * failure text, to the JsonResponseCallback from inside that task. Every overload ends in the
 * five-argument request. That method merges both file maps, drops null files and picks the body
 * encoding: a URL-encoded form when no file is left, otherwise multipart/form-data built by
 * encodeMultipart. When the system property "facepp.api.host" is set, it replaces the fixed host
 * prefix of the URL, so calls can reach another server without changing callers.
 */
package com.megvii.facepp.api;

import com.teltaza.base.data.loader.HttpUtils;
import com.teltaza.base.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a Face++ request on a background thread and hands the reply to the callback there: a form
 * when no file goes with it, else multipart/form-data with each file under its name. The host of
 * the URLs (Face++'s cloud) is replaced by the system property "facepp.api.host" when it is set.
 */
public class FaceApiRequest {

    /**
     * Prefix that the facepp.api.host property swaps out; URLs that don't start with it are sent
     * unchanged.
     */
    private static final String HOST = "https://api-cn.faceplusplus.com";
    /**
     * Fixed multipart boundary used by both the Content-Type header and every part separator in
     * encodeMultipart, so the two always agree.
     */
    private static final String BOUNDARY = "----FaceApiRequest";

    public static void request(String url, Map<String, String> params, JsonResponseCallback<?> callback) {
        // The cast picks the map overload, since a bare null would match both the byte[] and the
        // Map version and not compile.
        request(url, params, (Map<String, byte[]>) null, callback);
    }

    /** The file goes as "image_file"; null sends none. */
    public static void request(String url, Map<String, String> params, byte[] file,
                               JsonResponseCallback<?> callback) {
        // A null file is still put here, but the merge drops it, so the request falls back to a
        // plain form.
        Map<String, byte[]> files = new HashMap<>();
        files.put("image_file", file);
        request(url, params, files, callback);
    }

    public static void request(String url, Map<String, String> params, Map<String, byte[]> files,
                               JsonResponseCallback<?> callback) {
        request(url, params, files, null, callback);
    }

    public static void request(final String url, final Map<String, String> params,
                               final Map<String, byte[]> files, final Map<String, byte[]> moreFiles,
                               final JsonResponseCallback<?> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = System.getProperty("facepp.api.host");
                    // Example: with the property set to P, HOST + "/facepp/v3/detect" becomes P +
                    // "/facepp/v3/detect"; with the property unset, the URL is kept.
                    String target = host != null && url.startsWith(HOST) ? host + url.substring(HOST.length()) : url;
                    Map<String, byte[]> all = new HashMap<>();
                    // Maps are merged in order, so when both hold the same name, the entry from
                    // moreFiles wins; entries with null bytes are skipped.
                    for (Map<String, byte[]> map : Arrays.asList(files, moreFiles)) {
                        if (map != null) {
                            for (Map.Entry<String, byte[]> file : map.entrySet()) {
                                if (file.getValue() != null) {
                                    all.put(file.getKey(), file.getValue());
                                }
                            }
                        }
                    }
                    Map<String, String> headers = new HashMap<>();
                    byte[] body;
                    // The choice rests on the merged map, not on the arguments, so maps holding
                    // only null files still yield a form body.
                    if (all.isEmpty()) {
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        body = encodeForm(params);
                    } else {
                        headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        body = encodeMultipart(params, all);
                    }
                    // The status code is passed on even when it isn't 200; JsonResponseCallback
                    // decides what counts as success.
                    HttpURLConnection conn = HttpUtils.post(target, body, headers);
                    int code = conn.getResponseCode();
                    callback.onResponse(code, HttpUtils.readResponse(conn));
                } catch (Exception e) {
                    // String.valueOf turns a missing message into the text "null", so onFailed
                    // always gets a non-null string.
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, in the map's iteration
     * order; a null value becomes empty, so {a=1, b=null} gives "a=1&b=".
     */
    private static byte[] encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString().getBytes("UTF-8");
    }

    /**
     * Writes each param as a text part, then each file as a binary part whose filename repeats its
     * field name; every part starts with "--" and the boundary and ends with CRLF.
     */
    private static byte[] encodeMultipart(Map<String, String> params, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            body.write(file.getValue());
            body.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter, the boundary followed by "--", tells the server that no more
        // parts follow.
        body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return body.toByteArray();
    }
}

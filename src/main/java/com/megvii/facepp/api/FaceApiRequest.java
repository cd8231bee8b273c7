package com.megvii.facepp.api;

import com.teltaza.base.data.loader.HttpUtils;
import com.teltaza.base.utils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a Face++ request as a form on a background thread and hands the reply to the callback there.
 */
public class FaceApiRequest {

    public static void request(final String url, final Map<String, String> params,
                               final JsonResponseCallback<?> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    HttpURLConnection conn = HttpUtils.post(url, encodeForm(params), headers);
                    int code = conn.getResponseCode();
                    callback.onResponse(code, HttpUtils.readResponse(conn));
                } catch (Exception e) {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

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
}

/*
 * Uploads the image file of one UploadTask as a multipart/form-data POST to a fixed upload action,
 * together with the login token and common parameters. It then parses the JSON reply into the
 * task's errorCode, resultPath and errorMsg. An image whose first reported dimension is larger
 * than MAX_SIDE is scaled and re-encoded before sending; otherwise the file bytes are streamed
 * unchanged. Exceptions in run are logged and swallowed. The finally block calls
 * UploadManager.onUploadFinished whether the upload succeeded or not.
 */
package com.ralrodex.framework.upload;

import android.graphics.Bitmap;

import com.ralrodex.cm.R;
import com.ralrodex.framework.api.CommonParams;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.data.loader.UrlHelper;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRunnable implements Runnable {

    private static final String TAG = "Api.UploadRunnable";
    private static final String IMAGE_FIELD_NAME = "img";
    private static final String IMAGE_PART_NAME = "img";

    /**
     * The task's result fields are written directly by upload and parseResult.
     */
    private UploadTask task;

    public UploadRunnable(UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        LogUtils.debug(TAG, "start upload : " + task.getFilePath());
        String result = null;
        Map<String, String> params = new CloneableArrayMap<>();
        params.put("token", LoginUtils.getToken());
        try {
            // A non-200 reply returns "" after storing the HTTP status. JSONObject then fails to
            // parse "", the catch below takes it, and the status code stays as the task's error
            // code.
            result = upload("/Api/Upload/userIcon", params, task.getFilePath());
            LogUtils.debug(TAG, " upload resultjson : " + result);
            parseResult(result);
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, " upload Exception : " + e.toString() + e.getMessage());
        } finally {
            LogUtils.debug(TAG, " upload ErrorCode : " + task.getErrorCode());
            // Sitting in finally, the manager is notified after success, a server error and any
            // exception alike.
            UploadManager.onUploadFinished(task);
        }
    }

    private static final int MAX_SIDE = 720;
    private static final int JPEG_QUALITY = 90;

    /**
     * Builds the body by hand: one part per parameter, then the image part, then the closing
     * boundary. Only an HTTP 200 returns the reply text.
     */
    public String upload(String action, Map<String, String> params, final String filePath) throws IOException {
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        InputStream fis = null;
        try {
            String boundary = "******";
            String url = UrlHelper.buildUrl(action);
            LogUtils.debug(TAG, " uploading url : " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            CommonParams.append(params);
            ds = new DataOutputStream(conn.getOutputStream());
            String key, value;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                // Each form part is written as a boundary line, a disposition header, a blank
                // line, the value and a CRLF.
                ds.writeBytes("--" + boundary + "\r\n");
                ds.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                ds.writeBytes("\r\n");
                ds.writeBytes(value + "\r\n");
            }
            // Same isPngFormat flag as the compress format below; keep the two in step.
            String houzhui = LoginUtils.isPngFormat() ? ".png" : ".jpg";
            ds.writeBytes("--" + boundary + "\r\n");
            ds.writeBytes("Content-Disposition: form-data; name=\"" + IMAGE_FIELD_NAME + "\"; filename=\"" +
                    IMAGE_PART_NAME + houzhui + "\"" + "\r\n");
            ds.writeBytes("\r\n");
            int[] outBounds = new int[2];
            BitmapManager.readImageBounds(filePath, outBounds);
            // Example: a first bound of 1080 is more than 720, so the image is scaled and
            // re-encoded; exactly 720 takes the raw file path.
            if (outBounds[0] > MAX_SIDE) {
                Bitmap bmp = BitmapManager.loadScaledBitmap(filePath, MAX_SIDE, -1);
                bmp = BitmapManager.createThumbnail(bmp, MAX_SIDE, -1);

                // The stream size before and after compress gives the number of encoded bytes
                // written, which is logged next to the original file length.
                long size = ds.size();
                // JPEG_QUALITY is passed for PNG too; Bitmap.compress ignores quality for that
                // lossless format.
                bmp.compress(LoginUtils.isPngFormat() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, ds);
                LogUtils.info(TAG, "zoom size:" + (ds.size() - size) + " fileSize:" + (new File(filePath).length())
                        + "  filePath:" + filePath);
            } else {
                LogUtils.debug(TAG, "read img file");
                fis = new FileInputStream(filePath);
                // Copies the file into the request in 8 KB chunks.
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = fis.read(buffer)) != -1) {
                    ds.write(buffer, 0, count);
                }
            }
            // The CRLF ends the image part, and the boundary with a trailing "--" closes the body.
            ds.writeBytes("\r\n");
            ds.writeBytes("--" + boundary + "--" + "\r\n");
            ds.flush();
            // getResponseCode sends the buffered request and blocks until the status line arrives.
            int res = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == res) {
                return readResponse(conn);
            }
            // A non-200 status becomes the task's error code, and the method falls through to
            // return "".
            task.errorCode = res;
        } finally {
            // Each close is quiet, so a failure there cannot hide the result. The return in the
            // try has already read the reply before these run.
            if (null != ds) {
                try {
                    ds.close();
                } catch (IOException e) {
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Unzips when Content-Encoding is gzip. The body bytes are decoded as UTF-8.
     */
    private static String readResponse(URLConnection c) throws IOException {
        // Reads one byte at a time; the gzip branch wraps the stream in a buffer so the
        // single-byte reads do not each hit the decompressor.
        final int endOfStream = -1;
        InputStream in = null;
        try {
            InputStream raw = c.getInputStream();
            if ("gzip".equals(c.getContentEncoding())) {
                in = new BufferedInputStream(new GZIPInputStream(raw));
            } else {
                in = raw;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int oneChar;
            while ((oneChar = in.read()) != endOfStream) {
                result.write(oneChar);
            }
            return result.toString("UTF-8");
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 解析上传结果
     */
    private void parseResult(String result) throws JSONException {
        // A missing or non-integer errorCode throws, and run catches it. A code of 0 also requires
        // data.originalImg, or it throws too.
        JSONObject json = new JSONObject(result);
        task.errorCode = json.getInt("errorCode");
        if (task.errorCode == 0) {
            JSONObject data = json.getJSONObject("data");
            task.resultPath = data.getString("originalImg");
        } else {
            String errorMsg = json.optString("errorMsg");
            task.errorMsg = errorMsg;
            // An empty server message falls back to the generic upload_fail string; otherwise the
            // server's own message is shown.
            if(StringUtils.isEmpty(errorMsg)){
                ToastUtils.showRes(R.string.upload_fail);
            }else{
                ToastUtils.show(errorMsg);
            }
        }
    }
}

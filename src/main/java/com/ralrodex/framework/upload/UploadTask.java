package com.ralrodex.framework.upload;

/**
 * Upload of one image file to the server (as the user's icon). UploadRunnable does the work and
 * fills in errorCode, resultPath (the image's address on the server) and errorMsg.
 */
public class UploadTask {

    int errorCode = -1;
    String resultPath;
    String errorMsg;

    private final String filePath;
    private UploadCallback uploadCallback;

    public UploadTask(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The address of the uploaded image, null unless the upload succeeded.
     */
    public String getUrl() {
        return errorCode == 0 ? resultPath : null;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    /**
     * Uploads on a background thread; the callback is called on the main thread when done.
     */
    public void start() {
        UploadManager.start(this);
    }

    public interface UploadCallback {
        void onUploadFinish(UploadTask uploadTask);
    }
}

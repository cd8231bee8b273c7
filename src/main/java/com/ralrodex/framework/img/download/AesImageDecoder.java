/*
 * Extends the Universal Image Loader decoder so that images whose ImageInfo, passed as the
 * downloader extra, carries decryption JSON are AES-decrypted in memory with that JSON's key and
 * iv. Decryption failures are reported through ImageErrorReporter, with an MD5 check of the
 * disk-cache file added when the ImageInfo asks for one. They are then rethrown as
 * DecryptException, so the loader sees an IOException. Unencrypted images are buffered in memory
 * only when EXIF parameters must be considered, and are otherwise passed through.
 */
package com.ralrodex.framework.img.download;

import com.ralrodex.cm.data.image.ImageInfo;
import com.ralrodex.cm.ui.read.ImageErrorReporter;
import com.ralrodex.framework.utils.AesUtil;
import com.ralrodex.framework.utils.LogUtil;
import com.ralrodex.framework.utils.Md5Util;
import com.ralrodex.framework.utils.StringUtil;
import com.ralrodex.framework.utils.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AesImageDecoder extends BaseImageDecoder {

    private static final String TAG = "AesImageDecoder";

    public AesImageDecoder(boolean isDownSampled) {
        super(isDownSampled);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // The source stream is opened before the branch, so bufferStream and decryptStream take
        // over closing it.
        InputStream imageStream = super.getImageStream(imageDecodingInfo);
        ImageInfo imageInfo = getDecryptInfo(imageDecodingInfo);
        // Decryption takes precedence, so the shouldConsiderExifParams() branch only buffers unencrypted images.
        if (needsDecryption(imageInfo)) {
            return decryptStream(imageStream, imageInfo);
        } else if (imageDecodingInfo.shouldConsiderExifParams()) {
            return bufferStream(imageStream);
        }
        return imageStream;
    }

    private ImageInfo getDecryptInfo(ImageDecodingInfo imageDecodingInfo) {
        Object extra = imageDecodingInfo.getExtraForDownloader();
        // Any other extra type, or none, yields null, so no decryption is attempted.
        return extra instanceof ImageInfo
                ? (ImageInfo) extra
                : null;
    }

    private boolean needsDecryption(ImageInfo imageInfo) {
        // False for a null ImageInfo or an empty decryptInfo.
        return imageInfo != null && !StringUtil.isEmpty(imageInfo.decryptInfo);
    }

    private InputStream bufferStream(InputStream stream) throws IOException {
        try {
            byte[] bytes = com.nostra13.universalimageloader.b.c.b(stream);
            // The returned stream reads from the in-memory bytes; the finally block closes the
            // source.
            return new BufferedInputStream(new ByteArrayInputStream(bytes));
        } finally {
            IoUtils.closeSilently((Closeable) stream);
        }
    }

    private InputStream decryptStream(InputStream stream, ImageInfo imageInfo) throws IOException {
        try {
            byte[] bytes = com.nostra13.universalimageloader.b.c.b(stream);
            byte[] data = decryptBytes(bytes, imageInfo.decryptInfo);
            return new BufferedInputStream(new ByteArrayInputStream(data));
        } catch (DecryptException e) {
            reportError(imageInfo, "");
            throw e;
        } catch (Exception e) {
            // Other failures, such as JSON parsing or missing key or iv, are reported with their
            // class and message, then wrapped so callers get an IOException.
            reportError(imageInfo, e.getClass() + e.getMessage()) ;
            throw new DecryptException("1", e);
        } finally {
            // The source stream goes to IoUtils.closeSilently on both success and failure.
            IoUtils.closeSilently((Closeable) stream);
        }
    }

    private byte[] decryptBytes(byte[] bytes, String decryptJson) throws Exception {
        LogUtil.d(TAG, "getDecryptInputStream");
        // JSONObject.getString throws when key or iv is missing; decryptStream catches that.
        JSONObject object = new JSONObject(decryptJson);
        String key = object.getString("key");
        String iv = object.getString("iv");
        byte[] data = AesUtil.decrypt(key, iv, bytes);
        // A null or empty decryption result is treated as a failure.
        if (data == null || data.length == 0) {
            throw new DecryptException();
        }
        return data;
    }

    public void reportError(ImageInfo imageInfo, String info) {

        // An empty check result is reported as D_IMG. Anything else is reported as D_BY_MD5 with
        // an md5: prefix.
        String msg = getCheckError(imageInfo);
        if (StringUtil.isEmpty(msg)) {
            ImageErrorReporter.report("D_IMG", imageInfo, info);
        } else {
            ImageErrorReporter.report("D_BY_MD5", imageInfo, "md5:" + msg + " " + info);
        }
    }

    private String getCheckError(ImageInfo imageInfo) {
        String ret = "";
        // Without checkMd5 the result stays empty, so the report goes out as D_IMG.
        if (imageInfo.checkMd5) {
            String url = imageInfo.url;
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            // 当缓存里面没有此文件的时候，这时候校验无意义
            if (file != null && file.exists()) {
                // The expected MD5 is parsed from the URL and compared with the cached file's
                // actual MD5. On a mismatch the message carries the actual hash, the URL and the
                // length, e.g. " fl:2048".
                String md5f5 = UrlUtil.parseMd5(url);
                String size = " fl:" + file.length();
                String md5file = Md5Util.getFileMd5(file);
                if (!StringUtil.equals(md5f5, md5file)) {
                    ret = "f5=" + md5file + " url=" + url + size;
                }
            } else {
                // Even here the result is non-empty, so the report goes out as D_BY_MD5.
                ret = "cache file not found";
            }
        }
        return ret;
    }


    /**
     * Subclasses IOException so it can be thrown from getImageStream.
     */
    public static class DecryptException extends IOException {

        public DecryptException() {
            super();
        }

        public DecryptException(String detailMessage) {
            super(detailMessage);
        }

        public DecryptException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public DecryptException(Throwable throwable) {
            super(throwable);
        }
    }

}

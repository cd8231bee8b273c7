/*
 * Extends the image loader's base decoder so that image bytes arriving with an EncryptedImageInfo
 * downloader extra are AES-decrypted before decoding. getImageStream reads the extra and then
 * either decrypts the byte array with the key and iv parsed from paramsJson, or rebuffers the
 * bytes in memory. A decryption failure is reported through ImageReporter, tagged by whether the
 * disk-cached file's MD5 matches the one UrlUtils.getMd5 gives for its URL, and is then rethrown
 * as DecryptException, an IOException subclass.
 */
package com.nostra13.universalimageloader;

import com.ralrodex.cm.business.page.image.ImageReporter;
import com.ralrodex.cm.business.page.image.load.model.EncryptedImageInfo;
import com.teltaza.base.utils.AesUtils;
import com.ralrodex.utils.FileUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.UrlUtils;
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

/**
 * 用AES算法解密图片
 */
public class AesImageDecoder extends BaseImageDecoder {

    private static final String TAG = "AesImageDecoder";

    public AesImageDecoder(boolean exifInfo) {
        super(exifInfo);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // Starts from the stream the base decoder opens; each branch that replaces it also closes
        // this original.
        InputStream inputStream = super.getImageStream(imageDecodingInfo);

        EncryptedImageInfo encryptImageInfo = extractEncryptInfo(imageDecodingInfo);
        // Decryption runs only for an EncryptedImageInfo extra with non-empty paramsJson; any
        // other stream passes through, buffered only when shouldConsiderExifParams() returns true.
        if (needsDecrypt(encryptImageInfo)) {
            inputStream = decryptStream(inputStream, encryptImageInfo);
        } else if (imageDecodingInfo.shouldConsiderExifParams()) {
            inputStream = bufferStream(inputStream);
        }

        return inputStream;
    }

    private EncryptedImageInfo extractEncryptInfo(ImageDecodingInfo imageDecodingInfo) {
        // An extra of any other type, or null, yields null, which needsDecrypt treats as not
        // encrypted.
        Object extra = imageDecodingInfo.getExtraForDownloader();
        EncryptedImageInfo encryptImageInfo = null;
        if (extra instanceof EncryptedImageInfo) {
            encryptImageInfo = (EncryptedImageInfo) extra;
        }
        return encryptImageInfo;
    }

    private boolean needsDecrypt(EncryptedImageInfo encryptImageInfo) {
        return encryptImageInfo != null &&
                (!StringUtils.isEmpty(encryptImageInfo.paramsJson));
    }

    private InputStream bufferStream(InputStream inputStream) throws IOException {
        try {
            byte[] buffer = com.nostra13.universalimageloader.b.c.b(inputStream);
            return new BufferedInputStream(new ByteArrayInputStream(buffer));
        } finally {
            // Closing in finally releases the source stream even if reading fails; the returned
            // stream wraps a byte array, so it does not depend on the closed source.
            IoUtils.closeSilently((Closeable) inputStream);
        }
    }

    private InputStream decryptStream(InputStream inputStream, EncryptedImageInfo encryptImageInfo) throws IOException {
        InputStream decryptedInputStream = null;
        try {
            byte[] encryptedImage = com.nostra13.universalimageloader.b.c.b(inputStream);
            byte[] plainImage = decryptBytes(encryptedImage, encryptImageInfo.paramsJson);
            decryptedInputStream = new BufferedInputStream(new ByteArrayInputStream(plainImage));
        } catch (DecryptException e) {
            reportDecryptError(encryptImageInfo, "");
            throw e;

        } catch (Exception e) {
            reportDecryptError(encryptImageInfo, e.getClass() + e.getMessage());
            throw new DecryptException("1", e);
        } finally {
            // Runs after either catch rethrows, so the source stream is closed on success and
            // failure alike.
            IoUtils.closeSilently((Closeable) inputStream);
        }

        return decryptedInputStream;
    }

    private byte[] decryptBytes(byte[] bytes, String paramsJson) throws Exception {
        // the params hold the key and iv, so they are not logged
        LogUtils.debug(TAG, "getDecryptInputStream");

        JSONObject paramsJsonObj = new JSONObject(paramsJson);

        String key = paramsJsonObj.getString("key");
        String iv = paramsJsonObj.getString("iv");
        byte[] plainBytes = AesUtils.decrypt(key, iv, bytes);
        // A null or zero-length result counts as failure, so the decoder is never handed an empty
        // stream.
        if (plainBytes == null || plainBytes.length == 0) {
            throw new DecryptException();
        }
        return plainBytes;
    }

    private void reportDecryptError(EncryptedImageInfo encryptImageInfo, String extraInfo) {
        // An empty description means no cache problem was found, so the error goes under D_IMG;
        // otherwise it goes under D_BY_MD5 with the description prefixed.
        String integrityDesc = checkIntegrity(encryptImageInfo);
        if (StringUtils.isEmpty(integrityDesc)) {
            ImageReporter.report("D_IMG", encryptImageInfo, extraInfo);

        } else {
            ImageReporter.report("D_BY_MD5", encryptImageInfo, "md5:" + integrityDesc + " " + extraInfo);
        }
    }

    private String checkIntegrity(EncryptedImageInfo encryptedImageInfo) {
        String integrutyDesc = "";
        // The do/while(false) block lets each check break out early; the description stays empty
        // when the image was not cached or when both MD5 values match.
        do {
            if (!encryptedImageInfo.cached) {
                break;
            }

            String imageUrl = encryptedImageInfo.url;
            File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            if (imageFile == null || !imageFile.exists()) {
                integrutyDesc = "cache file not found";
                break;
            }

            String md5ExpectedByUrl = UrlUtils.getMd5(imageUrl);
            String flInfo = " fl:" + imageFile.length();
            String md5ResultByFile = FileUtils.md5(imageFile);

            if (!StringUtils.isEqual(md5ExpectedByUrl, md5ResultByFile)) {
                integrutyDesc = "f5=" + md5ResultByFile + " url=" + imageUrl + flInfo;
            }

        } while (false);

        return integrutyDesc;
    }

    /**
     * Extending IOException lets it pass through getImageStream's throws clause; the no-argument
     * and (message, cause) constructors are package-private.
     */
    public static class DecryptException extends IOException {
        DecryptException() {
            super();
        }

        public DecryptException(String detailMessage) {
            super(detailMessage);
        }

        public DecryptException(Throwable cause) {
            super(cause);
        }

        DecryptException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}

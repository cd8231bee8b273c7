/*
 * Decodes images for the image loader, decrypting the downloaded bytes with AES when the download
 * extra carries key material. getImageStream takes the stream from the base decoder and reads the
 * request from the extra. It then either reads the whole body and decrypts it, or passes a plain
 * image through, copying it into memory when the stream cannot be marked. When decryption fails it
 * reports the failure, adds a cached-file MD5 check when the request's isBlocked flag is set, and
 * throws DecryptException.
 */
package com.nostra13.imageloader;

import com.ralrodex.cm.business.page.reader.ChapterImageUtils;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.teltaza.base.utils.AesUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AesImageDecoder extends BaseImageDecoder {

    private static final String TAG = "AesImageDecoder";

    public AesImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo imageDecodingInfo) throws IOException {
        InputStream input = super.getImageStream(imageDecodingInfo);
        BarrageRequest cryptInfo = getCryptInfo(imageDecodingInfo);
        // Only a BarrageRequest whose author string is non-empty triggers decryption; any other
        // extra, including null, is treated as a plain image.
        if (needsDecrypt(cryptInfo)) {
            return decryptStream(input, cryptInfo);
        }
        // The base decoder rewinds the stream after reading the image bounds, so a markable
        // in-memory copy lets it reset instead of opening the source again; the decrypted stream
        // is already markable.
        if (!input.markSupported()) {
            input = wrapBytes(input);
        }
        return input;
    }

    private BarrageRequest getCryptInfo(ImageDecodingInfo imageDecodingInfo) {
        Object obj = imageDecodingInfo.getExtraForDownloader();
        return (obj instanceof BarrageRequest) ? (BarrageRequest) obj : null;
    }

    private boolean needsDecrypt(BarrageRequest cryptInfo) {
        return cryptInfo != null && !StringUtils.isEmpty(cryptInfo.author);
    }

    private InputStream wrapBytes(InputStream input) throws IOException {
        byte[] imageBytes;
        // The whole image is held in memory, and the source stream is closed even when reading
        // fails.
        try {
            imageBytes = readBytes(input);
        } finally {
            IoUtils.closeSilently((Closeable) input);
        }
        return new BufferedInputStream(new ByteArrayInputStream(imageBytes));
    }

    private static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until end of stream; an empty stream gives an empty array.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private InputStream decryptStream(InputStream input, BarrageRequest cryptInfo)
            throws IOException {
        try {
            // author is parsed as a JSON object that holds the key and iv strings passed to
            // AesUtils.
            byte[] bytes = decryptBytes(readBytes(input), cryptInfo.author);
            return new BufferedInputStream(new ByteArrayInputStream(bytes));
        } catch (DecryptException e) {
            reportError(cryptInfo, "");
            throw e;
        } catch (Exception e) {
            reportError(cryptInfo, e.getClass() + e.getMessage());
            throw new DecryptException("1", e);
        } finally {
            IoUtils.closeSilently((Closeable) input);
        }
    }

    private byte[] decryptBytes(byte[] data, String key) throws Exception {
        JSONObject json = new JSONObject(key);
        byte[] bytes = AesUtils.decrypt(json.getString("key"), json.getString("iv"), data);
        // A null or zero-length plaintext counts as failure rather than being handed on as an
        // empty image.
        if (bytes == null || bytes.length == 0) {
            throw new DecryptException();
        }
        return bytes;
    }

    private void reportError(BarrageRequest cryptInfo, String error) {
        String mismatchMd5 = describeMismatch(cryptInfo);
        // An empty description selects the D_IMG tag; any other text, including the missing-file
        // note, goes under D_BY_MD5 with an md5: prefix.
        if (StringUtils.isEmpty(mismatchMd5)) {
            ChapterImageUtils.reportImageLoadResult("D_IMG", cryptInfo, error);
        } else {
            ChapterImageUtils
                    .reportImageLoadResult("D_BY_MD5", cryptInfo, "md5:" + mismatchMd5 + " "
                            + error);
        }
    }

    /**
     * Describes a cached file whose MD5 differs from the one expected for its URL.
     */
    private String describeMismatch(BarrageRequest cryptInfo) {
        // Without isBlocked the check is skipped and the result is empty. Otherwise text is the
        // disk cache key. A missing file gives the not-found note, a matching MD5 gives empty, and
        // a mismatch gives "f5=<real md5> url=<url> fl:<length>".
        if (!cryptInfo.isBlocked) {
            return "";
        }
        String url = cryptInfo.text;
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file == null || !file.exists()) {
            return "cache file not found";
        }
        String expectedMd5 = UrlUtils.getMd5(url);
        String mismatchMd5 = " fl:" + file.length();
        String realMd5 = HashUtils.md5(file);
        if (!StringUtils.isEqual(expectedMd5, realMd5)) {
            mismatchMd5 = "f5=" + realMd5 + " url=" + url + mismatchMd5;
        } else {
            mismatchMd5 = "";
        }
        return mismatchMd5;
    }

    /**
     * Extends IOException so it passes through the decoder's IOException signatures.
     */
    public static class DecryptException extends IOException {

        DecryptException() {
            super();
        }

        public DecryptException(String message) {
            super(message);
        }

        DecryptException(String message, Throwable cause) {
            super(message, cause);
        }

        public DecryptException(Throwable cause) {
            super(cause);
        }

    }
}

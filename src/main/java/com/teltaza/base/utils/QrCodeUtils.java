/*
 * Encodes a string as a QR code bitmap with ZXing and can save the most recent bitmap as a PNG
 * under the external storage root. Every create method funnels into createQrBitmapWithSize, which
 * builds a BitMatrix, turns it into black and white pixels and caches the result in the static
 * qrBitmap. saveQrBitmap writes a copy of that cached bitmap, so it writes nothing unless a create
 * call has succeeded first. The static qrFile is assigned by isQrFileExisting or createQrFile and
 * then read by saveQrBitmap.
 */
package com.teltaza.base.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Ends in a separator so relative paths can be appended directly.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    private static Bitmap qrBitmap;
    private static final String qrCodeRelativePath = "mtmh" + File.separator + "qrcode.png";
    private static File qrFile;

    public static Bitmap createQrBitmap(String url) {
        // The default is a 50dp square, converted to pixels for the current screen density.
        return createQrBitmapWithSize(url, ViewUtils.dpToPx(50.0F), ViewUtils.dpToPx(50.0F));
    }

    public static Bitmap createQrBitmapOfSize(String url, int size) {
        return createQrBitmapWithSize(url, size, size);
    }

    public static Bitmap createQrBitmapWithSize(String url, int w, int h) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 1 module keeps the quiet zone around the code narrow; error correction level
        // M lets a QR code still decode with roughly 15 percent of it damaged.
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

        try {
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = toPixels(w, h, bitMatrix);
            // The stride equals w because toPixels fills rows back to back with no padding;
            // RGB_565 is enough for pure black and white and uses half the memory of ARGB_8888.
            qrBitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            qrBitmap = null;
        }
        // If encoding throws, this returns null.
        return qrBitmap;
    }

    /**
     * Row-major layout: the module at (x, y) lands at index y * w + x, so with w = 100 the point
     * (3, 2) is index 203.
     */
    private static int[] toPixels(int w, int h, BitMatrix bitMatrix) {
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return pixels;
    }

    public static void saveQrBitmap() {
        if (qrBitmap == null) {
            return;
        }
        // Either branch leaves qrFile pointing at storageRoot plus the path, because
        // isQrFileExisting assigns it even when it returns false.
        if (!isQrFileExisting(qrCodeRelativePath)) {
            qrFile = createQrFile(qrCodeRelativePath);
        }
        // A copy is passed because writeBitmapToFile recycles its argument, and this keeps the
        // cached qrBitmap usable for later saves.
        writeBitmapToFile(qrFile, qrBitmap.copy(qrBitmap.getConfig(), false));
    }

    private static boolean isQrFileExisting(String qrCodeRelativePath) {
        // Assigns the shared qrFile as a side effect, which saveQrBitmap relies on when the file
        // already exists.
        qrFile = new File(storageRoot + qrCodeRelativePath);
        if (qrFile.exists()) {
            return true;
        }
        return false;
    }

    public static File createQrFile(String relativePath) {
        File file = new File(storageRoot + relativePath);
        try {
            // mkdirs creates any missing parent directories; an IOException is only printed, so
            // the returned File may not exist on disk.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public File makeDir(String relativePath) {
        File dir = new File(storageRoot + relativePath);
        dir.mkdir();
        return dir;
    }

    public static void writeBitmapToFile(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                fos.close();
                // Recycles the bitmap it was given. When called from saveQrBitmap, that is a
                // copy of the cached qrBitmap.
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

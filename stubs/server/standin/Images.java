package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Placeholder images, written as PNG (the format the image loaders decode): a colour taken from
 * the name, with as many dark bands as the page number, so every cover and page differs. A
 * chapter's pages are served encrypted as the reader's AesImageDecoder decrypts them: AES/CBC/PKCS5
 * under the chapter's key and iv (16 characters each), which the chapter's secret carries.
 */
class Images {

    /** The size of a cover, which a banner's image is, too. */
    static final int COVER_WIDTH = 300;
    static final int COVER_HEIGHT = 400;

    static byte[] cover(String bookId) {
        return png(COVER_WIDTH, COVER_HEIGHT, bookId.hashCode(), 0);
    }

    /** A barrage frame (BarrageBgDrawable's head, middle and end, 65, 16 and 35 wide) in the colour of its id. */
    static byte[] bubble(String frameId) {
        return png(116, 60, frameId.hashCode(), 0);
    }

    /** An identity's pendant (UserFaceViewHolder), over the face, in the colour of "pendant" and its id. */
    static byte[] pendant(String identityId) {
        return png(120, 120, ("pendant" + identityId).hashCode(), 0);
    }

    /** The launching picture (SplashActivity) in the colour of its id. */
    static byte[] launching(String id) {
        return png(720, 1280, id.hashCode(), 0);
    }

    /** The text colour of the frame: its colour, darker, as a band's. */
    static int bubbleTextColor(String frameId) {
        int[] rgb = rgb(frameId.hashCode());
        return 0xff000000 | rgb[0] / 3 << 16 | rgb[1] / 3 << 8 | rgb[2] / 3;
    }

    /** A barrage's face (StickerApis): a square in the colour of its id. */
    static byte[] face(String faceId) {
        return png(120, 120, faceId.hashCode(), 0);
    }

    static byte[] page(String chapterId, int page) {
        return png(720, 1080, chapterId.hashCode(), page);
    }

    /** A page as served: its PNG encrypted under the chapter's key and iv. */
    static byte[] encryptedPage(String chapterId, int page) {
        String[] key = pageKey(chapterId);
        return aes(key[0], key[1], page(chapterId, page));
    }

    /**
     * The chapter's secret as its answers give it: the JSON {"key","iv"} of its pages, encrypted
     * as ChapterImageUtils.decryptSecret decrypts it (AES under the MD5 of the app's default
     * secret, the first 16 hex digits the key, the rest the iv; Base64).
     */
    static String secret(String chapterId) {
        String[] key = pageKey(chapterId);
        String md5 = md5("YOUR_DEFAULT_SECRET");
        String json = "{\"key\":\"" + key[0] + "\",\"iv\":\"" + key[1] + "\"}";
        return java.util.Base64.getEncoder().encodeToString(
                aes(md5.substring(0, 16), md5.substring(16), json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** The key and iv of a chapter's pages: the halves of an MD5 of its id. */
    private static String[] pageKey(String chapterId) {
        String md5 = md5("pages of " + chapterId);
        return new String[]{md5.substring(0, 16), md5.substring(16)};
    }

    private static byte[] aes(String key, String iv, byte[] data) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv.getBytes("UTF-8")));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A chapter's image package, as the app downloads it for reading offline: a zip of its page
     * images, "01.png", "02.png", ... in page order, encrypted as served (the offline reader
     * decrypts them with the secret its chapter answer gave).
     */
    static byte[] pagePackage(Chapter chapter) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (int page = 1; page <= chapter.pageCount; page++) {
                out.putNextEntry(new java.util.zip.ZipEntry(String.format("%02d.png", page)));
                out.write(encryptedPage(chapter.id, page));
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }

    /** The colour of the pictures drawn from the seed: red, green, blue, each 96 to 223. */
    private static int[] rgb(int seed) {
        return new int[]{96 + (seed & 0x7f), 96 + ((seed >> 7) & 0x7f), 96 + ((seed >> 14) & 0x7f)};
    }

    private static byte[] png(int width, int height, int seed, int bands) {
        int[] rgb = rgb(seed);
        int r = rgb[0], g = rgb[1], b = rgb[2];
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                // Bands of 40 pixels, one every 80, from the top.
                boolean band = y / 80 < bands && y % 80 < 40;
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (band ? r / 3 : r);
                    row[2 + x * 3] = (byte) (band ? g / 3 : g);
                    row[3 + x * 3] = (byte) (band ? b / 3 : b);
                }
                deflater.write(row);
            }
            deflater.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            // 8 bits, RGB, deflate, no filter, no interlace
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(body.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        data.write(typeBytes);
        data.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        data.writeInt((int) crc.getValue());
    }
}

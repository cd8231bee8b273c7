package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Placeholder images, written as PNG (the format the image loaders decode): a colour taken from
 * the name, with as many dark bands as the page number, so every cover and page differs.
 */
class Images {

    /** The size of a cover, which a banner's image is, too. */
    static final int COVER_WIDTH = 300;
    static final int COVER_HEIGHT = 400;

    static byte[] cover(String bookId) {
        return png(COVER_WIDTH, COVER_HEIGHT, bookId.hashCode(), 0);
    }

    static byte[] page(String chapterId, int page) {
        return png(720, 1080, chapterId.hashCode(), page);
    }

    /**
     * A chapter's image package, as the app downloads it for reading offline: a zip of its page
     * images, "01.png", "02.png", ... in page order.
     */
    static byte[] pagePackage(Chapter chapter) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (int page = 1; page <= chapter.pageCount; page++) {
                out.putNextEntry(new java.util.zip.ZipEntry(String.format("%02d.png", page)));
                out.write(page(chapter.id, page));
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }

    private static byte[] png(int width, int height, int seed, int bands) {
        int r = 96 + (seed & 0x7f), g = 96 + ((seed >> 7) & 0x7f), b = 96 + ((seed >> 14) & 0x7f);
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

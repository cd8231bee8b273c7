package com.bratavik.ebk.read.utils;

import com.teltaza.base.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The novels' chapter texts kept on the device: one UTF-8 file per chapter,
 * files/ebk_chapters/&lt;bookId&gt;/&lt;seqNum&gt;.txt.
 */
public class ChapterFileCache {
    private static final String DIR_NAME = "ebk_chapters";
    static final String SUFFIX = ".txt";

    /** The folder of the book's chapter files. */
    public static File getBookDir(String bookId) {
        return new File(new File(ViewUtils.getContext().getFilesDir(), DIR_NAME), bookId);
    }

    /** The file of the chapter's text; it exists only when the chapter was saved. */
    public static File getChapterFile(String bookId, String seqNum) {
        return new File(getBookDir(bookId), seqNum + SUFFIX);
    }

    /**
     * Saves the chapter's text. It is written to a temporary file first, so that a chapter file
     * is never left half written.
     */
    public static synchronized void saveChapter(String bookId, String seqNum, String content) {
        File file = getChapterFile(bookId, seqNum);
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File temp = new File(dir, seqNum + SUFFIX + ".tmp");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8);
            writer.write(content);
            writer.close();
            writer = null;
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            temp.delete();
        } finally {
            IOUtils.close(writer);
        }
    }
}

/*
 * Extracts a zip into a directory, packs a file or directory tree into a zip, lists entry names
 * and opens one entry's stream. unzip wipes and recreates the target before writing. It checks
 * each entry's canonical path with checkInsideDir and throws IOException for any entry that would
 * land outside the target. zip walks the source recursively through addToZip and names entries
 * relative to the source's parent, so the archive's top level is the source's own name. The public
 * methods declare throws Exception and pass I/O errors up.
 */
package com.teltaza.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    
    /**
     * 解压zip文件到目标目录
     * 
     * @param zipFile
     *            zip文件
     * @param targetPath
     *            目标地址
     * @throws Exception
     */
    public static void unzip(final String zipFile, final String targetPath) throws Exception {
        // The archive is opened before the target is deleted, so a missing zip file throws without
        // touching targetPath.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            recreateDir(targetPath);
            // Canonical form resolves '..' and symlinks, giving the fixed base that every entry is
            // compared against.
            String basePath = new File(targetPath).getCanonicalPath();
            ZipEntry entry;
            String name;
            while ((entry = zis.getNextEntry()) != null) {
                name = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end in '/', which is cut off here; e.g. 'img/' becomes
                    // 'img'.
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(targetPath + File.separator + name);
                    checkInsideDir(basePath, folder);
                    folder.mkdirs();
                } else {
                    File file = new File(targetPath + File.separator + name);
                    // The check runs before any directory or file is created, so a rejected entry
                    // creates nothing outside the target.
                    checkInsideDir(basePath, file);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry in 1 KB chunks.
                        int len;
                        byte[] buffer = new byte[1024];
                        // read (len) bytes into buffer
                        while ((len = zis.read(buffer)) != -1) {
                            // write (len) byte from buffer at the position 0
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    private static void checkInsideDir(final String basePath, final File file) throws IOException {
        String path = file.getCanonicalPath();
        // Appending the separator keeps sibling names from passing. With base /data/out,
        // /data/out2/x fails while /data/out/x passes, and an entry '../x' resolves to /data/x and
        // throws.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + file.getPath());
        }
    }

    /**
     * 先删除之前已存在的目录，再重建
     * 
     * @param path
     *            目录路径
     */
    private static void recreateDir(final String path) {
        // 将旧文件删除
        File oldDirectory = new File(path);
        // Anything already at path is passed to FileUtil.delete; the check below recreates the
        // directory only if it is gone.
        if (oldDirectory.exists()) {
            FileUtil.delete(oldDirectory);
        }

        if (!oldDirectory.exists()) {
            oldDirectory.mkdirs();
        }
    }

    /**
     * 将文件压缩为压缩包
     * 
     * @param srcFile
     *            源文件地址
     * @param zipFile
     *            压缩包地址
     * @throws Exception
     */
    public static void zip(final String srcFile, final String zipFile) throws Exception {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFile));
        File file = new File(srcFile);
        // Example: srcFile /sdcard/a/dir gives the prefix '/sdcard/a/' and entry names beginning
        // with 'dir', such as 'dir/x.txt'.
        addToZip(file.getParent() + File.separator, file.getName(), outZip);
        // finish writes the archive's central directory; close then releases the file.
        outZip.finish();
        outZip.close();
    }

    /**
     * 将文件添加进器压缩文件
     * 
     * @param folderString
     *            文件目录
     * @param fileString
     *            文件相对目录地址
     * @param zipOutputSteam
     *            压缩包流
     * @throws Exception
     */
    private static void addToZip(final String folderString, final String fileString, final ZipOutputStream zipOutputSteam)
            throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) { // 将文件添加进器压缩文件
            // The entry name is the path relative to folderString, so the source root appears in
            // the archive.
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            // 文件夹
            String[] fileList = file.list();
            // 没有子文件和目录的空文件夹
            if (fileList.length <= 0) {
                // An empty folder gets its own entry ending in the separator, so readers treat it
                // as a directory; non-empty folders are implied by their children's names.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            // 子文件和文件夹
            for (int i = 0; i < fileList.length; i++) {
                // Recursion extends only the relative name; folderString stays the fixed prefix
                // throughout.
                addToZip(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
            }
        }
    }

    /**
     * 按条件返回压缩包内文件目录数组
     * 
     * @param filePath
     *            压缩包文件路径
     * @param includeFolder
     *            ZipEntry 是否把目录包含进去
     * @param includeFile
     *            ZipEntry 是否把文件包含进去
     * @return 文件夹和文件列表
     * @throws Exception
     */
    public static List<File> listEntries(final String filePath, final boolean includeFolder, final boolean includeFile)
            throws Exception {
        List<File> fileList = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(filePath));
        ZipEntry zipEntry;
        String szName;

        // Entries are read in archive order. Each result is a File built from the entry name
        // alone, relative and not resolved against any directory, with a directory's trailing '/'
        // removed.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // 获取部件 去掉最后一个 /
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (includeFolder) {
                    fileList.add(folder);
                }
            } else {
                File file = new File(szName);
                if (includeFile) {
                    fileList.add(file);
                }
            }
        }
        inZip.close();
        return fileList;
    }

    /**
     * 返回压缩包中的文件InputStream
     * 
     * @param filePath
     *            压缩文件路径
     * @param entryString
     *            包内文件名
     * @return InputStream
     */
    public static InputStream getEntryStream(final String filePath, final String entryString) throws Exception {
        // The ZipFile is not closed here, since closing it would also close the returned stream.
        // The entry name must match exactly, including any directory prefix.
        ZipFile zipFile = new ZipFile(filePath);
        ZipEntry zipEntry = zipFile.getEntry(entryString);
        return zipFile.getInputStream(zipEntry);
    }
}

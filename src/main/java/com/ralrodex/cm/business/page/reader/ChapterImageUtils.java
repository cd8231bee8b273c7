/*
 * Turns chapter data into ordered lists of BarrageRequest image items, either from an online
 * ChapterReadBean or from files of a downloaded chapter on disk. Both paths derive an image key
 * with decryptSecret, which hashes a key input (DEFAULT_SECRET online, a channel/version/save-path
 * string offline) and decrypts the chapter's secret with it. Each item gets a 1-based sequence
 * number. When a secret is present but cannot be decrypted, a D_KEY_IV event goes to
 * UmengStatistics through reportImageLoadResult. The class also sizes images from a URL "size"
 * parameter and classifies chapters by download and purchase state.
 */
package com.ralrodex.cm.business.page.reader;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.data.db.OfflineChapterDBHelper;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltaza.base.app.Injector;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.CryptoUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterReadBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 阅读章节图片相关工具类
 */
public class ChapterImageUtils {
    private static final String LOG_TAG = "ReadUtils";

    /**
     * Key-derivation input for online chapters and fallback cache key when an offline chapter has
     * no save path; it is also stored in each online item's suffix for failure reports.
     */
    private static final String DEFAULT_SECRET = "YOUR_DEFAULT_SECRET"; // 默认秘钥

    // 读取已下载章节
    static BookDetailSection loadDownloadedChapter(String bookId, int relativeChapterIndex) throws
            FileNotFoundException {
        // Returns null when the record is not downloaded or when listLocalImages yields no items
        // (missing directory, undecryptable key, empty folder), so callers can treat both cases as
        // "not available offline".
        OfflineChapterInfo info = OfflineChapterDBHelper.getChapterByIndex(bookId,
                relativeChapterIndex);
        boolean downloaded = OfflineUtils.refreshDownloaded(info);
        if (!downloaded) {
            return null;
        }
        String chapterPath = OfflineUtils.getChapterPath(bookId, info.chapterId);
        File dir = new File(chapterPath);
        BookDetailSection section = new BookDetailSection(info);
        section.chapterComments = listLocalImages(info, dir);
        if (!CollectionUtils.isEmpty(section.chapterComments)) {
            return section;
        }
        return null;
    }

    /**
     * 构建网络章节对应的BookDetail
     */
    static BookDetailSection createOnlineChapter(ChapterReadBean chapter) {
        // Builds the online section, then appends the activity image, if any, after the chapter
        // images with no secret and the current list size as its sequence.
        BookDetailSection page = new BookDetailSection(chapter);
        page.chapterComments = ChapterImageUtils.buildImageItems(chapter);
        String activityImage = chapter.imgActivity;
        if (page.chapterComments != null && !StringUtils.isEmpty(activityImage)) {
            int seq = page.chapterComments.size();
            BarrageRequest pict = new BarrageRequest(activityImage, "", chapter.chapterId, seq);
            page.chapterComments.add(pict);
        }
        return page;
    }

    /**
     * 解析ChapterImgs 图片组装
     */
    public static ArrayList<BarrageRequest> buildImageItems(ChapterReadBean chapter) {
        // A null chapter gives null; a chapter with no imgs gives an empty list.
        if (chapter == null) {
            return null;
        }
        // Null when chapter.secret is empty, so such items carry a null secret.
        String secret = ChapterImageUtils.decryptSecret(chapter.secret, DEFAULT_SECRET);
        ChapterImageUtils.reportDecryptKey(chapter.chapterId, false, chapter.secret, DEFAULT_SECRET, secret); // 解密失败时上报
        ArrayList<String> data = chapter.imgs;
        ArrayList<BarrageRequest> items = new ArrayList<>();
        if (data != null) {
            // i is incremented inside the constructor call, so sequences are 1-based: imgs [a, b]
            // become a with seq 1 and b with seq 2.
            for (int i = 0; i < data.size(); ) {
                BarrageRequest pict = new BarrageRequest(data.get(i), secret, chapter.chapterId,
                        ++i);
                // suffix and prefix keep the key input and the raw secret for
                // buildLoadFailMessage; isBlocked false marks an online item (offline items set
                // true) and is printed as "Of=".
                pict.suffix = DEFAULT_SECRET;
                pict.isBlocked = false;
                pict.prefix = chapter.secret;
                items.add(pict);
            }
        }
        return items;
    }

    // 离线章节的图片列表
    public static ArrayList<BarrageRequest> listLocalImages(OfflineChapterInfo
                                                                    chapter, File dir) {
        // Returns null if the chapter, the directory or its files are missing, or if a stored
        // secret cannot be decrypted.
        if (chapter == null || dir == null || !dir.exists()) {
            return null;
        }
        // Key input is channel_version_savePath, e.g. channel "c1", version "2.0", path "/x" give
        // "c1_2.0_/x"; a different channel or version name therefore derives a different key.
        String suffix = buildCacheKey(chapter.savePath);
        String secret = decryptSecret(chapter.secret, suffix);
        reportDecryptKey(chapter.chapterId, true, chapter.secret, suffix, secret); // 解密失败时上报
        // A chapter with a stored secret but no decrypted key yields no images at all; a chapter
        // without a stored secret continues with a null key.
        if (!StringUtils.isEmpty(chapter.secret) && StringUtils.isEmpty(secret)) { // 离线章节密码有误
            return null;
        }
        // File.list returns null when the path is not a readable directory.
        String[] files = dir.list();
        if (files == null || files.length == 0) {
            return null;
        }
        // Arrays.asList is backed by the array, so this sorts files in place and sequence numbers
        // follow lexical file-name order.
        Collections.sort(Arrays.asList(files));
        ArrayList<BarrageRequest> images = new ArrayList<>();
        String dirPath = dir.getPath();
        for (int i = 0; i < files.length; ) {
            // Wraps the path in the image loader's file scheme so it can load a local URI.
            String absolutePath = ImageDownloader.Scheme.FILE.wrap(dirPath + File.separator + files[i]);
            BarrageRequest pict = new BarrageRequest(absolutePath, secret, chapter.chapterId, ++i);
            pict.suffix = suffix;
            pict.isBlocked = true;
            pict.prefix = chapter.secret;
            images.add(pict);
        }
        return images;
    }

    /**
     * Reports only when a secret existed but decryption produced nothing; the placeholder request
     * has an empty URL and sequence 0, and is tagged D_KEY_IV so the message includes prefix,
     * author and suffix.
     */
    private static void reportDecryptKey(String chapterId, boolean isOffline, String secret,
                                         String suffix, String realSecret) {
        if (!StringUtils.isEmpty(secret) && StringUtils.isEmpty(realSecret)) {
            BarrageRequest pict = new BarrageRequest("", realSecret, chapterId, 0);
            pict.isBlocked = isOffline;
            pict.suffix = suffix;
            pict.prefix = secret;

            reportImageLoadResult("D_KEY_IV", pict, ""); // 解析密钥失败
        }
    }

    /**
     * Null for an empty secret or any decryption exception. The MD5 string of keyToHash supplies
     * both parts: its first 16 characters are the key and the characters from index 16 on are the
     * IV.
     */
    public static String decryptSecret(String secret, String keyToHash) {
        if (StringUtils.isEmpty(secret)) {
            return null;
        }
        LogUtils.debug(LOG_TAG, "decryptSecret:beforeMd5");
        String iv_b5pwd = HashUtils.md5(keyToHash);
        String iv = iv_b5pwd.substring(16);
        String key = iv_b5pwd.substring(0, 16);
        try {
            return CryptoUtils.decrypt(iv, key, secret);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "decryptSecret fail", e);
        }
        return null;
    }

    /**
     * Never null: an empty save path falls back to DEFAULT_SECRET.
     */
    @NonNull
    private static String buildCacheKey(String savePath) {
        if (StringUtils.isEmpty(savePath)) {
            return DEFAULT_SECRET;
        }
        AppConfig2 config = AppConfig2.getInstance();
        return config.getChannel() + "_" + config.getVersionName() + "_" + savePath;
    }

    // 按url中的size计算图片显示尺寸
    public static ImageSize adjustImageSize(String imgUrl) {
        // Expects "size" as WIDTHxHEIGHT and returns null when the URL or the parameter is empty;
        // a value without "x" or with non-numeric parts throws.
        if (!StringUtils.isEmpty(imgUrl)) {
            LogUtils.debug(LOG_TAG, "adjust imgurl:" + imgUrl);
            Uri uri = Uri.parse(imgUrl);
            String sizeStr = uri.getQueryParameter("size");
            if (!StringUtils.isEmpty(sizeStr)) {
                LogUtils.debug(LOG_TAG, "url?size: " + sizeStr);
                String[] sizes = sizeStr.split("x");
                int width = Integer.valueOf(sizes[0]);
                int height = Integer.valueOf(sizes[1]);
                ImageSize targetSize = computeImageSize(width, height);
                targetSize.scale(1.2f);
                return targetSize;
            }
        }
        return null;
    }

    /**
     * Width becomes the screen width and height keeps the aspect ratio: a 800x1200 image on a
     * 1080-wide screen gives 1200 / 800 * 1080 = 1620, so (1080, 1620).
     */
    private static ImageSize computeImageSize(int width, int height) {
        float screenWidth = AppConfig2.getInstance().getScreenSize()[0];
        int screenHeight = (int) ((float) height / width * screenWidth);
        return new ImageSize((int) screenWidth, screenHeight);
    }

    /**
     * Only BarrageRequest values are reported; anything else, including null, is ignored. seats is
     * the event tag.
     */
    public static void reportImageLoadResult(String seats, Object uri, String msg) {
        if (!(uri instanceof BarrageRequest)) {
            return;
        }
        BarrageRequest img = (BarrageRequest) uri;
        UmengStatistics.getInstance().read_decryptSecret(seats, buildLoadFailMessage(seats, msg, img));
    }

    /**
     * The message always starts with avatar, speed and isBlocked and ends with " e=" plus msg.
     */
    private static String buildLoadFailMessage(String seats, String msg, BarrageRequest
            img) {
        if (img == null) {
            return "ReadImgItemInfo is null";
        }
        String baseInfo = "ci=" + img.avatar + "+" + img.speed
                + " Of=" + img.isBlocked;
        // D_KEY_IV adds prefix, author and suffix; D_IMG adds author only; other tags add nothing.
        if ("D_KEY_IV".equals(seats)) {
            baseInfo = baseInfo + " s=" + img.prefix
                    + " ss=" + img.author
                    + " b5=" + img.suffix;
        } else if ("D_IMG".equals(seats)) {
            baseInfo = baseInfo + " ss=" + img.author;
        }
        baseInfo = baseInfo + " e=" + msg;
        // In debug mode each report also shows a toast with the tag and sequence.
        if (Injector.getHost()
                .isDebugMode()) {
            ToastUtils.showTip("img load fail result:" + seats + " seq:" + img.speed);
        }
        // Messages longer than 255 characters are cut to their first 254.
        if (baseInfo.length() > 255) {
            baseInfo = baseInfo.substring(0, 254);
        }
        return baseInfo;
    }

    public static void noOp(Object lock, long currentProgress) {
    }

    /**
     * 获取章节状态
     *
     * @return 0:已下载
     * 1:免费章节
     * 2:已购买
     * 3:未购买(isFreeRead为true)
     * 4:未购买
     */
    public static int getChapterStatus(ChapterItemBean chapter, boolean isFreeRead) {
        // Checks run in order, so a downloaded chapter is 0 whatever its price, and a price of
        // zero or less is 1 even when not bought; a null chapter also counts as 1.
        if (chapter == null) {
            return 1;
        }
        //已下载章节
        boolean isDownloaded = OfflineUtils.isDownloaded(OfflineChapterDBHelper.getChapter(chapter.chapterId));
        if (isDownloaded) {
            return 0;
        }
        // 免费章节
        if (chapter.price <= 0) {
            return 1;
        }
        //已购买
        if (chapter.hasBuy) {
            return 2;
        }
        return isFreeRead ? 3 : 4;
    }
}

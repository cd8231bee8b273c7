/*
 * Static helpers that turn app actions into statistics events. Each one fills a CloneableArrayMap
 * using EventNames keys and hands the event name, a value of 0.0 and the map to the
 * StatisticsUploader singleton. Some reports also attach the user id and sex read from
 * Injector.getHost() at call time, while others carry only content ids. reportVisit also notifies
 * Umeng, and the class keeps no state between calls.
 */
package com.ralrodex.cm.analytics;

import com.ralrodex.cm.analytics.report.StatisticsUploader;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.statistics.umeng.UmengStatistics;

/**
 * Each reporter builds a fresh map per call and passes it to StatisticsUploader. Only the visit report
 * passes true as the last argument.
 */
public class EventReporter {

    /** 用户打开应用 */
    public static boolean reportVisit() {
        // Reports to both Umeng and StatisticsUploader. The result is always true, whatever either call
        // does.
        UmengStatistics.getInstance().ralroDexVisit();
        // The visit event carries no data map; the user is not attached here.
        StatisticsUploader.getInstance().reportEvent(EventNames.visitEvent, 0.0, null, true);
        return true;
    }


    /** 阅读漫画 */
    public static void reportReadComic(String bookId, String chapterId, int seqNum) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        data.put(EventNames.chapterIdKey, chapterId);
        // seqNum is sent as its decimal string, e.g. 12 becomes "12"; reportReadNovel builds the
        // same string with seqNum + "".
        data.put(EventNames.seqNumKey, String.valueOf(seqNum));
        // The user id and sex are read from the host on every call rather than cached, so they
        // reflect whoever is logged in at the moment of reporting.
        data.put(EventNames.userIdKey, Injector.getHost().getUserId());
        data.put(EventNames.sexKey, Injector.getHost().getSex()); //性别标识
        StatisticsUploader.getInstance().reportEvent(EventNames.readComicsEvent, 0.0, data, false);
    }

    /** 分享作品 */
    public static void reportShareBook(String bookId) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        data.put(EventNames.userIdKey, Injector.getHost().getUserId());
        data.put(EventNames.sexKey, Injector.getHost().getSex()); //性别标识
        // This uses the same event name as reportShareComic; a book share differs only in having
        // no chapterId or seqNum keys.
        StatisticsUploader.getInstance().reportEvent(EventNames.shareComicEvent, 0.0, data, false);
    }

    /** 分享漫画章节 */
    public static void reportShareComic(String bookId, String chapterId, int seqNum) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        data.put(EventNames.chapterIdKey, chapterId);
        data.put(EventNames.seqNumKey, String.valueOf(seqNum));
        data.put(EventNames.userIdKey, Injector.getHost().getUserId());
        data.put(EventNames.sexKey, Injector.getHost().getSex()); //性别标识
        StatisticsUploader.getInstance().reportEvent(EventNames.shareComicEvent, 0.0, data, false);
    }

    /** 阅读资讯 */
    public static void reportReadArticle(String articleId) {
        // Only the article id is sent; there is no user id or sex, unlike the comic reports.
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.articleIdKey, articleId);
        StatisticsUploader.getInstance().reportEvent(EventNames.readArticleEvent, 0.0, data, false);
    }

    /** 作品详情 */
    public static void reportBookDetail(String bookId) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        StatisticsUploader.getInstance().reportEvent(EventNames.bookDetailEvent, 0.0, data, false);
    }

    /** 阅读章节 */
    public static void reportReadNovel(String bookId, String chapterId, int seqNum) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        data.put(EventNames.chapterIdKey, chapterId);
        data.put(EventNames.seqNumKey, seqNum + "");
        StatisticsUploader.getInstance().reportEvent(EventNames.readNovelEvent, 0.0, data, false);
    }

    /** 小说详情 */
    public static void reportNovelDetail(String bookId, String sourceId) {
        CloneableArrayMap<String, String> data = new CloneableArrayMap<>();
        data.put(EventNames.bookIdKey, bookId);
        // sourceId is stored under the "source" key.
        data.put(EventNames.sourceKey, sourceId);
        StatisticsUploader.getInstance().reportEvent(EventNames.novelDetailEvent, 0.0, data, false);
    }
}

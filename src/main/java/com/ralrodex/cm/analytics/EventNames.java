/*
 * String constants for the statistics layer: the first group names the events EventReporter sends,
 * and the rest are the keys of the data maps attached to those events. As interface fields they
 * are implicitly public, static and final.
 */
package com.ralrodex.cm.analytics;

/**
 * 统计事件常量类,<p>
 * 事件名,事件key,键值.
 *
 */

public interface EventNames {
    String visitEvent = "visit";
    String payClickEvent = "payClick";
    String paySuccessEvent = "paySuccess";
    String payVerifySuccessEvent = "payVerifySuccess";
    String payCancelEvent = "payCancel";
    String payFailureEvent = "payFailure";
    String readComicsEvent = "readComics";
    String readArticleEvent = "readArticle";
    String shareComicEvent = "shareComic";
    String bookDetailEvent = "bookDetail";
    String readNovelEvent = "readNovel";
    String novelDetailEvent = "novelDetail";


    /**
     * Keys for values placed in an event's data map; a report includes only the keys it needs.
     */
    String userIdKey = "userId";
    String payChannelKey = "payChannel";
    String sourceKey = "source";
    String reasonKey = "reason";

    String bookIdKey = "bookId";
    String chapterIdKey = "chapterId";
    String seqNumKey = "seqNum";
    String articleIdKey = "articleId";

    String sexKey = "sex";
}

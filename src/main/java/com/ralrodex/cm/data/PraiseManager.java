/*
 * Records which chapters, comments, articles, replies and album or periodical comments the
 * logged-in user has liked, so liked state can be shown. Each praise method fires the server "up"
 * request and then records the id through recordPraise. recordPraise stores the id in that type's
 * map under today's date and writes the map as JSON to SpUtils under a per-user key. switchUser
 * reloads all seven maps when the user changes, and a null or empty id drops them. Lookups scan
 * every stored date, and the methods that touch the maps are synchronized on the singleton.
 */
package com.ralrodex.cm.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.ApiServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * 点赞id管理器
 *
 */
public class PraiseManager {

	private static final String TAG = "PraiseMgr";
	/**
	 * volatile so the unsynchronized first check in getInstance sees a fully constructed instance.
	 */
	private static volatile PraiseManager instance;

	/**
	 * Prefix of every storage key; null or empty when no user is loaded.
	 */
	private String currentUserId;

	/* 多种属性的不重复id缓存 */
	private static final int TYPE_CHAPTER = 0;
	private static final int TYPE_BOOK = 1;
	private static final int TYPE_COMMENT = 2;
	private static final int TYPE_ARTICLE = 3;
	private static final int TYPE_REPLY = 4;
	private static final int TYPE_SUBJECT = 5;  //专辑赞
	private static final int TYPE_PERIODICAL = 6;  //期刊赞
	/**
	 * Sizes the map array, and trimOldest also uses it as the number of date buckets to keep.
	 */
	private static final int TYPE_COUNT = 7; //类型数
	//每种类型按日期分组的已赞id set
	private CloneableArrayMap<String, HashSet<String>>[] praiseMaps;

	private static final String KEY_PREFIX = "PraiseMgr_PraiseId_type_";

	/**
	 * Double-checked locking: only the first creation takes the class lock.
	 */
	public static PraiseManager getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (PraiseManager.class) {
			if (instance != null) {
				return instance;
			}
			instance = new PraiseManager();
		}
		return instance;
	}

	private PraiseManager() {
		// If no one is logged in when the instance is created, the maps stay null until switchUser
		// receives a non-empty id.
		if (praiseMaps == null && Injector.getHost().isLogin()) {
			switchUser(Injector.getHost().getUserId());
		}
	}

	public synchronized void switchUser(String uid) {
		// Passing the current id skips the reload. clearUser with no user loaded is a no-op
		// because two nulls compare equal here.
		if (TextUtils.equals(uid, currentUserId)) {
			return;
		}
		currentUserId = uid;
		// For a null or empty id the maps are dropped, so later lookups return false and
		// recordPraise returns false.
		if (StringUtils.isEmpty(currentUserId)) {
			praiseMaps = null;
			return;
		}
		//noinspection unchecked
		praiseMaps = new CloneableArrayMap[TYPE_COUNT];
		// currentUserId is assigned before this loop, and it must be, because loadPraiseMap builds
		// its storage key from it.
		for (int i = 0; i < TYPE_COUNT; ++i) {
			praiseMaps[i] = loadPraiseMap(i);
		}
	}

	public void clearUser() {
		switchUser(null);
	}

	/**
	 * 单章评论赞
	 * 
	 * @return 记录是否成功,不成功时可跳转登录
	 */
	public boolean praiseComment(final String comicId, String cmtId) {
		// The request is sent before recordPraise checks login. The return value reflects only the
		// local recording, not the server response.
		ApiServices.getChapterApi().up(comicId, cmtId).subscribe();
		return recordPraise(TYPE_COMMENT, cmtId);
	}

	public boolean praiseArticle(String articleId) {
		ApiServices.getArticleApi().up(articleId).subscribe();
		return recordPraise(TYPE_ARTICLE, articleId);
	}

	public boolean praiseReply(String replyId) {
		ApiServices.getArticleCommentApi().up(replyId).subscribe();
		return recordPraise(TYPE_REPLY, replyId);
	}

	public boolean praiseBookComment(String bookId, String commentId, String bookName,
									 String authorName) {
		ApiServices.getBookCommentApi().up(bookId, commentId).subscribe();
		UmengStatistics.getInstance().bookCommentPraise(bookName, authorName);
		// Book comment likes are kept under TYPE_BOOK.
		return recordPraise(TYPE_BOOK, commentId);
	}

	/**
	 * 单章赞
	 *
	 * @return 记录是否成功,不成功时可跳转登录
	 */
	public boolean praiseChapter(final String comicId, String chapterId) {
		ApiServices.getCommentApi().up(comicId, chapterId).subscribe();
		return recordPraise(TYPE_CHAPTER, chapterId);
	}

	/**
	 * 專輯评论赞
	 */
	public boolean praiseSubjectComment(String subjectId, String cmtId,
										String albumTitle, String writer) {
		UmengStatistics.getInstance().subjectCommentPraise(albumTitle, writer);
		ApiServices.getTopicsCommentApi().up(subjectId, cmtId).subscribe();
		return recordPraise(TYPE_SUBJECT, cmtId);
	}

	/**
	 * 期刊评论赞
	 */
	public boolean praisePeriodicalComment(String bookId, String cmtId,
										   String periodicalTitle, String writer) {
		UmengStatistics.getInstance().periodicalCommentPraise(periodicalTitle, writer);
		ApiServices.getPeriodicalCommentApi().up(bookId, cmtId).subscribe();
		return recordPraise(TYPE_PERIODICAL, cmtId);
	}

	public boolean isPeriodicalPraised(String cmtId) {
		return containsPraiseId(TYPE_PERIODICAL, cmtId);
	}

	public boolean isSubjectPraised(String cmtId) {
		return containsPraiseId(TYPE_SUBJECT, cmtId);
	}

	public boolean isCommentPraised(String cmtId) {
		return containsPraiseId(TYPE_COMMENT, cmtId);
	}

	public boolean isArticlePraised(String articleId) {
		return containsPraiseId(TYPE_ARTICLE, articleId);
	}

	public boolean isReplyPraised(String replyId) {
		return containsPraiseId(TYPE_REPLY, replyId);
	}

	public boolean isBookCommentPraised(String bookCommentId) {
		return containsPraiseId(TYPE_BOOK, bookCommentId);
	}

	/**
	 * 查询是否赞过某章
	 * 
	 * @return true 赞过
	 */
	public boolean isChapterPraised(String chapterId) {
		return containsPraiseId(TYPE_CHAPTER, chapterId);
	}


	private synchronized boolean containsPraiseId(int type, String id) {
		CloneableArrayMap<String, HashSet<String>> praiseMap = CollectionUtils.getItem(praiseMaps,
				type);
		if (CollectionUtils.isEmpty(praiseMap)) {
			return false;
		}
		// Every kept date bucket is searched, so an id liked on any retained day counts as
		// praised.
		for (HashSet<String> praiseIds : praiseMap.values()) {
			if (praiseIds.contains(id)) {
				return true;
			}
		}
		return false;
	}

	private synchronized boolean recordPraise(int type, String id) {
		LogUtils.debug(TAG, "putId:index=" + type + " id=" + id);
		// When logged out this opens the login flow and returns false, so callers can treat false
		// as needing a login.
		if (!Injector.getHost().isLogin()) {
			Injector.getHost().startLogin();
			return false;
		}
		CloneableArrayMap<String, HashSet<String>> praiseMap = CollectionUtils.getItem(praiseMaps, type);
		// Reached when logged in but no user's maps are loaded; returns false without prompting a
		// login.
		if (praiseMap == null) {//有备无患
			return false;
		}
		LogUtils.debug(TAG, "putId:index=" + type + " id=" + id + " yes");
		// trimOldest sorts these keys as strings, so the oldest date must also sort first.
		String yyyyMMdd = TimeUtils.getTodayString();
		HashSet<String> idSet;
		if (praiseMap.containsKey(yyyyMMdd)) {
			idSet = praiseMap.get(yyyyMMdd);
		} else {
			idSet = new HashSet<>();
			praiseMap.put(yyyyMMdd, idSet);
		}
		// Adding an id already in today's set changes nothing, but the whole map is still
		// serialized and written again.
		idSet.add(id);
		trimOldest(praiseMap);
		String json = JsonUtils.toJson(praiseMap);
		// The whole map for this type, trimmed to its kept days, replaces the stored JSON.
		SpUtils.putString(getStorageKey(type), json);
		return true;
	}

	/**
	 * 最多存7天
	 */
	private void trimOldest(CloneableArrayMap<String, HashSet<String>> praiseMap) {
		// Example: recording on an eighth distinct day makes the size 8, which is above 7, and the
		// lexically smallest date is removed. One removal per call suffices because each record
		// adds at most one new date.
		if (praiseMap.size() <= TYPE_COUNT) {
			return;
		}
		ArrayList<String> dates = new ArrayList<>(praiseMap.keySet());
		Collections.sort(dates);
		String oldestDay = dates.get(0);
		praiseMap.remove(oldestDay);
	}

	@SuppressWarnings("unchecked")
	private CloneableArrayMap<String, HashSet<String>> loadPraiseMap(int type) {
		String key = getStorageKey(type);
		String json = SpUtils.getString(key);
		LogUtils.debug(TAG, "parseMap key:" + key + "  json:" + json);
		CloneableArrayMap<String, HashSet<String>> result = new CloneableArrayMap<>();
		if (!StringUtils.isEmpty(json)) {
			CloneableArrayMap<String, ArrayList<String>> map = null;
			// Stored JSON is read back as string lists per date, then each list is turned into a
			// HashSet.
			map = (CloneableArrayMap<String, ArrayList<String>>) JsonUtils.fromJson(json,
					new TypeToken<CloneableArrayMap<String, ArrayList<String>>>() {
					}.getRawType());
			if (!CollectionUtils.isEmpty(map)) {
				for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
					result.put(entry.getKey(), new HashSet<>(entry.getValue()));
				}
			}
		}
		return result;
	}

	@NonNull
	private String getStorageKey(int type) {
		// Example: user "42" and type 3 give "42PraiseMgr_PraiseId_type_3", which keeps each
		// user's likes under separate keys.
		return currentUserId + KEY_PREFIX + type;
	}

}

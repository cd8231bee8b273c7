/*
 * Keeps, per signed-in user, a map from book id to an auto-buy flag in memory, mirrored as JSON
 * through SpUtils under a key built from the user id. load() must run before reads so the map
 * reflects storage; put() writes through only when a value actually changes, and clearAll()
 * empties both memory and storage. The two readers differ on books never set: isAutoBuyChapter
 * reports false while isAutoBuyAllowed reports true.
 */
package com.ralrodex.cm.business.chapterbuy;

import com.google.gson.reflect.TypeToken;
import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.HashMap;

/**
 * 自动购买的书籍记录
 */

public class AutoBuyRecordStore {

    private static final String tag = "AutoBuyRecord";

    private static HashMap<String, Boolean> autoBuyMap = new HashMap<>();

    public static void load() {
        autoBuyMap.clear();
        String string = SpUtils.getString(getStorageKey());
        if (StringUtils.isEmpty(string)) return;

        // The parsed map replaces the field entirely; fromJson may yield null on bad JSON, so the
        // next line restores an empty map.
        autoBuyMap = (HashMap) JsonUtils.fromJson(string, new TypeToken<HashMap<String, Boolean>>() {

        }.getType());
        if (autoBuyMap == null) autoBuyMap = new HashMap<>();
    }

    /**
     * 设置或取消自动购买,值无变化时不保存
     */
    public static synchronized void put(String bookId, boolean newValue) {
        LogUtils.log(tag, "put:isAutoBuyChapter " + newValue);
        // A stored entry equal to the new value returns early, so repeated calls with the same
        // choice cause no storage write.
        if (autoBuyMap.containsKey(bookId) && newValue == autoBuyMap.get(bookId)) return;
        autoBuyMap.put(bookId, newValue);
        save();
    }

    private static void save() {
        // A fresh copy of the map is serialized.
        SpUtils.putString(getStorageKey(), JsonUtils.toJson(new HashMap<>(autoBuyMap)));
    }

    public static void clearAll() {
        autoBuyMap.clear();
        SpUtils.remove(getStorageKey());
    }

    /**
     * 判断是否自动购买
     */
    public static synchronized boolean isAutoBuyChapter(String bookId) {
        return autoBuyMap.containsKey(bookId) && autoBuyMap.get(bookId) == true;
    }

    /**
     * 未设置过的书籍默认允许自动购买
     */
    public static synchronized boolean isAutoBuyAllowed(String bookId) {
        return !autoBuyMap.containsKey(bookId) || autoBuyMap.get(bookId);
    }


    private static String getStorageKey() {
        String uid = Injector.getHost().getUserId();
        // Without a user id the key is empty rather than user-specific.
        if (StringUtils.isEmpty(uid)) return "";
        return "auto_buy_book_ids" + uid;
    }
}

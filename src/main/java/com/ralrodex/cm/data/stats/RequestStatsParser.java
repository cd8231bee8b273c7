/*
 * Wraps another ParseListener and, before delegating, clears CacheManager cache groups chosen by
 * the path of each successful request. Subscribe add and cancel requests also pass the book ids
 * from their "bookIds" parameter to SubscribeManager. The wrapped listener's result is returned,
 * or null when none was given.
 */
package com.ralrodex.cm.data.stats;

import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.ralrodex.cm.ui.task.TaskManager;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据请求结果通知缓存变化.<br/>
 */
public class RequestStatsParser implements com.ralrodex.framework.task.TaskManager.ParseListener {
    /**
     * May be null, in which case onParse returns null after clearing caches.
     */
    private com.ralrodex.framework.task.TaskManager.ParseListener listener;

    public RequestStatsParser(com.ralrodex.framework.task.TaskManager.ParseListener listener) {
        this.listener = listener;
    }

    @Override
    public TaskResult onParse(ArrayList<RequestTask> tasks) {
        for (RequestTask requestTask : tasks) {
            // A request with a non-zero error code is skipped, and no cache is cleared for it.
            if (requestTask.getErrorCode() != 0) {
                continue;
            }
            // The first matching branch wins. The first three compare the whole path; the last two
            // compare a suffix. A path that isAllowedUrl accepts therefore clears group 5, even if
            // it also ends with the user or achievement URL.
            if (requestTask.getPath().equals("/Api/Subscribe/add")) {
                // Subscription state is updated before the cache group is cleared.
                handleSubscribe(requestTask, true);
                CacheManager.getInstance().clearCache(3);
            } else if (requestTask.getPath().equals("/Api/Subscribe/cancel")) {
                handleSubscribe(requestTask, false);
                CacheManager.getInstance().clearCache(3);
            } else if (requestTask.getPath().equals("/Api/Comment/add")) {
                CacheManager.getInstance().clearCache(4);
            } else if (TaskManager.getInstance().isAllowedUrl(requestTask.getPath())) {
                CacheManager.getInstance().clearCache(5);
            } else if (requestTask.getPath().endsWith(ApiType.User_editInfo.getRelativeUrl())) {
                CacheManager.getInstance().clearCache(8);
            } else if (requestTask.getPath().endsWith(ApiType.Achievement_setCover.getRelativeUrl())) {
                CacheManager.getInstance().clearCache(10);
            }
        }
        // Delegates once, after all requests are processed, with the same list.
        return listener == null ? null : listener.onParse(tasks);
    }

    private void handleSubscribe(RequestTask requestTask, boolean isSubscribe) {
        if (requestTask == null) {
            return;
        }
        // The parameter holds a JSON array, e.g. ["a","b"] becomes a list of two ids. A missing or
        // empty parameter skips the SubscribeManager call.
        String json = requestTask.getParam("bookIds");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        List<String> bookIds = JsonUtils.parseList(json, String.class);

        if (isSubscribe) {
            SubscribeManager.onSubscribed(bookIds);
        } else {
            SubscribeManager.onUnsubscribed(bookIds);
        }
    }
}

/*
 * Push manager backed by JPush: it initializes the SDK, sets a hashed alias and then syncs tags,
 * and maintains a tag set made of enabled subscriptions plus the current reactive tag.
 */
package com.ralrodex.cm.business.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.data.SettingManager;
import com.ralrodex.cm.data.api.SubscribeNotifyManager;
import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.HashUtils;

import java.util.HashSet;
import java.util.Set;

public class JPushManager extends BasePushManager {
    @Override
    protected void initSdk(Context context) {
        JPushInterface.init(context);
    }

    /**
     * 设置别名
     */
    @Override
    public void setAlias(String alias) {
        // The alias is hashed twice with HashUtils.hash, so JPush receives the digest and not the
        // alias as given; a test environment adds "test_" in front.
        String shaAlias = HashUtils.hash(HashUtils.hash(alias));
        if (Injector.getHost().isTestEnv()) {
            shaAlias = "test_" + shaAlias;
        }

        // Every JPush call in this class passes 0 as its sequence number.
        JPushInterface.setAlias(CMApp.getInstance(), 0, shaAlias);

        // Tags are synced right after the alias is set; for a logged-out user syncTags first
        // deletes the alias and reactive tag, then sets tags.
        syncTags();
    }

    /**
     * 活跃标签
     */
    @Override
    public void unregisterTags() {
        // Only the current reactive tag is deleted here; subscription tags stay until registerTags
        // replaces the whole set.
        Set<String> tagSet = new HashSet<>();
        tagSet.add(buildReactiveTag());
        JPushInterface.deleteTags(CMApp.getInstance(), 0, tagSet);
    }

    @Override
    protected void unregisterAlias() {
        JPushInterface.deleteAlias(CMApp.getInstance(), 0);
    }


    /**
     * 根据订阅集合标签
     */
    @Override
    protected void registerTags() {
        // 订阅列表的标签
        Set<String> subSet = SubscribeNotifyManager.getInstance().getEnabledSet();
        Set<String> tagSet = new HashSet<>();
        // Subscription tags are added only when the enabled set is non-empty and the notify-push
        // setting is on; otherwise the set sent to setTags holds just the reactive tag.
        if (!subSet.isEmpty() && SettingManager.isNotifyPushOpen()) {
            for (String name : subSet) {
                tagSet.add(Injector.getHost().isTestEnv() ? "test_" + SUB_PREFIX + name : SUB_PREFIX + name);
            }
        }

        // 活跃标签
        tagSet.add(buildReactiveTag());
        JPushInterface.setTags(CMApp.getInstance(), 0, tagSet);
    }
}

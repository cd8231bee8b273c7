/*
 * Base for a push-service client: subclasses wrap the SDK calls for init, alias and tag changes,
 * while this class builds tag strings and orders the sync. Each tag builder reads one value from
 * AppConfig2, the clock or app state, adds a fixed prefix, prepends "test_" when the host reports
 * a test environment, and logs the result. syncTags first clears the alias and tags only for a
 * logged-out user, then registers tags.
 */
package com.ralrodex.cm.business.push;

import android.content.Context;

import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.app.Injector;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.TimeUtils;

public abstract class BasePushManager {

    protected static final String APP_VER_PREFIX = "appVer_";
    protected static final String CHANNEL_PREFIX = "appChannel_";
    protected static final String SYS_VER_PREFIX = "sysVer_";
    protected static final String MODEL_PREFIX = "model_";
    protected static final String SUB_PREFIX = "Sub_";

    /**
     * Uses the runtime class name, so log lines from a subclass carry the subclass name, e.g.
     * JPushManager.
     */
    protected final String TAG = getClass().getSimpleName();

    private final String maleTag = "userMale";
    private final String femaleTag = "userFemale";

    protected abstract void initSdk(Context context);

    /**
     * 设置别名
     */
    protected abstract void setAlias(String alias);

    /**
     * 取消别名的注册
     */
    protected abstract void unregisterAlias();

    /**
     * 订阅相关的tag标签
     */
    protected abstract void registerTags();

    /**
     * A logged-out user has alias and tags removed before tags are registered again; a logged-in
     * user keeps the alias and only gets tags registered.
     */
    public void syncTags() {
        if (!LoginUtils.isLoggedIn()) {
            refreshTags();
        }
        registerTags();
    }

    /**
     * The alias is removed before the tags; what each removal does on the service side depends on
     * the subclass.
     */
    public void refreshTags() {
        unregisterAlias();
        unregisterTags();
    }

    protected abstract void unregisterTags();

    /**
     * The tag holds TimeUtils.formatDate of the current time, so it changes whenever that
     * formatted date changes; in a test environment the result starts with "test_reactive_".
     */
    String buildReactiveTag() {
        String timeTag = "reactive_" + TimeUtils.formatDate(System.currentTimeMillis());
        if (Injector.getHost().isTestEnv()) {
            timeTag = "test_" + timeTag;
        }

        LogUtils.debug(TAG, "--------------------- reactive = " + timeTag);
        return timeTag;
    }

    String buildSexTag() {
        String sexTag = getSexTagValue();
        if (Injector.getHost().isTestEnv()) {
            sexTag = "test_" + sexTag;
        }

        LogUtils.debug(TAG, "--------------------- sex_tag = " + sexTag);
        return sexTag;
    }

    /**
     * Picks one of the two fixed tags from AppStateManager.isMaleRecommend(); the test prefix is
     * added by buildSexTag.
     */
    private String getSexTagValue() {
        return AppStateManager.isMaleRecommend() ? maleTag : femaleTag;
    }

    /**
     * 获取app版本的tag
     */
    String buildAppVersionTag() {
        // E.g. an app version of 1.2.0 gives "appVer_1.2.0", or "test_appVer_1.2.0" in a test
        // environment; the system version, model and channel builders below follow the same
        // pattern.
        String appVersionTag = APP_VER_PREFIX + AppConfig2.getInstance().getAppVersion();
        if (Injector.getHost().isTestEnv()) {
            appVersionTag = "test_" + appVersionTag;
        }

        LogUtils.debug(TAG, "--------------------- app_version_tag = " + appVersionTag);
        return appVersionTag;
    }

    /**
     * 获取系统版本的tag
     */
    String buildSystemVersionTag() {
        String sysVerTag = SYS_VER_PREFIX + AppConfig2.getInstance().getSystemVersion();
        if (Injector.getHost().isTestEnv()) {
            sysVerTag = "test_" + sysVerTag;
        }

        LogUtils.debug(TAG, "--------------------- system_version_tag = " + sysVerTag);
        return sysVerTag;
    }

    /**
     * 获取机型的tag
     */
    String buildModelTag() {
        String modelTag = MODEL_PREFIX + AppConfig2.getInstance().getModel();
        if (Injector.getHost().isTestEnv()) {
            modelTag = "test_" + modelTag;
        }

        LogUtils.debug(TAG, "--------------------- model_tag = " + modelTag);
        return modelTag;
    }

    /**
     * 获取渠道标签
     */
    String buildChannelTag() {
        String channelTag = CHANNEL_PREFIX + AppConfig2.getInstance().getChannel();
        if (Injector.getHost().isTestEnv()) {
            channelTag = "test_" + channelTag;
        }

        LogUtils.debug(TAG, "--------------------- channel_tag = " + channelTag);
        return channelTag;
    }
}

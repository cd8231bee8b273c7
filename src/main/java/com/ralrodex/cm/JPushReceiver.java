/*
 * Reacts to push broadcasts from the JPush SDK. When a notification is opened, it parses the
 * extras JSON into a JPushBean, keeps its data and type in two fields and calls navigate, which
 * hands both to ActivityNavigator.openHomeFromPush. When a notification is received, it only
 * checks for the reactive type and, if found, flags ReactiveManager.
 */
package com.ralrodex.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrodex.cm.ui.signin.ReactiveManager;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    /**
     * Push type values matched against JPushBean.type; in this class only PUSH_REACTIVE is
     * compared.
     */
    public static final String PUSH_TYPE_SUBSCRIBE = "pushSubscribe";
    public static final String PUSH_TYPE_AUTHOR_FLIP = "pushAuthorFlip";
    public static final String PUSH_TYPE_SYSTEM = "pushSystem";
    public static final String PUSH_TYPE_MESSAGE = "pushMessage";
    public static final String PUSH_TYPE_BOOK = "pushBook";// 书籍
    public static final String PUSH_TYPE_TOPIC = "pushTopic";// 话题页
    public static final String PUSH_TYPE_PRIVATE_MESSAGE = "pushPrivateMessage";
    public static final String PUSH_CATEGORY = "pushCategory";

    public static final String PUSH_CATEGORY_NEW = "pushCategoryNew";// 最新
    public static final String PUSH_CATEGORY_FINISHED = "pushCategoryFinished";// 完本
    public static final String PUSH_CATEGORY_UPDATE = "pushCategoryUpdate";// 更新
    public static final String PUSH_CATEGORY_FREE = "pushCategoryFree";// 限免

    public static final String PUSH_REACTIVE = "pushReactive";// 激活

    public static final String PUSH_RICH_PRIZE = "pushRichPrize";

    public static final String PUSH_INVITE = "pushInvite";

    public static final String PUSH_RECEIVER_SPLASH = "pushreceiver_splash";
    public static final String PUSH_RECEIVER_DATA = "pushreceiver_data";

    /**
     * Set only in the opened branch and read by navigate; if parsing yields null, they keep
     * whatever they held, which is null on a new instance.
     */
    private JPushBean.DataBean pushData;

    private String messageType;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        LogUtils.info(TAG, "action:" + action + "  bundle:" + bundle.toString());
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {// 点击推送消息
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.info(TAG, "extras:" + extras);
            JPushBean jPushBean = JsonUtils.fromJson(extras, JPushBean.class);
            if (jPushBean == null) {
                // 没有解析出数据也会跳转
                navigate(context);
                return;
            }

            pushData = jPushBean.data;
            // A null or empty type becomes an empty string, so this branch never hands
            // openHomeFromPush a null type.
            messageType = StringUtils.isEmpty(jPushBean.type) ? "" : jPushBean.type;
            LogUtils.info(TAG, "mtype : " + messageType);

            navigate(context);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.info(TAG, "notifi received : " + (extras == null ? "extra is null" : extras));

            // Null or empty extras end here, and a null parse result ends the handling just below.
            if (StringUtils.isEmpty(extras)) {
                return;
            }
            JPushBean noticeBean = JsonUtils.fromJson(extras, JPushBean.class);
            if (noticeBean == null) {
                return;
            }

            // This local shadows the field, so a received notification leaves the navigation state
            // untouched.
            String messageType = StringUtils.isEmpty(noticeBean.type) ? "" : noticeBean.type;
            if (TextUtils.equals(PUSH_REACTIVE, messageType)) {
                ReactiveManager.getInstance().setReceiveReactive();
            }
        }
    }

    private void navigate(Context context) {
        ActivityNavigator.openHomeFromPush(context, messageType, pushData);
    }
}

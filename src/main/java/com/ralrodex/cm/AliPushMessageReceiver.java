/*
 * Handles Alibaba push callbacks for the app. When a notification arrives, onNotification reads
 * its "type" and "data" extras, reports the type to Umeng, raises the reactivation flag for
 * "pushReactive", and stores the parsed data in PushCenter. When a notification is clicked with no
 * action, the handler takes the type from the click's own JSON extras, reads the data back from
 * PushCenter, and opens the home screen through ActivityNavigator. Silent messages go to
 * onMessage, which passes "pushUpdateBookList" payloads to SubscriptionNotificationMgr. A click
 * therefore depends on an earlier arrival having filled PushCenter.
 */
package com.ralrodex.cm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.ralrodex.cm.business.push.PushCenter;
import com.teltaza.ebk.provider.api.bean.comic.AliPushBean;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;
import com.teltaza.ebk.provider.api.bean.comic.book.PushBookMsg;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ua.UaLogger;
import com.ralrodex.cm.ui.bookrack.SubscriptionNotificationMgr;
import com.ralrodex.cm.ui.signin.ReactiveManager;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 推送通知的回调方法
 */
public class AliPushMessageReceiver extends MessageReceiver {

    public static final String tag =  AliPushMessageReceiver.class.getSimpleName();

    /**
     * These keys are matched against extra-map entries; PopupPushActivity matches the same two
     * strings.
     */
    public static final String typeKey = "type";
    public static final String dataKey = "data";

    /**
     * Instance state: both fields survive between callbacks on this receiver object and are what
     * launchActivity passes to ActivityNavigator.
     */
    private String pushType;//类型
    private JPushBean.DataBean pushData;//内容

    /**
     * 推送通知的回调方法
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.d(tag, "收到一条推送通知 ： " + title + ", summary:" + summary);
        if (extraMap != null) {
            // The type and data entries are handled independently, so a map with only one of them
            // still gets that one processed.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(tag, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
                if (TextUtils.equals(typeKey, entry.getKey())) {
                    String type = entry.getValue();
                    // The statistics call happens whenever a "type" key is present, even if its
                    // value is null; the log line below guards the null only for display.
                    UmengStatistics.getInstance().push(type);
                    LogUtils.log(tag, "notifi received : type = " + (type == null ? "extra is null" : type));
                    // The reactivation flag is set when the notification arrives, not when it is
                    // clicked.
                    if(TextUtils.equals("pushReactive", type)){
                        ReactiveManager.getInstance().setReceiveReactive();
                    }
                }
                if (TextUtils.equals(dataKey, entry.getKey())) {
                    String data = entry.getValue();
                    // An empty or null "data" value is skipped, leaving the data already held by
                    // PushCenter unchanged.
                    if(!StringUtils.isEmpty(data)){
                        LogUtils.log(tag, "-----onNotification--------- data = " + (data == null ? "data is null" : data));
                        // The parsed bean is also kept in this instance's pushData, which the
                        // no-extras click branch later uses.
                        pushData = JsonUtils.fromJson(data,JPushBean.DataBean.class);
                        // Stored in PushCenter so the click handlers, here and in
                        // PopupPushActivity, read it back later.
                        PushCenter.getInstance().setDataBean(pushData);
                    }
                }
            }
        } else {
            // With no extras, nothing is counted and PushCenter keeps whatever it held.
            Log.i(tag, "@收到通知 && 自定义消息为空");
        }
    }
    
    /**
     * 应用处于前台时通知到达回调
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // This method only logs; it does not parse extras or touch PushCenter.
        LogUtils.d(tag, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * 推送消息的回调方法
     *
     * @param context
     * @param cPushMessage
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Each silent message is counted twice: here by its title, and again below by its type if
        // the JSON parses.
        UmengStatistics.getInstance().pushSilent(cPushMessage.getTitle());

        String content = cPushMessage.getContent();
        LogUtils.d(tag, "onMessage  getTitle： " + cPushMessage.getTitle() + "\n getContent:" + content);
        try{
            // The content must be a JSON object with a "type" field; otherwise the exception is
            // caught below and nothing is dispatched or counted by type.
            JSONObject jsonObject = new JSONObject(content);
            String type = jsonObject.getString("type");
            // An empty type is recorded as the literal string "null".
            UmengStatistics.getInstance().pushSilent(StringUtils.isEmpty(type)?"null":type);
            if("pushUpdateBookList".equals(type)){
                // The whole content string, not just a nested field, is mapped onto PushBookMsg.
                PushBookMsg data = JsonUtils.parse(content, PushBookMsg.class);
                SubscriptionNotificationMgr.INSTANCE.onPush(data);
            }
        } catch (Exception e){
            // Failures are only printed, so the callback always returns normally.
            e.printStackTrace();
        }
    }

    /**
     * 从通知栏删除通知的回调方法
     *
     * @param context
     * @param messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(tag, "onNotificationRemoved ： " + messageId);
    }

    /**
     * 当通知点击没有触发任何Action时回调。
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(tag, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
        UaLogger.log("ali");
        // Here the extras arrive as one JSON string rather than a map.
        AliPushBean aliPushBean = JsonUtils.fromJson(extraMap, AliPushBean.class);
        // In this branch the fields are used as they stand: pushType is null unless an earlier
        // click on this same object set it, and pushData is whatever onNotification or an earlier
        // click assigned.
        if(aliPushBean == null){
            //无额外信息
            launchActivity(context);
        } else {
            // A missing or empty type becomes "", so navigation never receives a null type from
            // this branch.
            pushType = StringUtils.isEmpty(aliPushBean.type) ? "" : aliPushBean.type;
            // The data comes from PushCenter, as stored by an earlier notification, not from this
            // extraMap.
            pushData = PushCenter.getInstance().getDataBean();
            launchActivity(context);
        }
    }

    /**
     * Both values come from the instance fields, so callers must set pushType and pushData before
     * calling this.
     */
    private void launchActivity(Context context){
        ActivityNavigator.openHomeFromPush(context,pushType,pushData);
    }

    /**
     * 通知被打开的回调
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.d(tag, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

}

/*
 * Serves as the popup screen the Alibaba SDK opens for notifications on the ordinary system
 * channel. onCreate shows a label and counts each receipt. onSysNoticeOpened counts the click,
 * handles the "type" and "data" extras the same way AliPushMessageReceiver.onNotification does,
 * and then opens the home screen. The data it passes is always read back from PushCenter, the
 * store it shares with AliPushMessageReceiver.
 */
package com.ralrodex.cm.business.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.signin.ReactiveManager;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.Map;

/**
 * 普通推送通道弹出
 */

public class PopupPushActivity extends AndroidPopupActivity {

    private final String tag = getClass().getSimpleName();

    private TextView labelView;

    /**
     * Same key strings as AliPushMessageReceiver, so both channels parse one extras format.
     */
    public static final String typeKey = "type";
    public static final String dataKey = "data";

    /**
     * Stays null when no "type" entry arrives; it is normalised to "" before launch.
     */
    private String pushType;//类型
    private JPushBean.DataBean pushData;//内容

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // This overload only delegates; all screen setup lives in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_third_push);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        labelView = findViewById(R.id.tv_third_push_label);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        // The label is set only when both extras are present; otherwise the layout's own text
        // remains.
        if(title != null && summary != null){
            labelView.setText("普通推送通道弹出");
        }
        UmengStatistics.getInstance().receiveSecondChannel();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // The click is counted by title before any extras are examined, so it is recorded even
        // when extraMap is null.
        UmengStatistics.getInstance().clickSecondChannel(title);
        Log.i(tag,"收到一条推送静默通知 ： " + title + ", summary:" + summary);
        if(extraMap!=null){
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
               Log.i(tag,"@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
                if (TextUtils.equals(typeKey, entry.getKey())) {
                    pushType = entry.getValue();
                    // As in the receiver, "pushReactive" raises the reactivation flag, but here it
                    // happens on open.
                    if(TextUtils.equals("pushReactive", pushType)){
                        ReactiveManager.getInstance().setReceiveReactive();
                    }
                }
                if (TextUtils.equals(dataKey, entry.getKey())) {
                    String data = entry.getValue();
                    // An empty or null "data" value leaves the data stored in PushCenter
                    // unchanged.
                    if(!StringUtils.isEmpty(data)){
                        LogUtils.log(tag, "-----onSysNoticeOpened--------- data = " + (data == null ? "data is null" : data));
                        pushData = JsonUtils.fromJson(data, JPushBean.DataBean.class);
                        PushCenter.getInstance().setDataBean(pushData);
                    }
                }
            }
        }else {
            Log.i(tag,"@收到通知 && 自定义消息为空");
        }
        // With no "type" entry, pushType is null at this point and becomes "".
        pushType = StringUtils.isEmpty(pushType) ? "" : pushType;
        // This is read back from PushCenter, so a push without a "data" entry reuses data stored
        // by an earlier push.
        pushData = PushCenter.getInstance().getDataBean();
        launchActivity(this);
    }

    private void launchActivity(Context context){
        ActivityNavigator.openHomeFromPush(context,pushType,pushData);
    }
}

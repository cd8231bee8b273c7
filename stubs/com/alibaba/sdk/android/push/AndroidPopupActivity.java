package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun push SDK's AndroidPopupActivity (not served by any registry): the
 * screen a notification of a vendor channel opens. It reads the notification's title, summary
 * and extras from the intent that started it and hands them to {@link #onSysNoticeOpened}.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onSysNoticeOpened(intent.getStringExtra(MessageReceiver.EXTRA_TITLE),
                intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY),
                (HashMap<String, String>) intent.getSerializableExtra(MessageReceiver.EXTRA_EXTRA_MAP));
    }

    /** The notification that opened this screen. */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}

/*
 * Hosts a runtime permission request in a titleless Activity that can be started without an
 * Activity context. launch packs the permissions, request code and explain-message value into the
 * Intent. onResume issues the request through PermissionHelper. onRequestPermissionsResult
 * forwards the grant results to PermissionHelper, returns them as the Activity result and
 * finishes. The requestCode field is the shared state: noRequestCode means nothing is pending, and
 * onSaveInstanceState and onCreate carry it across recreation so the request is issued once.
 */
package com.ralrodex.cm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ralrodex.framework.FkApplication;

/***
 *
 * 动态权限申请使用的空Activity
 */
@SuppressLint("NewApi")
public class PermissionActivity extends Activity {
    /**
     * Sentinel for "no request pending"; onResume only issues a request while requestCode equals
     * this value.
     */
    private static final int noRequestCode = -1;
    private static final String requestedPermissionsKey = "requested_permissions";
    private static final String requestCodeKey = "request_code";
    private static final String explainMessageKey = "explain_message";
    //当前权限请求的requestCode，noRequestCode表示尚未发起请求
    private int requestCode = noRequestCode;
    private static final String tag = PermissionActivity.class.getSimpleName();


    /**
     * Static entry point that needs no Activity; explainMessage is stored as an int extra and
     * handed unchanged to PermissionHelper.requestPermissions in onResume.
     */
    public static void launch(int requestCode, int explainMessage, String... requestedPermissions) {
        Context applicationContext = FkApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(applicationContext, PermissionActivity.class);
        intent.putExtra(requestedPermissionsKey, requestedPermissions);
        intent.putExtra(requestCodeKey, requestCode);
        intent.putExtra(explainMessageKey, explainMessage);
        //从Application Context启动Activity需要FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish with 0 and 0, so the closing transition has no animation in
        // both orientations.
        setTransition(this, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (SystemBarUtils.supportLevel >= 2) {
            SystemBarUtils.setBarColors(this, 0, 0);
            SystemBarUtils.applyBarStyle(this, BarStyle.defaultStyle());
        }
        // A fresh start gets noRequestCode, so onResume will request. A recreated instance gets
        // the saved pending code, so it waits for the result instead of asking again.
        requestCode = savedInstanceState != null ? savedInstanceState.getInt(requestCodeKey, noRequestCode) : noRequestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(tag, "onRequestPermissionsResult permissions" + permissions + " grantResults:" + grantResults);
        // Clearing the field marks the request finished before the result is forwarded and the
        // Activity closes.
        this.requestCode = noRequestCode;
        // Uses the callback's requestCode parameter, not the field, which was just reset.
        PermissionHelper.onRequestResult(requestCode, grantResults);
        Intent intent = new Intent();
        intent.putExtra("grantResult", grantResults);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // onResume can run more than once while the request is open; the guard limits it to one
        // request per pending code.
        if (requestCode == noRequestCode && intent != null) {
            Bundle savedData = intent.getExtras();
            if (savedData != null) {
                String[] requestedPermissions = savedData.getStringArray(requestedPermissionsKey);
                int explainMessage = savedData.getInt(explainMessageKey, 0);
                // Stored before requesting so that later onResume calls skip the request; a
                // missing key yields 0.
                requestCode = savedData.getInt(requestCodeKey);
                PermissionHelper.requestPermissions(this, requestedPermissions, requestCode, explainMessage);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(requestCodeKey, requestCode);
    }

    /**
     * A null activity is ignored. In landscape the given animations are replaced by none.
     */
    public static void setTransition(Activity activity, int nextAnimationEnter, int nextAnimationExit) {
        if (activity == null) {
            return;
        }
        //横屏时不使用切换动画
        int orientation = activity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(nextAnimationEnter, nextAnimationExit);
        }
    }

}

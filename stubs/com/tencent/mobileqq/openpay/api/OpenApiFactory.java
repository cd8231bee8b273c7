/*
 * execApi sends the answer in an intent to the app's own package, and handleIntent turns its
 * extras back into a PayResponse, with -1 when no code is read. getInstance ignores appId in this
 * stub, unlike the real factory, which ties the API to that app id.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Stand-in for the QQ wallet SDK's OpenApiFactory (not served by any registry). The QQ wallet
 * cannot be reached here, so a payment is never made: execApi answers at once, through the app's
 * callback scheme as the wallet would, with a cancelled payment (return code -1).
 */
public class OpenApiFactory {

    private static final String TAG = "OpenApiFactory";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String EXTRA_RET_CODE = "openpay_ret_code";
    private static final String EXTRA_RET_MSG = "openpay_ret_msg";

    public static IOpenApi getInstance(Context context, String appId) {
        return new StandInOpenApi(context.getApplicationContext());
    }

    private static class StandInOpenApi implements IOpenApi {

        private final Context context;

        StandInOpenApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isMobileQQInstalled() {
            try {
                context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean execApi(PayApi api) {
            Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"));
            answer.setPackage(context.getPackageName());
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_RET_CODE, -1);
            answer.putExtra(EXTRA_RET_MSG, "QQ wallet is not available; nothing was paid");
            try {
                context.startActivity(answer);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no screen takes the answer for " + api.callbackScheme);
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            if (intent == null || !intent.hasExtra(EXTRA_RET_CODE)) {
                return false;
            }
            PayResponse response = new PayResponse();
            response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
            response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
            listener.onOpenResponse(response);
            return true;
        }
    }
}

/*
 * Receives the result the open-payment SDK sends back to the app. Each intent, whether it starts
 * the activity or reaches it again through onNewIntent, goes to the SDK's API object, which calls
 * onOpenResponse; that passes the response to PayBusiness.onPayResult with code 4 and closes the
 * screen.
 */
package com.ralrodex.cm.ui.pay.mgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrodex.cm.business.pay.PayBusiness;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 *
 * qq回调Activity
 *
 */
public class CallbackActivity extends Activity implements IOpenApiListener
{
    private static final String logTag = "CallbackActivity";
    IOpenApi api ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api  = OpenApiFactory.getInstance(this,"");
        api.handleIntent(getIntent() , this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent rather than the one that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent , this);
    }

    @Override
    public void onOpenResponse(BaseResponse response)
    {
        PayBusiness.onPayResult(4, response);
        finish();
    }
}

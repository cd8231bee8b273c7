package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet SDK's IOpenApi (not served by any registry); made by
 * {@link OpenApiFactory}.
 */
public interface IOpenApi {

    /** True when mobile QQ is installed on the device. */
    boolean isMobileQQInstalled();

    /** Sends the payment request; true when it was sent. */
    boolean execApi(PayApi api);

    /** Reads an answer from the intent the app was opened with; true when it held one. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}

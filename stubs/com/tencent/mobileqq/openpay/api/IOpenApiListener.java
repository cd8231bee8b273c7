package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Stand-in for the QQ wallet SDK's IOpenApiListener (not served by any registry): told the answer
 * that came back to the app.
 */
public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}

package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Stand-in for the QQ wallet SDK's PayResponse (not served by any registry): the answer to a
 * {@link PayApi} request.
 */
public class PayResponse extends BaseResponse {
}

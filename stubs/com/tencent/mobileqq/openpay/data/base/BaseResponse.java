package com.tencent.mobileqq.openpay.data.base;

/**
 * Stand-in for the QQ wallet SDK's BaseResponse (not served by any registry): the answer to a
 * request, with its return code (0 done, -1 cancelled, other values failed) and message.
 */
public class BaseResponse {

    public int retCode;
    public String retMsg;
}

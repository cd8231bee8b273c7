package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/**
 * Stand-in for the QQ wallet SDK's PayApi (not served by any registry): a payment request for an
 * order the server has signed.
 */
public class PayApi {

    public String appId;
    public String serialNumber;
    /** The scheme the answer comes back to the app with. */
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    /** Seconds since the epoch. */
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** True when every field a payment needs is set; the public account fields are optional. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme) && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0 && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}

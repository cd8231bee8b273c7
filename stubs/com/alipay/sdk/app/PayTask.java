package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). Alipay cannot be reached
 * here, so every payment answers unpaid: the result status "6001" (the user left the payment)
 * with nothing paid. Only a test's own call ({@link #answerPaidOnce}) makes the next payment
 * answer "9000" (paid), which the app then checks with its server.
 */
public class PayTask {

    private static boolean paidOnce;

    /** For tests only: the next payV2 answers "9000" (paid). */
    public static void answerPaidOnce() {
        paidOnce = true;
    }

    /** The activity the real SDK shows its pay screen over; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order; runs on a worker thread in the real SDK. The answer holds
     * "resultStatus", "memo" and "result" as the app reads them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = paidOnce;
        paidOnce = false;
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "paid (a test's answer)" : "Alipay is not available; nothing was paid");
        result.put("result", "");
        return result;
    }
}

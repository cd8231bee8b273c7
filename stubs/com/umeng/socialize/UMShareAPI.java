package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI (not served by any registry).
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Passes a platform screen's result to the share that opened it. The stand-in's shares
     * answer at once and open no screen, so there is never a share waiting for one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

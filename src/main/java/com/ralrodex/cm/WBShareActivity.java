package com.ralrodex.cm;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * WBShareActivity 回调Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}

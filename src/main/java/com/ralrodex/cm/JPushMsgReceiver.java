/*
 * Subclasses the push SDK's message receiver without overriding any callback.
 */
package com.ralrodex.cm;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMsgReceiver extends JPushMessageReceiver {

}

/*
 * Process-wide singleton. It hands out an EventMethods implementation built as a dynamic proxy
 * over an EventsHandler, and it keeps a string-to-string parameter map written by putParam and
 * read by getParam. The instance is created lazily with double-checked locking on a volatile
 * field. The proxy is created on the first getEventMethods call and reused after that.
 */
package com.teltaza.base.statistics.umeng;

import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.LogUtils;

import java.lang.reflect.Proxy;

public class CustomEventManager {

    private static final String TAG = "CustomEventMgr" + ".EventsHandler";
    private static volatile CustomEventManager instance;
    private EventMethods eventMethods;
    private CloneableArrayMap<String, String> params = new CloneableArrayMap<>();

    private CustomEventManager() {
    }

    public static CustomEventManager getInstance() {
        if (instance == null) {
            synchronized (CustomEventManager.class) {
                if (instance == null) {
                    instance = new CustomEventManager();
                }
            }
        }
        return instance;
    }

    public EventMethods getEventMethods() {
        if (eventMethods == null) {
            EventsHandler handler = new EventsHandler();
            // Every method call on the returned proxy is routed to this handler's invoke method.
            // The cached proxy means all callers share the same handler.
            eventMethods = (EventMethods) Proxy.newProxyInstance(EventMethods.class
                            .getClassLoader(), new Class[]{EventMethods.class},
                    handler);
        }

        return eventMethods;
    }

    public void putParam(String key, String value) {
        if (params == null) {
            return;
        }
        // Each put is logged with its key and value before it is stored. A repeated key overwrites
        // the earlier value.
        LogUtils.log(TAG, "put" + ": key:" + key + "  value:" + value);
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }
}

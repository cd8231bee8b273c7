package com.teltaza.base.app;

import android.app.Activity;

/**
 * The framework's injection point. The application sets its host at start-up; the framework and
 * the business code reach the app-side services through getHost(). Optional modules (share and
 * pay channels, platform SDKs) are created by index from their class names, so a build without a
 * module simply gets null.
 */
public class Injector {

    /**
     * Module class names by index: 0 platform SDK manager and share plugin, 1 Huawei pay,
     * 2 Huawei abroad pay, 3 Alipay, 4 QQ pay, 5 WeChat pay, 6 Google pay. A null entry is a
     * module this build does not hold.
     */
    private static final String[] MODULES = {
            null,
            null,
            null,
            "com.ralrodex.cm.pay.platform.AliPay",
            "com.ralrodex.cm.pay.platform.QQPay",
            "com.ralrodex.cm.pay.platform.WeChatPay",
            null
    };

    private static AppInject host;

    public static void setHost(AppInject appHost) {
        host = appHost;
    }

    public static AppInject getHost() {
        return host;
    }

    public static AppInject getInstance() {
        return host;
    }

    /**
     * True when the module of this index is part of the build.
     */
    public static boolean isAvailable(int index) {
        return findModule(index) != null;
    }

    /**
     * A new instance of the module, or null when the build does not hold it.
     */
    public static Object createInstance(int index) {
        Class<?> moduleClass = findModule(index);
        if (moduleClass == null) {
            return null;
        }
        try {
            return moduleClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create module " + moduleClass.getName(), e);
        }
    }

    /**
     * Creates the module and initialises it for the activity.
     */
    public static Object createAndInit(int index, Activity activity) {
        Object module = createInstance(index);
        if (module != null) {
            ((ActivityInitializer) module).init(activity);
        }
        return module;
    }

    private static Class<?> findModule(int index) {
        if (index < 0 || index >= MODULES.length || MODULES[index] == null) {
            return null;
        }
        try {
            return Class.forName(MODULES[index]);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

}

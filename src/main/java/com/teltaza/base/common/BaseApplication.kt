/*
 * Application base class that sets up process-wide services at startup and tracks foreground
 * state. onCreate installs an RxJava error handler and publishes the instance and a main-thread
 * Handler through companion properties. It then configures notifications, downloads and ARouter.
 * Subclasses react to foreground changes by overriding onForegroundChanged.
 */
package com.teltaza.base.common

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.support.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrodex.framework.download.manager.DownloadManager2
import com.teltaza.base.tools.PhoneStatusManager
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.ViewUtils
import io.reactivex.plugins.RxJavaPlugins

open class BaseApplication : MultiDexApplication() {

    // Notifies onForegroundChanged only when the value actually changes
    var isOnForeground: Boolean = false
        set(foreground) {
            if (field != foreground) {
                field = foreground
                onForegroundChanged(foreground)
            }
        }
    var topActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        rxJavaInit()
        // Must run before anything reads BaseApplication.context, because reading a lateinit
        // property before it is set throws.
        context = this
        ViewUtils.init(this)
        handler = Handler()
        NotificationChannelHelper.getInstance().createChannel()
        DownloadManager2.DownloadConfig.setMaxTasks(100)
        DownloadManager2.getInstance().init(this)
        // The debug switches are set before ARouter.init so they already apply while it
        // initialises.
        if (isTestEnv()) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
    }

    private fun rxJavaInit() {
        RxJavaPlugins.setErrorHandler { throwable ->
            LogUtils.e(TAG, "RxJavaPlugins:ErrorHandler:", throwable)
        }
    }

    open fun exit() {
        // This goes through the setter, so onForegroundChanged(false) fires only if the app was in
        // the foreground.
        isOnForeground = false
        topActivity = null
    }

    protected open fun onForegroundChanged(foreground: Boolean) {}
    fun isTestEnv(): Boolean {
        // For example, a version name of "1.2-debug" counts as a test environment.
        return PhoneStatusManager.getInstance().appVersionName.contains("debug")
    }

    companion object {
        const val TAG = "BaseApplication"

        @get:JvmStatic
        @set:JvmStatic
        @SuppressLint("StaticFieldLeak")
        lateinit var context: BaseApplication

        @get:JvmStatic
        @set:JvmStatic
        lateinit var handler: Handler
    }
}

/*
 * Wraps the shared download manager for WanKa ad APKs, marking each task with a tag that holds a
 * prefix followed by the ad bean as JSON. Construction removes any existing WanKa tasks and
 * registers a listener that forwards their status changes and completions to WanKaInstallChecker.
 * Later lookups parse the tag back into beans, so download must set it before getRunningTaskAd,
 * getTaskByPkg or deleteTaskByPkg can see a task. Successful downloads are reported and their APK
 * files deleted.
 */
package com.teltaza.ebk.provider.ad.wanka.core

import android.os.Environment
import com.ralrodex.framework.download.core.DownloadTask as DownloadInfo
import com.ralrodex.framework.download.manager.DownloadListener
import com.ralrodex.framework.download.manager.DownloadManager2 as DownloadMgr
import com.ralrodex.framework.download.core.task.DownloadRequest
import com.teltaza.base.common.BaseApplication
import com.teltaza.base.utils.DeviceUtils
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.ebk.provider.ad.wanka.WanKaAd
import com.teltaza.ebk.provider.ad.wanka.WanKaInstallChecker
import com.teltaza.ebk.provider.api.bean.ad.WanKaAdBean
import java.io.File

/**
 * 自己封装的下载辅助类
 * 重置任务、监听下载状态、选出当前下载中的任务
 */
internal class WanKaAdDownloadHelper(

) {

    /**
     * Each new instance first removes every WanKa task already in the manager, then starts
     * listening for new ones.
     */
    init {
        LogUtils.d(tag, "WanKaAdDownloadHelper initinit")
        resetTask()
        initDownloadObserver()
    }


    internal fun resetTask() {
        DownloadMgr.getInstance().allTasks.filter {
            it.isWanKaAd()
        }.forEach {
            DownloadMgr.getInstance().removeTask(it.id, true)
        }
    }

    private fun initDownloadObserver() {
        DownloadMgr.getInstance().addListener(object : DownloadListener {
            override fun onStatusChange(taskList: List<DownloadInfo>) {
                taskList.filter {
                    it.isWanKaAd()
                }.forEach {
                    onStatusChange(it)
                }
            }

            override fun onTasksFinished(taskList: List<DownloadInfo>) {
                taskList.filter {
                    it.isWanKaAd()
                }.forEach {
                    WanKaInstallChecker.onTaskFinished(it)
                }
            }

            override fun onTasksRemoved(taskList: List<DownloadInfo>) {
            }
        })
    }

    /**
     * The install checker sees every change first; only the successful status triggers the success
     * report and deletion of the file at localPath.
     */
    private fun onStatusChange(task: DownloadInfo) {
        WanKaInstallChecker.onTaskChanged(task)
        if (task.status == DownloadInfo.STATUS_SUCCESSFUL) {
            WanKaInstallChecker.report(Reporter.TYPE_DOWNLOAD_SUCCESS, task.getPkg())
            DeviceUtils.deleteFile(task.localPath)
        }
    }

    internal fun download(adData: WanKaAdBean, callback: DownloadRequest.ResultCallback) {
        LogUtils.d(tag, "download ${adData.url}")
        val baseDir = getFilePath()
        // The APK is named after the package, e.g. <downloads>/com.example.app.apk.
        val targetPath = baseDir + File.separator + adData.pkg + ".apk"
        // A pkg such as ../x would resolve outside the download dir; such requests are dropped
        // without invoking the callback.
        if (!isInsideDir(baseDir, targetPath)) {
            LogUtils.d(tag, "download rejected pkg ${adData.pkg}")
            return
        }
        val request = DownloadRequest(adData.url, adData.pkg, targetPath).apply {
            // This JSON is the only record of the ad that getRunningTaskAd and getTaskByPkg read
            // back.
            setTag("$tagPrefix${JsonUtils.toJson(adData)}")
            setCallback(callback)
            setAutoInstall(true)
        }
        DownloadMgr.getInstance().addTask(request)
    }

    private fun getFilePath() = BaseApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path

    private fun isInsideDir(baseDir: String, path: String): Boolean {
        // The trailing separator makes /data/dl2/a.apk fail against base /data/dl, which a bare
        // prefix test would accept.
        val basePath = File(baseDir).canonicalPath + File.separator
        return File(path).canonicalPath.startsWith(basePath)
    }

    /**
     * Rebuilds an ad for each WanKa task from its tag JSON with live state, total and progress,
     * then keeps only those whose bean reports isImpleAd.
     */
    fun getRunningTaskAd(): List<WanKaAd> {
        return DownloadMgr.getInstance().allTasks.filter {
            it.isWanKaAd()
        }.map {
            val tag = it.tag
            val json = tag.substring(tagPrefix.length)
            val bean = JsonUtils.fromJson(json, WanKaAdBean::class.java)
            WanKaAd(bean, it.id).also { ad ->
                ad.state = transformStatus(bean.pkg, it.status)
                ad.total = it.total
                ad.progress = it.progress
            }
        }.filter {
            it.adData.isImpleAd()
        }
    }

    /**
     * A finished download counts as installed once the checker sees the package; every other
     * status passes through as the raw download status.
     */
    private fun transformStatus(pkg: String, status: Int): Int {
        if (status == DownloadInfo.STATUS_SUCCESSFUL && WanKaInstallChecker.isAdInstalled(pkg)) {
            return WanKaAd.STATUS_INSTALLED
        }
        return status
    }

    /**
     * Removes every WanKa task for pkg, not just the first match.
     */
    fun deleteTaskByPkg(pkg: String) {
        DownloadMgr.getInstance().allTasks.filter {
            it.isWanKaAd()
        }.forEach {
            if (it.getPkg() == pkg) {
                DownloadMgr.getInstance().removeTask(it.id, true)
            }
        }
    }

    /**
     * Returns the bean of the first WanKa task whose package matches, or null when none does.
     */
    fun getTaskByPkg(pkg: String): WanKaAdBean? {
        DownloadMgr.getInstance().allTasks.filter {
            it.isWanKaAd()
        }.forEach {
            if (it.getPkg() == pkg) {
                val tag = it.tag
                val json = tag.substring(tagPrefix.length)
                return JsonUtils.fromJson(json, WanKaAdBean::class.java)
            }
        }
        return null
    }

    companion object {
        internal const val tagPrefix = "WanKaAd"
        private const val tag = "WanKaAdDownloadHelper"
    }

}

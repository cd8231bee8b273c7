/*
 * Reports ad lifecycle events (exposure, download start and success, install, activation) for one
 * package name to a remote endpoint. Each public report method joins the environment-chosen base
 * URL with an event path and calls post. post fetches the external IP, IpReportMapper turns it
 * into a signed request with device parameters, and ReportCallable performs the call once
 * subscribed. Reports are fire-and-forget: each Single is subscribed and its result discarded.
 */
package com.teltaza.ebk.provider.ad.wanka.core

import com.teltaza.base.common.BaseApplication
import com.teltaza.base.data.base.MtMap
import com.teltaza.base.data.loader.DataPreparer
import com.teltaza.base.data.loader.DataRequest
import com.teltaza.base.tools.AppConfig2
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.StringUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Callable

object WanKaApi {
    const val TAG = ""

    private const val REPORT_DATA = "reportData"

    private const val BASE_URL = "https://package.mhacn.com/api/v3/report/"
    private const val BASE_URL_TEST = "https://test.package.gm825.net/api/v3/report/"

    /**
     * 曝光
     */
    private const val EXPOSURE = "exposure"
    /**
     * 开始下载
     */
    private const val DOWNLOAD_START = "download/start"
    /**
     * 下载完成
     */
    private const val DOWNLOAD_SUCCESS = "download/success"
    /**
     * 安装
     */
    private const val INSTALL = "install"

    /**
     * 激活
     */
    private const val ACTIVE = "active"

    /**
     * app id
     */
    private const val APP_ID = ""

    /**
     * app secret
     */
    private const val APP_SECRET = ""

    /**
     * 渠道 id
     */
    private const val CHANNEL_ID = ""

    /**
     * 上报曝光信息
     */
    fun reportExposure(pkg: String) {
        // Exposure is the only event sent with isPkgArray true, so its reportData is a one-element
        // JSON array rather than a plain string.
        post(getBaseUrl() + EXPOSURE, pkg, true).subscribe()
    }

    /**
     * 上报下载开始
     */
    fun reportDownloadStart(pkg: String) {
        post(getBaseUrl() + DOWNLOAD_START, pkg, false).subscribe()
    }

    /**
     * 上报下载完成
     */
    fun reportDownloadSuccess(pkg: String) {
        post(getBaseUrl() + DOWNLOAD_SUCCESS, pkg, false).subscribe()
    }

    /**
     * 上报安装
     */
    fun reportInstall(pkg: String) {
        post(getBaseUrl() + INSTALL, pkg, false).subscribe()
    }

    /**
     * 上报激活
     */
    fun reportActive(pkg: String) {
        post(getBaseUrl() + ACTIVE, pkg, false).subscribe()
    }

    /**
     * Checked on every report, so a change of the test flag applies to the next call.
     */
    private fun getBaseUrl(): String {
        return if (BaseApplication.context.isTestEnv()) {
            BASE_URL_TEST
        } else {
            BASE_URL
        }
    }

    /**
     * The user agent is read at once on the calling thread, but device parameters are gathered
     * only after the IP lookup emits. An error from that lookup propagates through flatMap, so no
     * request is built.
     */
    private fun post(url: String, pkg: String, isPkgArray: Boolean): Single<String> {
        val userAgent = CommonParamsUtils.getUserAgent()
        return CommonParamsUtils.getExternalIpAsync()
                .flatMap(IpReportMapper(isPkgArray, pkg, userAgent, url))
    }

    @Suppress("SameParameterValue")
    private fun wanKaPost(url: String, body: String): Single<String> {
        // fromCallable defers the network call until subscription, and an exception thrown by the
        // callable becomes the Single's error.
        return Single.fromCallable(ReportCallable(url, body))
    }

    /**
     * Returns the fifth and sixth IMSI characters; a non-empty IMSI shorter than six characters
     * makes substring throw.
     */
    private fun getMno(imsi: String?): String? {
        if (StringUtils.isEmpty(imsi)) {
            return ""
        }
        return imsi?.substring(4, 6) ?: ""
    }

    /**
     * Returns the first three IMSI characters, e.g. 460011234567890 gives 460.
     */
    private fun getMcc(imsi: String?): String? {
        if (StringUtils.isEmpty(imsi)) {
            return ""
        }
        return imsi?.substring(0, 3) ?: ""
    }

    /**
     * Null or empty values are stored as "0", so every key written through it gets a non-empty
     * value.
     */
    fun MtMap<String, String>.putString(key: String, value: String?) {
        if (StringUtils.isEmpty(value)) {
            put(key, "0")
        } else {
            put(key, value!!)
        }
    }

    private class IpReportMapper(private val isPkgArray: Boolean, private val pkg: String, private val userAgent: String, private val url: String) : Function<String, Single<String>> {
        override fun apply(t: String): Single<String> {
            return buildRequest(t)
        }

        @Throws(Exception::class)
        fun buildRequest(ip: String): Single<String> {
            val phone = AppConfig2.getInstance()
            val imei = phone.imei
            val androidId = phone.androidId
            val params = MtMap<String, String>()
            params.putString("client_ip", ip)
            // Seconds since the epoch: 1700000000123 ms becomes "1700000000".
            params.putString("nonce", (System.currentTimeMillis() / 1000).toString())
            params.putString("", imei)
            params.putString("client_id", androidId)
            val imsi = phone.imsi
            params.putString("info_ms", imsi)
            params.putString("info_ma", CommonParamsUtils.getWlanMacAddress())
            params.putString("device", CommonParamsUtils.getDeviceName())
            params.putString("channel_id", CHANNEL_ID)
            params.putString("app_id", APP_ID)
            params.putString("cuid", CommonParamsUtils.getCuid(androidId, imei))
            // Only the fields put into params before this copy, plus reportData, are signed.
            // Fields added to params afterwards go into the query unsigned, so moving a put across
            // this line changes what the signature covers.
            val reportParams = MtMap<String, String>(params)
            // Must keep the same shape as the reportData posted in the body below, since the
            // signature is computed over this value.
            val reportData: String = if (isPkgArray) {
                JsonUtils.toJsonArray(arrayOf(pkg))
            } else {
                pkg
            }
            val packageName = BaseApplication.context.packageName
            reportParams.putString(REPORT_DATA, reportData)
            val sign = CommonParamsUtils.signParams(reportParams, androidId, APP_SECRET, packageName)
            params.putString("os_level", CommonParamsUtils.getSdkVersion())
            params.putString("", phone.simState.toString())
            params.putString("net_type", CommonParamsUtils.getNetworkType())
            params.putString("", getMno(imsi))
            params.putString("info_ci", CommonParamsUtils.getCellId())
            params.putString("bssid", CommonParamsUtils.getWifiBssid())
            params.putString("", CommonParamsUtils.getOsVersion())
            params.putString("", phone.operator)
            val resolution = phone.screenSize
            // Assumes screenSize holds at least two entries, e.g. [1080, 2340] gives 1080_2340.
            params.putString("resolution", resolution[0].toString()
                    + "_" + resolution[1])
            params.putString("dpi", CommonParamsUtils.getScreenDensity())
            params.putString("", getMcc(imsi))
            params.putString("info_la", CommonParamsUtils.getLac())
            params.putString("", userAgent)
            params.putString("pkg", packageName)
            val postBody = JSONObject()
            postBody.put("sign", sign)
            if (isPkgArray) {
                val array = JSONArray()
                array.put(pkg)
                postBody.put(REPORT_DATA, array)
            } else {
                postBody.put(REPORT_DATA, pkg)
            }
            // The query carries params only; sign and reportData travel in the JSON body.
            val requestUrl = "$url?${CommonParamsUtils.buildSortedQuery(params)}"
            return wanKaPost(requestUrl, postBody.toString())
        }
    }

    private class ReportCallable(private val url: String, private val body: String) : Callable<String> {

        @Throws(Exception::class)
        override fun call(): String {
            return fetchResponse()
        }

        /**
         * getResponse is read only after load() returns, and that string becomes the Single's
         * value.
         */
        private fun fetchResponse(): String {
            LogUtils.info(TAG, "$url  $body")
            val request = DataRequest.create(url, body)
            val preparer = DataPreparer(request)
            preparer.load()
            val result = request.getResponse()
            LogUtils.info(TAG, "response: $result")
            return result
        }

    }
}

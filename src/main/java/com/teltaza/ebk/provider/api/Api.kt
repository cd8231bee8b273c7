/*
 * Forwards each call to the matching ApiServices getter and returns its result unchanged. Whether
 * callers share one instance or get a new one per call depends only on ApiServices, since nothing
 * is cached here.
 */
package com.teltaza.ebk.provider.api

import com.teltaza.ebk.provider.api.definition.AdApi
import com.teltaza.ebk.provider.api.definition.BannersApi
import com.teltaza.ebk.provider.api.definition.BookApi
import com.teltaza.ebk.provider.api.definition.ChapterApi
import com.teltaza.ebk.provider.api.definition.MCardApi
import com.teltaza.ebk.provider.api.definition.MonthCardApi
import com.teltaza.ebk.provider.api.definition.RecommendApi
import com.teltaza.ebk.provider.api.definition.SubscribeApi
import com.teltaza.ebk.provider.api.definition.TaskApi
import com.teltaza.ebk.provider.api.definition.UserApi

/**
 * Short names for the server's APIs, for Kotlin callers: each is the definition that
 * [ApiServices] builds.
 */
object Api {

    fun ad(): AdApi = ApiServices.getAdApi()

    fun banner(): BannersApi = ApiServices.getBannersApi()

    fun book(): BookApi = ApiServices.getBookApi()

    fun chapter(): ChapterApi = ApiServices.getChapterApi()

    /**
     * mCard and monthCard reach two separate definitions, MCardApi and MonthCardApi, so pick by
     * the interface, not by the similar names.
     */
    fun mCard(): MCardApi = ApiServices.getMCardApi()

    fun monthCard(): MonthCardApi = ApiServices.getMonthCardApi()

    fun recommend(): RecommendApi = ApiServices.getRecommendApi()

    fun subscribe(): SubscribeApi = ApiServices.getSubscribeApi()

    fun task(): TaskApi = ApiServices.getTaskApi()

    fun user(): UserApi = ApiServices.getUserApi()
}

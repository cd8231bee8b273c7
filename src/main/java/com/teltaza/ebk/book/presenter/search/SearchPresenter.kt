package com.teltaza.ebk.book.presenter.search

import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.SpUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.book.presenter.SearchMainData
import com.teltaza.ebk.book.ui.search.SearchActivity
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import com.teltaza.ebk.provider.api.bean.novel.RecWordsBean
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

/**
 * 小说搜索页：推荐书、热门搜索词和搜索历史（存在本机），输入时的联想（匹配的历史与书），以及搜索。
 */
class SearchPresenter(private val activity: SearchActivity) {

    /** The text being searched or typed. */
    var keyword = ""
        private set

    /** [MODE_MAIN] the recommendations and history, [MODE_THINK] the suggestions, [MODE_RESULT] the results. */
    var mode = MODE_MAIN
        private set

    private val mainData = SearchMainData()
    private val disposables = CompositeDisposable()

    /** Reads the history and loads the recommended books and words, then shows the main list. */
    fun loadMainData() {
        mainData.mHistory.clear()
        mainData.mHistory.addAll(JsonUtils.parseList(SpUtils.getString(KEY_HISTORY), String::class.java) ?: emptyList())
        showMain()
        if (mainData.isLoaded) {
            return
        }
        val recBooks = ApiServices.getSearchApi().`getRecBook$Novel`().build().onErrorReturnItem(EBookListBean())
        val recWords = ApiServices.getSearchApi().`getRecWords$Novel`().build().onErrorReturnItem(RecWordsBean())
        disposables.add(Single.zip(recBooks, recWords, BiFunction<EBookListBean, RecWordsBean, SearchMainData> { books, words ->
            mainData.mRecBooks = books.list
            mainData.mRecWords = words
            mainData
        }).subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                // each source falls back to an empty list, so this never fails
                .subscribe { _ -> if (mode == MODE_MAIN) showMain() })
    }

    /** The text in the box changed: an empty box shows the main list, other text its suggestions. */
    fun onInput(text: String) {
        val input = StringUtils.normalize(text)
        if (mode == MODE_RESULT && input == keyword) {
            return
        }
        keyword = input
        if (input.isEmpty()) {
            showMain()
            return
        }
        mode = MODE_THINK
        val words = mainData.mHistory.filter { it.contains(input, true) }
        activity.showList(ArrayList<Any>(words))
        disposables.add(ApiServices.getSearchApi().`books$Novel`(input).applySchedulers()
                .subscribe({ books ->
                    // a later input or a search has replaced this one
                    if (mode == MODE_THINK && keyword == input) {
                        activity.showList(ArrayList<Any>(words).apply { addAll(books.list) })
                    }
                }, {
                    // the matching history stays shown
                }))
    }

    /** Searches [keyword]; [source] tells the statistics where it was chosen. */
    fun search(keyword: String, source: String) {
        val word = StringUtils.normalize(keyword)
        if (word.isEmpty()) {
            return
        }
        UmengStatistics.event().searchType(source, "小说")
        this.keyword = word
        mode = MODE_RESULT
        mainData.mHistory.remove(word)
        mainData.mHistory.add(0, word)
        while (mainData.mHistory.size > MAX_HISTORY) {
            mainData.mHistory.removeAt(mainData.mHistory.size - 1)
        }
        saveHistory()
        activity.showResult(word)
    }

    fun deleteHistory(keyword: String) {
        mainData.mHistory.remove(keyword)
        saveHistory()
        showMain()
    }

    fun clearHistory() {
        mainData.mHistory.clear()
        saveHistory()
        showMain()
    }

    /** Back from the suggestions or the results to the main list. */
    fun showMain() {
        mode = MODE_MAIN
        keyword = ""
        activity.showList(mainData.toListBean().list)
    }

    fun release() {
        disposables.clear()
    }

    private fun saveHistory() {
        SpUtils.putString(KEY_HISTORY, JsonUtils.toJson(mainData.mHistory))
    }

    companion object {
        const val MODE_MAIN = 1
        const val MODE_THINK = 2
        const val MODE_RESULT = 3

        private const val KEY_HISTORY = "novel_search_history"
        private const val MAX_HISTORY = 10
    }
}

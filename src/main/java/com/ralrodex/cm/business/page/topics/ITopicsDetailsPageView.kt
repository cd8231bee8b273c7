package com.ralrodex.cm.business.page.topics

import com.ralrodex.cm.business.comment.EditSubmitContact
import com.teltaza.base.presenter.view.IPageView

interface ITopicsDetailsPageView : IPageView {

    fun getEmptyCommentItemLayoutId(): Int

    fun playMusic(musicUrl: String)

    /**
     * The list accepts elements of any type, and reads return Any?.
     */
    fun showPage(listData: ArrayList<in Any>, type: String)

    fun getEditSubmitView(): EditSubmitContact.EditSubmitContactIView

    /**
     * The page's name in statistics (the topic's title), sent with praises and votes.
     */
    fun getPageName(): String
}

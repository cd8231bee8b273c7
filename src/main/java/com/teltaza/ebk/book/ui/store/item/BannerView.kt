/*
 * Binds the banner row of the book store. The ViewPager gets a new BannerAdapter only when the
 * row's data changed, and each page is an image built on demand for one banner. A click on a page
 * goes through openBanner: a banner of the outside jump type opens its link, and any other banner
 * opens its book with pageName.
 */
package com.teltaza.ebk.book.ui.store.item

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.novel.BannerListBean
import com.teltaza.ebk.provider.router.BaseData

/**
 * 书城顶部的横幅：图片左右翻页；点击打开书，外链横幅（jumpType 2）打开链接。
 */
class BannerView : AbsItemView<BannerListBean>() {

    /** The page the banners are shown on, told to the book's page. */
    var pageName = ""

    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_banner_view)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        // Skipping unchanged data keeps the pager on its current page, because setting a new
        // adapter would reset it.
        if (!dataChanged) {
            return
        }
        findViewById<ViewPager>(R.id.banner_pager)!!.adapter = BannerAdapter(itemData.gList())
    }

    private fun openBanner(banner: BookBean) {
        if (banner.jumpType == BookBean.JUMP_TYPE_OUT) {
            BookNavigator.openLink(activity, banner.link)
        } else {
            BookNavigator.openBook(activity, banner.bookId, BaseData(pageName))
        }
    }

    private inner class BannerAdapter(private val banners: List<BookBean>) : PagerAdapter() {

        override fun getCount(): Int = banners.size

        /**
         * The key that instantiateItem returns is the image view itself, so an identity check
         * matches a page to its view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner = banners[position]
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.loadUrl(banner.imgUrl)
            image.setOnClickListener { openBanner(banner) }
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The pager hands back the same key that instantiateItem returned, so this removes
            // exactly the image that was added.
            container.removeView(obj as View)
        }
    }
}

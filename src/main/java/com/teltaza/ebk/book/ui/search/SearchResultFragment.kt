/*
 * Shows search results as two swipeable tabs, each page a SearchBookListFragment built from the
 * shared SearchArgs with its own tabType. onInitView inflates the layout, then wires the
 * MagicIndicator tab strip and the ViewPager. The pager forwards its scroll callbacks to the
 * indicator, so the strip follows swipes. The args live in the fragment's arguments bundle.
 * Setting new args, or a page becoming the primary one, reruns the search on whichever list
 * fragment is current.
 */
package com.teltaza.ebk.book.ui.search

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.ViewGroup
import com.ralrodex.cm.R
import com.teltaza.base.ui.fragment.BaseFragment
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.AbsFragmentPagerAdapter
import com.teltaza.ebk.book.presenter.booklist.base.SearchArgs
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SearchResultFragment : BaseFragment() {

    private var pagerAdapter: AbsFragmentPagerAdapter? = null
    /**
     * The array order fixes each tab's index. Its size sets both the navigator count and the
     * adapter page count, so the two stay equal.
     */
    private val tabTitles = arrayOf(R.string.search_result_comic, R.string.search_result_e_book)

    override fun onInitView(savedInstanceState: Bundle?) {
        // This must run before the two init calls, because listView and magicIndicator look up
        // views in this layout and throw if they are missing.
        inflateView(R.layout.ebook_search_result_fragment)
        initTab()
        initViewPager()

    }

    private fun initTab() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val indicatorTitle = SimplePagerTitleView(activity)
                indicatorTitle.normalColor = ViewUtils.color(R.color.standard_text_color_black)
                indicatorTitle.setPadding(ViewUtils.dp(20F), 0, ViewUtils.dp(20F), 0)
                indicatorTitle.selectedColor = ViewUtils.color(R.color.standard_text_color_red)
                indicatorTitle.setText(this@SearchResultFragment.tabTitles[index])
                indicatorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                indicatorTitle.setOnClickListener {
                    // A tap only moves the pager. The indicator then updates through the page
                    // change listener set in initViewPager.
                    listView.currentItem = index
                }
                return indicatorTitle;
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // In exact mode the line is drawn at the fixed lineWidth of 15dp, instead of
                // matching the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = ViewUtils.dp(2F)
                indicator.lineWidth = ViewUtils.dp(15F)
                indicator.paint.color = ViewUtils.color(R.color.standard_theme_red)
                return indicator
            }

        }
        magicIndicator.navigator = commonNavigator
    }

    private fun initViewPager() {
        // This takes a snapshot now. Pages that getItem creates later copy this value, not any
        // args set afterwards.
        val args = this.args
        listView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })

        pagerAdapter = object : AbsFragmentPagerAdapter(childFragmentManager, tabTitles.size) {
            override fun getItem(i: Int): Fragment {
                val fragment = SearchBookListFragment()
                // Each page gets the shared args with tabType replaced by its position. For
                // example, page 1 gets tabType = 1.
                fragment.setArgs(args.copy(tabType = i))
                return fragment
            }

            // The ViewPager calls this when a page becomes current, so swiping to a tab starts a
            // search on that tab's list.
            override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
                super.setPrimaryItem(container, position, obj)
                updateCurList()
            }
        }
        listView.adapter = pagerAdapter
        // The pager opens on the tab named by the incoming args.
        listView.currentItem = args.tabType
    }

    /**
     * The view is looked up on every access. The !! throws if the layout lacks this id or the view
     * is not yet inflated.
     */
    private val listView: ViewPager
        get() = findView<ViewPager>(R.id.result_view_pager)!!

    private val magicIndicator: MagicIndicator
        get() = findView<MagicIndicator>(R.id.result_magic_indicator)!!

    /**
     * The getter throws if arguments is null or has no value under "data_key".
     */
    var args: SearchArgs
        get() {
            return arguments?.getParcelable("data_key")!!
        }
        set(data) {
            val bundle = Bundle()
            bundle.putParcelable("data_key", data)
            // This replaces the whole arguments bundle, dropping any other entries it held.
            arguments = bundle
            // The search runs only once the adapter exists. Before initViewPager, pagerAdapter is
            // null and nothing happens.
            updateCurList()
        }

    private fun updateCurList() {
        val fragment = pagerAdapter?.getCurrentFragment()
        // A null result, or a page of another type, is skipped silently.
        if (fragment is SearchBookListFragment) {
            fragment.getMPresenter()?.search(args.retrieveKeyWord())
        }
    }

    /**
     * This clears only the currently shown page. The other tab's list is left as it is.
     */
    fun cleanList() {
        val fragment = pagerAdapter?.getCurrentFragment()
        if (fragment is SearchBookListFragment) {
            fragment.cleanList()
        }
    }

}

/*
 * Loads pages of hotspots from the hotspot API and replaces each raw bean with a typed subclass
 * chosen by its link type. When a page arrives, the list is flattened into display order: each
 * item gets a day label from its publish time, and a date header bean is inserted wherever the
 * label changes. The view then receives this mixed list of headers and items. The cursor for each
 * request comes from the base class's getCursor, and the page size is fixed at ten.
 */
package com.ralrodex.cm.business.page.hotspot;

import com.ralrodex.cm.data.R;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ArticleHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ChapterHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.DateHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.HotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.HotspotListBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ProductHotspotBean;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.SubjectHotspotBean;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * <p>
 * 漫推热点列表Presenter
 */
public class HotspotPresenter extends AbsPagePresenter<HotspotListBean> {

    /**
     * Starting value for the running label in groupByDate, so that the first item's label normally
     * differs from it and opens a header.
     */
    private static final String defaultUpdateTime = "unknown";
    /**
     * Sent as the count parameter, so each request asks for ten items.
     */
    private static final String PAGE_SIZE = "10";
    private HotspotView view;

    public HotspotPresenter(HotspotView view) {
        super(view);
        this.view = view;
    }

    @Override
    @NotNull
    protected Single<? extends HotspotListBean> getPageDataSrc(boolean isRefresh, boolean loadMore) {
        // A refresh forces the API to bypass any cached result, and loadMore picks which cursor
        // the base class supplies.
        return ApiServices.getHotspotApi().getList().setForceRefresh(isRefresh)
                .addParam("cursor", getCursor(loadMore))
                .addParam("count", PAGE_SIZE)
                .loadOnBackground().map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return wrapHotspots((HotspotListBean)o);
                    }

                    // Mutates the list in place and returns the same bean it was given.
                    public HotspotListBean wrapHotspots(HotspotListBean listBean) throws Exception {
                        ArrayList<HotspotBean> list = listBean.gList();
                        // ArrayList.set is not a structural change, so replacing elements during
                        // the enhanced for loop does not break its iterator.
                        for (HotspotBean hotspotBean : list) {
                            switch (hotspotBean.linkType) {
                                case 1:
                                    // indexOf finds the first element equal to the current bean,
                                    // and set swaps it for the wrapper, keeping the list size
                                    // unchanged.
                                    list.set(list.indexOf(hotspotBean),
                                            new ChapterHotspotBean(hotspotBean));
                                    break;
                                case 2:
                                    list.set(list.indexOf(hotspotBean),
                                            new ProductHotspotBean(hotspotBean));
                                    break;
                                case 3:
                                    list.set(list.indexOf(hotspotBean),
                                            new ArticleHotspotBean(hotspotBean));
                                    break;
                                // Link types 4 and 5 both become subject beans; any other link
                                // type leaves the raw bean in place.
                                case 4:
                                case 5:
                                    list.set(list.indexOf(hotspotBean),
                                            new SubjectHotspotBean(hotspotBean));
                                    break;
                            }
                        }
                        return listBean;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(HotspotListBean data, boolean isRefresh, boolean isLoadMore) {
        // Grouping runs on the loaded page's list, so the view gets headers for that page only.
        view.showHotspots(groupByDate(data.gList()));
    }

    /**
     * Worked example: labels today, today, yesterday give [header today, item 1, item 2, header
     * yesterday, item 3]. Every input bean stays in the output, in its original order.
     */
    private ArrayList<HotspotBean> groupByDate(ArrayList<HotspotBean> list) {
        ArrayList<HotspotBean> listHotspot = new ArrayList<>();
        String updateTimeStr = defaultUpdateTime;
        for (HotspotBean bean : list) {
            /** Step 1. 判断发布时间 **/
            String resume = getDayResume(bean.pubTime);
            // The label is also stored on the item itself, not just on its header.
            bean.mDateResume = resume;
            /** Step 2. 添加日期头 **/
            LogUtils.log("today", "--------------------- resume = " + resume + ",---- updateTimeStr = " + updateTimeStr);
            // A header is only considered when the label changes from the previous item, so
            // consecutive items with the same label share one header.
            if (!StringUtils.isEqual(updateTimeStr, resume)) {
                updateTimeStr = resume;
                DateHotspotBean tmp = new DateHotspotBean();
                tmp.mDateResume = resume;
                // An equal header, as judged by DateHotspotBean's equals, that is already in the
                // list is not added again; the item itself is still added.
                if (!listHotspot.contains(tmp)) {
                    listHotspot.add(tmp);
                }
                listHotspot.add(bean);
            } else {
                listHotspot.add(bean);
            }
        }
        return listHotspot;
    }

    private String getDayResume(long pubTime) {
        // The parsed publish time is multiplied by 1000 before being passed to getDayPassed.
        int day = TimeUtils.getDayPassed(TimeUtils.parseTime(String.valueOf(pubTime)) * 1000L);
        LogUtils.log("today", "--------------- dayPass = " + day);
        // Day 0 maps to today, day 1 to yesterday, and any count above 1 to earlier.
        if (day == 0) {
            return ViewUtils.getString(R.string.hotspot_today);
        } else if (day == 1) {
            return ViewUtils.getString(R.string.hotspot_yesterday);
        } else if (day > 1) {
            return ViewUtils.getString(R.string.hotspot_earlier);
        } else {
            // A negative day count gives an empty label, which then groups like any other label.
            return "";
        }
    }

}

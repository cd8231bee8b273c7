/*
 * Drives the recommendation page. getPageDataSrc fetches the module list, then removes module "28"
 * and builds placeholders through RecoModuleHelper. It zips in the banner request and one request
 * per module, then flattens the result into view rows. All the zip functions write into the same
 * placeholder list, each at its own index. The banner result also sets the bannerEmpty field,
 * which onPageDataUpdated later reads to choose the header height. A gender change sets
 * forceReload so that isNeedLoadPageData asks for a reload, and the next data update clears the
 * flag.
 */
package com.ralrodex.cm.business.page.recommend;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.AppStateManager;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean;
import com.teltaza.ebk.provider.api.bean.comic.ModuleBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class RecoPresenter extends AbsPagePresenter<ArrayList<Object>> {

    /**
     * Kept as RecoView so the page-specific callbacks can be called without casting the base
     * presenter's view.
     */
    private RecoView view;

    /**
     * 是否轮播图为空
     */
    private boolean bannerEmpty = false;

    /**
     * 是否强制刷新。
     * 当性别切换后，还需要再刷新一次全部数据。
     * 如果不强制刷新，UI就不会刷新数据
     */
    private boolean forceReload;

    public RecoPresenter(RecoView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Gender controls are only set up for users who are not new, and the selector is shown
        // only while no recommendation sex is stored.
        if (GenderSettings.Feature.isEnabled()) {
            if (!AppStateManager.isNewUser()) {
                view.setGenderView(AppStateManager.isMaleRecommend());
                if (StringUtils.isEmpty(AppStateManager.getRecommendSex())) {
                    view.showGenderSelect();
                }
            }
        }
    }

    @Override
    protected boolean isNeedLoadPageData() {
        // forceReload lets a gender change trigger a reload even when the base class would skip
        // it.
        return super.isNeedLoadPageData() || forceReload;
    }


    /**
     * 获取数据源
     */
    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends ArrayList<Object>> getPageDataSrc(final boolean forceRefresh, final boolean checkEmpty) {
        // The module list is loaded first. flatMap then waits for every banner and module request,
        // and map turns the filled beans into flat rows.
        return ApiServices.getRecommendApi().getModules(AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState())
                .setForceRefresh(forceRefresh)
                .loadOnBackground()
                .flatMap(new Function<ArrayList<ModuleBean>, SingleSource<ArrayList<RecoBaseBean>>>() {
                    @Override
                    public SingleSource<ArrayList<RecoBaseBean>> apply(ArrayList<ModuleBean> moduleBeans) throws Exception {
                        return loadModuleData(moduleBeans, forceRefresh);
                    }
                }).map(new Function<ArrayList<RecoBaseBean>, ArrayList<Object>>() {
                    @Override
                    public ArrayList<Object> apply(ArrayList<RecoBaseBean> beans) throws Exception {
                        return flattenBeans(beans);
                    }
                });
    }

    /**
     * 根据{@link ModuleBean}来构建数据源
     */
    private Single<ArrayList<RecoBaseBean>> loadModuleData(ArrayList<ModuleBean> moduleBeans, final boolean forceRefresh) {
        // Removes the module from the list passed in, so no placeholder or request is ever made
        // for it.
        removeExcludedModule(moduleBeans);
        ArrayList<RecoBaseBean> tmpBeans = RecoModuleHelper.buildRecoBeans(moduleBeans);
        // The banner request falls back to an empty RecoBaseBean on error, so a failed banner
        // never fails the page.
        Single<ArrayList<RecoBaseBean>> result = Single.just(tmpBeans)
                //1.轮播图数据单独加载，放在第0位
                .zipWith(
                        ApiServices.getBannersApi()
                                .getList("1",7, AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState())
                                .setForceRefresh(forceRefresh)
                                .loadOnBackground()
                                .onErrorReturnItem(new RecoBaseBean()),
                        new io.reactivex.functions.BiFunction<ArrayList<RecoBaseBean>, RecoBaseBean, ArrayList<RecoBaseBean>>() {
                            @Override
                            public ArrayList<RecoBaseBean> apply(ArrayList<RecoBaseBean> recoBeans, RecoBaseBean recoBaseBean) throws Exception {
                                // Written here, on the zip's thread, and read in onPageDataUpdated
                                // to choose between the banner height and the header height.
                                bannerEmpty = CollectionUtils.isEmpty(recoBaseBean.gList());
                                if (bannerEmpty) {
                                    // Swaps the banner placeholder for an empty-banner bean
                                    // instead of leaving fake items at index 0.
                                    recoBeans.set(0, new RecoEmptyBannerBean());
                                } else {
                                    RecoBaseBean bean = recoBeans.get(0);
                                    bean.list = recoBaseBean.gList();
                                    bean.isFakeData = false;
                                }
                                return recoBeans;
                            }
                        });

        //2.填充各个模块对应的数据
        for (int i = 1; i < tmpBeans.size(); i++) {
            final RecoBaseBean recoBaseBean = tmpBeans.get(i);
            // Captured as final so each zip function writes back to its own index in the shared
            // list.
            final int position = i;
            final ModuleBean bean = recoBaseBean.mEBookModuleBean;
            if (bean != null) {
                result = result.zipWith(ApiServices.getRecommendApi()
                        .getBooksByModuleId$EBook(bean.getModuleId(), bean.itemCount())
                        .setForceRefresh(forceRefresh)
                        .loadOnBackground()
                        .onErrorReturnItem(new EBookListBean()), new io.reactivex.functions.BiFunction<ArrayList<RecoBaseBean>, EBookListBean, ArrayList<RecoBaseBean>>() {
                    @Override
                    public ArrayList<RecoBaseBean> apply(ArrayList<RecoBaseBean> recoBaseBeans, EBookListBean eBookListBean) throws Exception {
                        ArrayList<EBookItemBean> eBooks = eBookListBean.getList();
                        // Stored even when empty; flattenBeans decides whether the module produces
                        // any rows.
                        recoBaseBeans.get(position).mEBookList = eBooks;
                        return recoBaseBeans;
                    }
                });
            } else {
                // Non-e-book modules are loaded through createDataSource; on error, loadModuleBean
                // returns an empty RecoBaseBean.
                result = result.zipWith(loadModuleBean(recoBaseBean, forceRefresh), new io.reactivex.functions.BiFunction<ArrayList<RecoBaseBean>, RecoBaseBean, ArrayList<RecoBaseBean>>() {
                    @Override
                    public ArrayList<RecoBaseBean> apply(ArrayList<RecoBaseBean> beans, RecoBaseBean loadedBean) throws Exception {
                        // An empty result replaces the placeholder with a RecoEmptyBean, which
                        // flattenBeans drops; otherwise the placeholder takes the real list.
                        if (CollectionUtils.isEmpty(loadedBean)) {
                            beans.set(position, new RecoEmptyBean());
                        } else {
                            RecoBaseBean bean = beans.get(position);
                            bean.list = loadedBean.list;
                            bean.isFakeData = false;
                        }
                        return beans;
                    }
                });
            }
        }
        return result;
    }


    /**
     * 移除id为"28"的模块
     */
    private void removeExcludedModule(@io.reactivex.annotations.NonNull ArrayList<ModuleBean> moduleBeans) {
        for (int i = 0; i < moduleBeans.size(); i++) {
            String moduleId = moduleBeans.get(i).getModuleId();
            // Stops after the first "28". Removing inside the loop is only correct because of the
            // break, since the indexes after i shift down.
            if (moduleId.equals("28")) {
                moduleBeans.remove(i);
                break;
            }
        }
    }

    @NonNull
    private Single<RecoBaseBean> loadModuleBean(final RecoBaseBean recoBaseBean, final boolean forceRefresh) {
        // The response bean replaces nothing itself. Its list is copied into the placeholder by
        // the zip function in loadModuleData.
        return RecoModuleHelper.createDataSource(recoBaseBean)
                .setForceRefresh(forceRefresh)
                .loadOnBackground()
                .map(new Function<RecoBaseBean, RecoBaseBean>() {
                    @Override
                    public RecoBaseBean apply(@io.reactivex.annotations.NonNull RecoBaseBean o) throws Exception {
                        return copyModuleInfo(o);
                    }

                    /**
                     * 把原模块的模块信息复制到接口返回的数据上
                     */
                    public RecoBaseBean copyModuleInfo(@io.reactivex.annotations.NonNull RecoBaseBean o) throws Exception {
                        // The endpoint's bean does not carry the placeholder's module fields, so
                        // they are copied over from the placeholder.
                        o.moduleId = recoBaseBean.moduleId;
                        o.modStyleId = recoBaseBean.modStyleId;
                        o.subList = recoBaseBean.subList;
                        o.subListType = recoBaseBean.subListType;
                        return o;
                    }
                }).onErrorReturnItem(new RecoBaseBean());
    }

    /**
     * 平铺RecoBaseBean
     */
    @NonNull
    private ArrayList<Object> flattenBeans(ArrayList<RecoBaseBean> recoList) {
        ArrayList<Object> result = new ArrayList<>();
        // Each module becomes zero or more rows, in module order.
        for (RecoBaseBean dataModule : recoList) {
            ModuleBean tmpModule = dataModule.mEBookModuleBean;
            if (tmpModule != null) {
                ArrayList<EBookItemBean> EBooks = dataModule.mEBookList;
                if (!CollectionUtils.isEmpty(EBooks)) {
                    //3列多行模式：先添加一个标题栏，再三个一组分开
                    if (tmpModule.getModStyleId() == 1036) {
                        result.add(new ModuleTitleItem(tmpModule.getName(), tmpModule.getModuleId()));
                        // Integer division drops the leftover books: 8 books give 2 rows of 3, and
                        // the last 2 books are not shown.
                        int modNum = EBooks.size() / 3;
                        for (int j = 0; j < modNum; j++) {
                            BookList bookList = new BookList();
                            bookList.add(EBooks.get(j * 3));
                            bookList.add(EBooks.get(j * 3 + 1));
                            bookList.add(EBooks.get(j * 3 + 2));
                            result.add(bookList);
                        }
                    } else {
                        // Other e-book styles add the module itself as a header row. Vertical
                        // styles then add one row per book; the rest add the whole list as a
                        // single row.
                        result.add(tmpModule);
                        if (tmpModule.isVerticalStyle()) {
                            result.addAll(EBooks);
                        } else {
                            result.add(EBooks);
                        }
                    }
                }
            } else {
                // Banner and regular module beans become single rows; RecoEmptyBean entries from
                // failed or empty loads are left out.
                if (!(dataModule instanceof RecoEmptyBean)) {
                    result.add(dataModule);
                }
            }
        }
        return result;
    }


    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.NonNull ArrayList<Object> data, boolean isLoadMore, boolean loadedFromCache) {
        if (isLoadMore) {
            // A load-more update shows the loading state before the data is shown.
            view.showLoading();
        }
        // Clears the gender-change flag, so later loads fall back to the base class's rule.
        forceReload = false;
        view.setHeaderHeight(bannerEmpty ? RecoModuleHelper.getHeaderHeight() : RecoModuleHelper.getBannerHeight());
        view.showData(data);
    }

    @Override
    protected void processError(@io.reactivex.annotations.NonNull LoadException ex) {

    }

    /**
     * 切换性别
     */
    public void switchGender() {
        // The stored sex is reset first, so isMaleRecommend reads the new value. That value goes
        // both to the view and to the statistics event.
        AppStateManager.resetRecommendSex();
        boolean isMale = AppStateManager.isMaleRecommend();
        view.onGenderSwitched(isMale);

        // Must be set before loadPageData, because isNeedLoadPageData checks it to allow the
        // reload.
        forceReload = true;
        loadPageData(false);

        String event = isMale ? "切换到男版" : "切换到女版";
        UmengStatistics.getInstance().clickManOrWoman(event);
    }

    /**
     * 设定性别
     *
     * @param male true 男性
     *             false 女性
     */
    public void setGender(boolean male) {
        // Reads the old value before setRecommendSex overwrites it, so it can be compared with the
        // new one.
        boolean isM = AppStateManager.isMaleRecommend();
        AppStateManager.setRecommendSex(male);
        view.setGenderView(male);
        // Reloads only when the gender actually changed; the view is updated either way.
        if (male != isM) {
            forceReload = true;
            loadPageData(false);
        }
    }
}

/*
 * Maps each recommendation module to two things: a placeholder bean shown before its data arrives,
 * and the request that loads its real content. buildRecoBeans turns the module list from the
 * server into placeholders. It stores each module's title in shared preferences and puts a banner
 * placeholder at index 0. createDataSource later picks an endpoint for each placeholder, from its
 * module id first and then from its style id. getPageSize is the one table turning a style id into
 * an item count, and both the placeholder sizes and the request sizes use it.
 */
package com.ralrodex.cm.business.page.recommend;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.AppStateManager;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ModuleBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoAdsBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoFreeBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoRankBean;

import java.util.ArrayList;
import java.util.List;

public class RecoModuleHelper {

    public static final int PAGE_SIZE = 7;

    public static final int GRID_COLUMN_COUNT = 3;

    /**
     * Titles are stored under this prefix joined to the module id, so module "28" uses the key
     * "module_title28".
     */
    private static final String MODULE_TITLE_PREFIX = "module_title";

    /**
     * Public and mutable, and filled once by the static block. Of its ids, only "1" to "4" have an
     * endpoint of their own in createSupportedSource; the rest make it return null.
     */
    public static final List<String> SUPPORTED_MODULE_IDS = new ArrayList<>();

    static {
        SUPPORTED_MODULE_IDS.add("1");
        SUPPORTED_MODULE_IDS.add("2");
        SUPPORTED_MODULE_IDS.add("3");
        SUPPORTED_MODULE_IDS.add("4");
        SUPPORTED_MODULE_IDS.add("28");
        SUPPORTED_MODULE_IDS.add("250");
        SUPPORTED_MODULE_IDS.add("260");
        SUPPORTED_MODULE_IDS.add("251");
        SUPPORTED_MODULE_IDS.add("252");
        SUPPORTED_MODULE_IDS.add("253");
    }

    public static boolean isSupportedModule(String moduleId) {
        // Matches with String.equals through List.contains, so a null id is simply reported as
        // unsupported.
        return SUPPORTED_MODULE_IDS.contains(moduleId);
    }

    public static void saveModuleTitle(String moduleId, String title) {
        // A later call for the same id overwrites the stored title.
        SpUtils.putString(MODULE_TITLE_PREFIX + moduleId, title);
    }

    public static String getModuleTitle(String moduleId) {
        // Falls back to an empty string when no title has been saved for this id.
        return SpUtils.getStringWithDefault(MODULE_TITLE_PREFIX + moduleId, "");
    }

    public static String getModuleTitle(String moduleId, @NonNull String defaultTitle) {
        return SpUtils.getStringWithDefault(MODULE_TITLE_PREFIX + moduleId, defaultTitle);
    }


    public static int getBannerHeight() {
        // Divides the first value of getScreenSize by 1.6304348 and adds 11dp, then truncates. For
        // example, 1080 / 1.6304348 ≈ 662.4, plus 33px at a density of 3, gives 695.
        return (int) (ViewUtils.getScreenSize()[0] / 1.6304348f + ViewUtils.dp2px(11.0f));
    }

    public static int getHeaderHeight() {
        // A fixed 66dp converted to pixels; the presenter also uses it as the header height when
        // there are no banners.
        return ViewUtils.dp2px(66.0f);
    }

    /**
     * Height of the banner row when there are no banners: it only keeps the list clear of the
     * title bar, so it is the header's height.
     */
    public static int getEmptyBannerHeight() {
        return getHeaderHeight();
    }


    /**
     * 创建对应的数据源
     */
    public static DataSourceBuilder<RecoBaseBean> createDataSource(RecoBaseBean bean) {
        // Supported ids with a source of their own (1 to 4) take priority over style, topic and
        // spread styles come next, and everything else loads books by module id with a count
        // from getPageSize.
        int modStyleId = bean.modStyleId;
        String moduleId = bean.moduleId;
        // The switch in createSupportedSource needs a non-null id, and this guard ensures it,
        // since a null id is never in the supported list.
        DataSourceBuilder<RecoBaseBean> supportedSource = isSupportedModule(moduleId)
                ? createSupportedSource(moduleId, modStyleId) : null;
        if (supportedSource != null) {
            return supportedSource;
        }
        //专题或推广
        if (201 == modStyleId || 202 == modStyleId || 301 == modStyleId || 111 == modStyleId || 112 == modStyleId) {
            return createTopicOrSpreadSource(moduleId, modStyleId);
        }
        //常规模块
        return ApiServices.getRecommendApi().getBooksByModuleId(moduleId, getPageSize(modStyleId), AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());

    }

    private static DataSourceBuilder<RecoBaseBean> createTopicOrSpreadSource(String moduleId, int modStyleId) {
        // Sizes come from the style: 201 and 111 give 1, 202 and 112 give 2, and 301 falls to the
        // default of 1.
        int needSize = getPageSize(modStyleId);
        // Style 301 loads a topic; the other four styles that reach this method load a spread.
        if (301 == modStyleId) {
            //专题
            return ApiServices.getRecommendApi().getTopic(moduleId,needSize,"",AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());
        }
        return ApiServices.getRecommendApi().getSpread(moduleId,needSize,"",AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());
    }

    private static DataSourceBuilder<RecoBaseBean> createSupportedSource(String moduleId, int modStyleId) {
        switch (moduleId) {
            case "1":
                return ApiServices.getRecommendApi()
                        .getBooksByModuleId("", getPageSize(modStyleId), AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());
            case "2":
                return ApiServices.getRecommendApi()
                        .getByUpdate(getPageSize(modStyleId),AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());
            case "3":
                // The rank request always asks for page 1, whatever the style.
                return ApiServices.getRecommendApi().getRank(1);
            case "4":
                // The limited-free request always asks for 4 items, whatever the style.
                return ApiServices.getRecommendApi().getLimitFree(4,"", AppStateManager.getRecommendSex(),AppStateManager.getNewDeviceState());
            default:
                // Reached for supported ids such as "28" or "250". Returning null makes
                // createDataSource fall through to the style-based choice.
                return null;
        }
    }


    /**
     * 根据接口模块数据，生成统一的模块对象
     */
    public static ArrayList<RecoBaseBean> buildRecoBeans(ArrayList<ModuleBean> moduleBeans) {
        // Returns null, not an empty list, when the input is null or empty.
        if (CollectionUtils.isEmpty(moduleBeans)) return null;

        ArrayList<RecoBaseBean> recoBeans = new ArrayList<>();
        for (int i = 0; i < moduleBeans.size(); i++) {
            ModuleBean bean = moduleBeans.get(i);
            //1.记录每个模块的标题
            saveModuleTitle(bean.getModuleId(), bean.getName());
            //2.创建对应的逻辑对象
            RecoBaseBean recoBaseBean = createBean(bean);
            recoBaseBean.moduleId = bean.getModuleId();
            recoBaseBean.subListType = bean.getSubListType();
            recoBaseBean.subList = bean.getSubList();
            // Marked fake until the presenter copies real items into it, or replaces it.
            recoBaseBean.isFakeData = true;
            if (bean.isEBookStyle()) {
                // Keeping the module bean sends this entry down the presenter's e-book path
                // instead of createDataSource.
                recoBaseBean.mEBookModuleBean = bean;
            }
            recoBeans.add(recoBaseBean);
        }
        RecoBannerBean recoBannerBean = new RecoBannerBean();
        recoBannerBean.isFakeData = true;
        recoBannerBean.remedyFakeData(1);
        // Inserted after the loop, so module i ends up at index i + 1. The presenter relies on
        // index 0 being the banner and starts filling modules from 1.
        recoBeans.add(0, recoBannerBean);
        return recoBeans;
    }

    private static RecoBaseBean createBean(ModuleBean bean) {
        int modStyleId = bean.getModStyleId();
        String moduleId = bean.getModuleId();
        // A style id of 0 means the server gave no style, so the module id decides the bean type
        // and the style.
        if (modStyleId == 0) {
            return createBeanByModuleId(moduleId);
        }

        //专题/推广
        if (201 == modStyleId || 202 == modStyleId || 301 == modStyleId || 111 == modStyleId || 112 == modStyleId) {
            return createAdsBean(moduleId, modStyleId);
        }

        // Any other non-zero style becomes a grid; an unknown style gets one fake item from the
        // default page size.
        return createGridBean(moduleId, modStyleId);
    }

    private static RecoBaseBean createGridBean(String moduleId, int modStyleId) {
        RecoBaseBean dataModule = new RecoGridBean();
        dataModule.modStyleId = modStyleId;
        dataModule.remedyFakeData(getPageSize(modStyleId));
        return dataModule;
    }

    private static RecoBaseBean createAdsBean(String moduleId, int modStyleId) {
        RecoBaseBean dataModule = new RecoAdsBean();
        dataModule.modStyleId = modStyleId;
        dataModule.remedyFakeData(getPageSize(modStyleId));
        return dataModule;
    }

    /**
     * 根据模块id创建bean对象
     */
    private static RecoBaseBean createBeanByModuleId(String moduleId) {
        RecoBaseBean dataModule;
        switch (moduleId) {
            case "1":
                dataModule = new RecoGridBean();
                dataModule.modStyleId = 106;
                break;

            case "2":
            case "3":
                dataModule = new RecoRankBean();
                dataModule.modStyleId = 1112;
                break;

            case "4":
                dataModule = new RecoFreeBean();
                dataModule.modStyleId = 1103;
                break;

            case "5":
                dataModule = new RecoAdsBean();
                dataModule.modStyleId = 111;
                break;
            case "33":
            case "53":
                dataModule = new RecoGridBean();
                dataModule.modStyleId = 106;
                break;
            default:
                dataModule = new RecoGridBean();
                dataModule.modStyleId = 104;
                break;
        }
        // The size follows the style chosen above. "1", "33" and "53" get 6 items (style 106), "2"
        // and "3" get 12 (style 1112), "4" gets 3 (style 1103), "5" gets 1 (style 111), and any
        // other id gets 4 (style 104).
        dataModule.remedyFakeData(getPageSize(dataModule.modStyleId));
        return dataModule;
    }

    /**
     * 按模块样式返回需要的条目数
     */
    private static int getPageSize(int modeStyleId) {
        // Any style not listed, including 301 and 1036, falls through to 1.
        if (201 == modeStyleId || 111 == modeStyleId) {
            return 1;
        }
        if (202 == modeStyleId || 112 == modeStyleId || 102 == modeStyleId) {
            return 2;
        }
        if (103 == modeStyleId || 1103 == modeStyleId) {
            return 3;
        }
        if (104 == modeStyleId) {
            return 4;
        }
        if (1105 == modeStyleId) {
            return 5;
        }
        if (106 == modeStyleId) {
            return 6;
        }
        if (1112 == modeStyleId) {
            return 12;
        }
        return 1;
    }
}

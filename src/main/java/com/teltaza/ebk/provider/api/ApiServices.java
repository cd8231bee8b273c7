/*
 * Gives callers one static getter per remote API interface, each built by ServiceFactory.instance
 * from the interface class. The class holds no state and keeps no instances; every getter
 * delegates straight to the shared generic helper, so whether a call reuses an earlier service
 * object is decided entirely by ServiceFactory. Callers such as the server configuration code ask
 * for an API here each time they make a request, then chain its request methods. To expose a new
 * API interface, add a getter that passes its class literal to the helper.
 */
package com.teltaza.ebk.provider.api;

import com.teltaza.base.data.loader.ServiceFactory;
import com.teltaza.ebk.provider.api.definition.AboutApi;
import com.teltaza.ebk.provider.api.definition.AcclaimApi;
import com.teltaza.ebk.provider.api.definition.AccountApi;
import com.teltaza.ebk.provider.api.definition.AchievementApi;
import com.teltaza.ebk.provider.api.definition.ActivityApi;
import com.teltaza.ebk.provider.api.definition.AdApi;
import com.teltaza.ebk.provider.api.definition.ArticleApi;
import com.teltaza.ebk.provider.api.definition.ArticleCommentApi;
import com.teltaza.ebk.provider.api.definition.BannersApi;
import com.teltaza.ebk.provider.api.definition.BarrageApi;
import com.teltaza.ebk.provider.api.definition.BookApi;
import com.teltaza.ebk.provider.api.definition.BookCommentApi;
import com.teltaza.ebk.provider.api.definition.CategoryApi;
import com.teltaza.ebk.provider.api.definition.ChapterApi;
import com.teltaza.ebk.provider.api.definition.CommentApi;
import com.teltaza.ebk.provider.api.definition.ConfigApi;
import com.teltaza.ebk.provider.api.definition.DrainageIconApi;
import com.teltaza.ebk.provider.api.definition.EBookChapterApi;
import com.teltaza.ebk.provider.api.definition.EventApi;
import com.teltaza.ebk.provider.api.definition.FeedbackApi;
import com.teltaza.ebk.provider.api.definition.FusionSelfieApi;
import com.teltaza.ebk.provider.api.definition.HotspotApi;
import com.teltaza.ebk.provider.api.definition.LegsApi;
import com.teltaza.ebk.provider.api.definition.MCardApi;
import com.teltaza.ebk.provider.api.definition.MStarMallApi;
import com.teltaza.ebk.provider.api.definition.MachineRecommendApi;
import com.teltaza.ebk.provider.api.definition.MessageApi;
import com.teltaza.ebk.provider.api.definition.MonthCardApi;
import com.teltaza.ebk.provider.api.definition.NewSceneApi;
import com.teltaza.ebk.provider.api.definition.PeriodicalCommentApi;
import com.teltaza.ebk.provider.api.definition.RankApi;
import com.teltaza.ebk.provider.api.definition.RecommendApi;
import com.teltaza.ebk.provider.api.definition.SceneFusionApi;
import com.teltaza.ebk.provider.api.definition.SearchApi;
import com.teltaza.ebk.provider.api.definition.SubscribeApi;
import com.teltaza.ebk.provider.api.definition.TaskApi;
import com.teltaza.ebk.provider.api.definition.TopicsApi;
import com.teltaza.ebk.provider.api.definition.TopicsCommentApi;
import com.teltaza.ebk.provider.api.definition.TradeApi;
import com.teltaza.ebk.provider.api.definition.UserApi;
import com.teltaza.ebk.provider.api.definition.VersionApi;
import com.teltaza.ebk.provider.api.definition.ViolationReportApi;

public class ApiServices {
    /**
     * The type parameter ties the return type to the class literal, so each getter gets a typed
     * service interface without a cast; every getter below goes through this one method.
     */
    private static <A> A getApi(Class<A> serviceClass) {
        return ServiceFactory.instance.create(serviceClass);
    }

    /**
     * The getters that follow differ only in the interface class they pass, so each returns
     * exactly what ServiceFactory builds for that class.
     */
    public static AboutApi getAboutApi() {
        return getApi(AboutApi.class);
    }

    public static AccountApi getAccountApi() {
        return getApi(AccountApi.class);
    }

    public static MCardApi getMCardApi() {
        return getApi(MCardApi.class);
    }

    public static ActivityApi getActivityApi() {
        return getApi(ActivityApi.class);
    }

    public static BannersApi getBannersApi() {
        return getApi(BannersApi.class);
    }

    public static BarrageApi getBarrageApi() {
        return getApi(BarrageApi.class);
    }

    public static BookApi getBookApi() {
        return getApi(BookApi.class);
    }

    public static BookCommentApi getBookCommentApi() {
        return getApi(BookCommentApi.class);
    }

    public static CategoryApi getCategoryApi() {
        return getApi(CategoryApi.class);
    }

    public static ChapterApi getChapterApi() {
        return getApi(ChapterApi.class);
    }

    public static CommentApi getCommentApi() {
        return getApi(CommentApi.class);
    }

    /**
     * Used by the server configuration code for its server time, service state, version check and
     * privacy policy requests, and called once per request there rather than held.
     */
    public static ConfigApi getConfigApi() {
        return getApi(ConfigApi.class);
    }

    public static EventApi getEventApi() {
        return getApi(EventApi.class);
    }

    public static FeedbackApi getFeedbackApi() {
        return getApi(FeedbackApi.class);
    }

    public static LegsApi getLegsApi() {
        return getApi(LegsApi.class);
    }

    public static MachineRecommendApi getMachineRecommendApi() {
        return getApi(MachineRecommendApi.class);
    }

    public static MessageApi getMessageApi() {
        return getApi(MessageApi.class);
    }

    public static RankApi getRankApi() {
        return getApi(RankApi.class);
    }

    public static RecommendApi getRecommendApi() {
        return getApi(RecommendApi.class);
    }

    public static SearchApi getSearchApi() {
        return getApi(SearchApi.class);
    }

    public static SubscribeApi getSubscribeApi() {
        return getApi(SubscribeApi.class);
    }

    public static TaskApi getTaskApi() {
        return getApi(TaskApi.class);
    }

    public static TopicsApi getTopicsApi() {
        return getApi(TopicsApi.class);
    }

    public static TopicsCommentApi getTopicsCommentApi() {
        return getApi(TopicsCommentApi.class);
    }

    public static TradeApi getTradeApi() {
        return getApi(TradeApi.class);
    }

    public static UserApi getUserApi() {
        return getApi(UserApi.class);
    }

    public static VersionApi getVersionApi() {
        return getApi(VersionApi.class);
    }

    public static ViolationReportApi getViolationReportApi() {
        return getApi(ViolationReportApi.class);
    }

    /**
     * The one-line getters from here on behave the same as the multi-line ones above; only the
     * layout differs.
     */
    public static AchievementApi getAchievementApi(){return getApi(AchievementApi.class);}

    public static ArticleApi getArticleApi() {return getApi(ArticleApi.class);}

    public static ArticleCommentApi getArticleCommentApi() {return getApi(ArticleCommentApi.class);}

    public static MonthCardApi getMonthCardApi() {return getApi(MonthCardApi.class);}

    public static HotspotApi getHotspotApi() {return getApi(HotspotApi.class);}

    public static SceneFusionApi getSceneFusionApi() {return getApi(SceneFusionApi.class);}

    public static NewSceneApi getNewSceneApi() {return getApi(NewSceneApi.class);}

    public static FusionSelfieApi getFusionSelfieApi() {return getApi(FusionSelfieApi.class);}

    public static PeriodicalCommentApi getPeriodicalCommentApi() {
        return getApi(PeriodicalCommentApi.class);
    }

    public static AcclaimApi getAcclaimApi(){
        return getApi(AcclaimApi.class);
    }

    public static MStarMallApi getMStarMallApi(){
        return getApi(MStarMallApi.class);
    }

    public static EBookChapterApi getEBookChapterApi(){
        return getApi(EBookChapterApi.class);
    }

    /**
     * Returns the service for the ad endpoints; like the others, nothing here caches it, so a
     * caller that needs it repeatedly can keep the returned object.
     */
    public static AdApi getAdApi(){
        return getApi(AdApi.class);
    }

    public static DrainageIconApi getDrainageIconApi(){
        return getApi(DrainageIconApi.class);
    }
}

/*
 * Loads background categories together with a page of frames for a SceneMergeView, and merges a
 * user image into a chosen scene. Page loading zips two scene fusion API requests and tolerates
 * only a failed category request. mergeScene picks the merge path from the scene's source. Source
 * 1 posts a signed JSON request from a computation thread. Source 2 uses the Face++ client, first
 * detecting the template's face rectangle when the scene lacks one and caching it through SpUtils
 * keyed by the template image. Both paths hide loading on the main thread and show either the
 * merged base64 image or an error code.
 */
package com.ralrodex.cm.business.page.selfie;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.megvii.facepp.api.FacePPApi;
import com.megvii.facepp.api.bean.CommonRect;
import com.megvii.facepp.api.bean.DetectResponse;
import com.megvii.facepp.api.bean.Face;
import com.megvii.facepp.api.bean.MergeFaceResponse;
import com.megvii.facepp.api.ResultCallback;
import com.ralrodex.cm.business.page.selfie.auth.SignedUrlBuilder;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.loader.HttpUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.TententMergeBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameListBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryListBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类列表+合成图片+获取场景特效列表
 */
public class SelfieScenePresenter extends AbsPagePresenter<SceneCategoryListBean> {

    /**
     * Error codes passed to showError: 2 for an unknown scene source, 0 when the source 1 request
     * throws, and STATE_FAILED (1) when detection, a Face++ merge or a nonzero ret fails.
     */
    public static final int ERROR_UNSUPPORTED_SOURCE = 2;
    public static final int ERROR_GENERIC = 0;
    private static final int STATE_FAILED = 1;

    private static final String EMPTY_STRING = "";
    private static final String PAGE_SIZE = "40";
    private static final String RET_PARAM_INVALID = "-101";
    private static final String RET_FAILED = "-1";
    // A face rectangle as Face++ takes it: "top,left,width,height".
    private static final String FACE_POSITION = "\\d+,\\d+,\\d+,\\d+";
    private static final String MERGE_FACE_URL = "https://api-cn.faceplusplus.com/imagepp/v1/mergeface";
    private SceneMergeView view;

    public SelfieScenePresenter(PageView pageView) {
        super(pageView);
        view = (SceneMergeView) pageView;
    }

    @Override
    @NotNull
    protected Single<? extends SceneCategoryListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        // This fallback is used only when the category request fails; the frame request has none,
        // so a frame failure still fails the whole page load.
        final SceneCategoryListBean defaultCategory = new SceneCategoryListBean();
        ArrayList<SceneCategoryBean> categoryBeans = new ArrayList<>();
        categoryBeans.add(new SceneCategoryBean(EMPTY_STRING, EMPTY_STRING));
        defaultCategory.list = categoryBeans;

        Single<SceneCategoryListBean> category = ApiServices.getSceneFusionApi()
                .getBgCategory().setForceUpdate(forceRefresh).request().onErrorReturnItem(defaultCategory);
        Single<ComicFrameListBean> frames = ApiServices.getSceneFusionApi()
                .frameList().setForceUpdate(forceRefresh).addReqParam("cursor", getCursor(loadMore))
                .addReqParam("count", PAGE_SIZE).request();
        // zip emits once both requests succeed and folds the frames into the category bean, so a
        // single result type carries both lists.
        return Single.zip(category, frames, new BiFunction<SceneCategoryListBean, ComicFrameListBean, SceneCategoryListBean>() {

            @Override
            public SceneCategoryListBean apply(SceneCategoryListBean categoryListBean, ComicFrameListBean frameListBean)
                    throws Exception {
                // Guarantees at least one category even when the server returns a null or empty
                // list, so the view always has an entry to show.
                if (categoryListBean.list == null) {
                    categoryListBean.list = new ArrayList<>(1);
                }
                if (categoryListBean.list.size() == 0) {
                    categoryListBean.list.add(new SceneCategoryBean(EMPTY_STRING, EMPTY_STRING));
                }
                categoryListBean.frames = frameListBean.list;
                return categoryListBean;
            }
        });
    }

    @Override
    protected void onPageDataUpdated(SceneCategoryListBean data, boolean forceRefresh, boolean loadMore) {
        view.showCategoriesAndFrames(data.list, data.frames);
    }

    /**
     * 人脸识别并合成 && 合成虫洞云图
     */
    @SuppressLint("CheckResult")
    public void mergeScene(ComicSceneBean scene, String image) {
        // 隐藏
        view.hideLoading();
        // Source 1 goes through the signed JSON request and source 2 through Face++; any other
        // value shows ERROR_UNSUPPORTED_SOURCE without showing loading or starting a request.
        if (scene.source == 1) {
            mergeRemote(scene, image);
        } else if (scene.source == 2) {
            detectFaceAndMerge(scene, image);
        } else {
            view.showError(ERROR_UNSUPPORTED_SOURCE, EMPTY_STRING);
        }
    }

    @SuppressLint("CheckResult")
    private void detectFaceAndMerge(final ComicSceneBean scene, final String image) {
        view.showLoading();
        // A new client is built for each call from the scene's own appId and secretId.
        final FacePPApi faceApi = new FacePPApi(scene.appId, scene.secretId);

        // The scene's rectangle is used only if it matches the four comma-separated numbers.
        // Otherwise the value cached under the template image is tried, and detection runs only
        // when that is empty too.
        if (!Pattern.matches(FACE_POSITION, scene.facePosition)) {
            // 无人脸区域信息
            scene.facePosition = SpUtils.getString(scene.templateImg);
            if (!TextUtils.isEmpty(scene.facePosition)) {
                // 本地有值
                requestFaceMerge(faceApi, scene, image);
            } else {
                // 本地无值
                faceApi.detect(buildDetectParams(scene), new ResultCallback<DetectResponse>() {
                    @Override
                    public void onSuccess(DetectResponse bean) {
                        // Detection ran on the template image URL, not on the user's image, and
                        // only the first face found is used.
                        final List<Face> faces = bean.getFaces();
                        if (faces != null && faces.size() != 0) {
                            // 识别成功，拿到人脸区域信息
                            CommonRect common = faces.get(0).getFace_rectangle();
                            // A rectangle with top 10, left 20, width 100 and height 120 yields
                            // "10,20,100,120". It is cached so the next merge with this template
                            // skips detection.
                            scene.facePosition = common.getTop() + "," + common.getLeft() + "," +
                                    common.getWidth() + "," + common.getHeight();
                            // 记录
                            SpUtils.putString(scene.templateImg, scene.facePosition);
                            requestFaceMerge(faceApi, scene, image);
                        } else {
                            // 识别失败
                            Injector.getHost().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Failure callbacks are posted to the main handler so view
                                    // calls run on the main thread; hideLoading undoes the
                                    // showLoading done at the start of detectFaceAndMerge.
                                    view.hideLoading();
                                    view.showError(STATE_FAILED, EMPTY_STRING);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(final String s) {
                        // 识别失败
                        Injector.getHost().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                                view.showError(STATE_FAILED, s);
                            }
                        });
                    }
                });
            }
        } else {
            // 有人脸区域信息
            requestFaceMerge(faceApi, scene, image);
        }
    }

    private void requestFaceMerge(final FacePPApi faceApi, final ComicSceneBean scene, final String image) {
        // Sends the template URL, the face rectangle and the user's image as base64; both outcomes
        // are posted to the main thread before the view is touched.
        faceApi.mergeFace(buildMergeParams(scene, image), new ResultCallback<MergeFaceResponse>() {
            @Override
            public void onSuccess(final MergeFaceResponse mergeFaceResp) {
                //更新图片
                Injector.getHost().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showMergeResult(mergeFaceResp.getResult());
                    }
                });
            }

            @Override
            public void onFailed(final String s) {
                Injector.getHost().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showError(STATE_FAILED, s);
                    }
                });
            }
        });
    }

    /**
     * 合成虫洞云图
     */
    @SuppressLint("CheckResult")
    private void mergeRemote(final ComicSceneBean scene, final String image) {
        // requestMerge runs on the computation scheduler, and observeOn delivers onSuccess and
        // onError on the main thread. onSubscribe shows loading on the thread that called
        // mergeScene.
        Single.fromCallable(new Callable<TententMergeBean>() {
            @Override
            public TententMergeBean call() throws Exception {
                return mergeTask();
            }

            public TententMergeBean mergeTask() throws Exception {
                return requestMerge(scene, image);
            }
        }).observeOn(RxSchedulers.mainThread())
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new SingleObserver<TententMergeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.showLoading();
                    }

                    @Override
                    public void onSuccess(TententMergeBean value) {
                        handleMergeResult(value);
                    }

                    private void handleMergeResult(TententMergeBean resp) {
                        view.hideLoading();
                        // A null or non-numeric ret leaves resCode at -1, so only a ret that
                        // parses to 0 counts as success.
                        int resCode = -1;
                        try {
                            resCode = Integer.parseInt(resp.ret);
                        } catch (Exception ignored) {
                        }
                        if (resCode != 0) {
                            // 合成失败
                            view.showError(STATE_FAILED, resp.ret);
                            return;
                        }
                        // The request set rsp_img_type to base64, so img_base64 carries the merged
                        // image as a base64 string.
                        view.showMergeResult(resp.img_base64);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached by any exception from requestMerge, such as no network, a
                        // non-200 status or unparseable JSON; all of them are reported as
                        // ERROR_GENERIC.
                        view.hideLoading();
                        view.showError(ERROR_GENERIC, EMPTY_STRING);
                    }
                });
    }

    /**
     * Runs on a worker thread and reports failures by throwing, which mergeRemote turns into
     * onError. A parsed response is returned even when its ret signals a merge failure.
     */
    @NonNull
    private TententMergeBean requestMerge(ComicSceneBean scene, String image) throws Exception {
        // 无网
        if (!AppConfig2.getInstance().isNetworkAvailable()) {
            throw new Exception("network error");
        }
        // 准备数据
        byte[] body = buildRequestBody(scene, image);
        // 发送请求
        HttpURLConnection urlc = HttpUtils.post("", body, buildAuthHeaders(scene, body));
        if (urlc.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("network problem");
        }
        String reStr = HttpUtils.readResponse(urlc);
        // A null result from JsonUtils becomes an exception, so callers never receive a null bean.
        TententMergeBean resp = JsonUtils.fromJson(reStr, TententMergeBean.class);
        if (resp == null) {
            throw new Exception("data error");
        }
        return resp;
    }

    private byte[] buildRequestBody(ComicSceneBean scene, String image) {
        // Starts as an empty array, so any JSON or encoding failure yields an empty body and a
        // Content-Length of 0 rather than an exception.
        byte[] body = new byte[0];
        try {
            // Builds
            // {"opdata":[{"cmd":"doFaceMerge","params":{"model_id":...}}],"rsp_img_type":"base64","img_data":...,"app_id":...},
            // with the user's image inline.
            JSONObject json = new JSONObject();
            JSONArray opdata = new JSONArray();
            JSONObject face = new JSONObject();
            face.put("cmd", "doFaceMerge");
            JSONObject params = new JSONObject();
            params.put("model_id", scene.moduleId);
            face.put("params", params);
            opdata.put(face);
            json.put("opdata", opdata);
            json.put("rsp_img_type", "base64");
            json.put("img_data", image);
            json.put("app_id", scene.appId);
            body = json.toString().getBytes("utf-8");
        } catch (Exception ignore) {
        }
        return body;
    }

    /**
     * Must receive the final body, because Content-Length is taken from its byte count; a 250-byte
     * body gives "250". This is why requestMerge builds the body before the headers.
     */
    private Map<String, String> buildAuthHeaders(ComicSceneBean scene, byte[] body) {
        // 计算签名
        StringBuffer sb = new StringBuffer("");
        // SignedUrlBuilder writes a signature for appId, secretId and secretKey, with the expired
        // value 600, into sb, and that text becomes the Authorization header.
        long expired = 600;
        String bucket = "";
        SignedUrlBuilder.signParams(scene.appId, scene.secretId, scene.secretKey,
                expired, bucket, sb);
        Map<String, String> params = new HashMap<>();
        params.put("accept", "*/*");
        params.put("Host", EMPTY_STRING);
        params.put("Authorization", sb.toString());
        params.put("Content-Length", body.length + EMPTY_STRING);
        params.put("Content-Type", "text/json");
        return params;
    }

    private Map<String, String> buildDetectParams(ComicSceneBean bean) {
        Map<String, String> detectParam = new HashMap<>();
        detectParam.put("image_url", bean.templateImg);
        return detectParam;
    }

    private Map<String, String> buildMergeParams(ComicSceneBean scene, String image) {
        Map<String, String> mergeParam = new HashMap<>();
        // template_rectangle must already hold the top,left,width,height string, which is why each
        // path sets facePosition before calling requestFaceMerge.
        mergeParam.put("template_url", scene.templateImg);
        mergeParam.put("template_rectangle", scene.facePosition);
        mergeParam.put("merge_base64", image);
        return mergeParam;
    }

}

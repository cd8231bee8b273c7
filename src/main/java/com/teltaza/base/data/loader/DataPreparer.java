package com.teltaza.base.data.loader;

import com.teltaza.base.app.AppInject;
import com.teltaza.base.app.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a DataRequest to the server and keeps the raw response on it: the request's body as JSON
 * when it has one, else its params as a form.
 */
public class DataPreparer {

    private final DataRequest request;

    public DataPreparer(DataRequest request) {
        this.request = request;
    }

    public void load() throws Exception {
        String url = UrlHelper.buildUrl(request.getUrl());
        String response;
        if (request.getBody() != null) {
            response = HttpLoader.post(url, request.getBody().getBytes("UTF-8"), "application/json; charset=UTF-8");
        } else {
            // Each call also carries the user's token and the client's common parameters, as the
            // app's own direct calls add them (ChapterBuyPresenter); they are not part of the cache key.
            Map<String, String> params = new HashMap<>(request.getParams());
            AppInject host = Injector.getHost();
            if (host != null) {
                if (host.getToken() != null) {
                    params.put("token", host.getToken());
                }
                host.addCommonParams(params);
            }
            response = HttpLoader.post(url, params);
        }
        request.setResponse(response);
    }
}

package com.teltaza.base.data.loader;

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
            response = HttpLoader.post(url, request.getParams());
        }
        request.setResponse(response);
    }
}

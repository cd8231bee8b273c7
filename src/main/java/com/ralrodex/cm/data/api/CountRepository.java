/*
 * Fetches a user's count from the card API on a background loader and reads the "count" entry of
 * the returned map. Any failure yields 0 instead of an error.
 */
package com.ralrodex.cm.data.api;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.ApiServices;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * [获取数量，失败时为 0]
 */
public class CountRepository {

    private static final String COUNT_KEY = "count";

    public static Single<Integer> getCount(String mcardUserId) {
        return ApiServices.getMCardApi()
                          .count(mcardUserId)
                          .loadOnBackground()
                          .map(new Function<ParamMap, Integer>() {
                              @Override
                              public Integer apply(@NonNull ParamMap data) throws Exception {
                                  return toCount(data);
                              }

                              public Integer toCount(@NonNull ParamMap data) throws Exception {
                                  // If getInt throws, for example on a missing key, the exception
                                  // reaches onErrorReturnItem below and the caller also sees 0.
                                  return data.getInt(COUNT_KEY);
                              }
                          })
                          .onErrorReturnItem(Integer.valueOf(0));
    }

}

package com.ralrodex.cm.data.api;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.ApiServices;

import io.reactivex.ai;
import io.reactivex.annotations.e;
import io.reactivex.c.h;

/**
 * [获取数量，失败时为 0]
 */
public class CountRepository {

    private static final String COUNT_KEY = "count";

    public static ai<Integer> getCount(String mcardUserId) {
        return ApiServices.getMCardApi()
                          .count(mcardUserId)
                          .loadOnBackground()
                          .h(new h<ParamMap, Integer>() {
                              @Override
                              public Integer apply(@e ParamMap data) throws Exception {
                                  return toCount(data);
                              }

                              public Integer toCount(@e ParamMap data) throws Exception {
                                  // The count is read from the "count" key of the response map.
                                  return data.getInt(COUNT_KEY);
                              }
                          })
                          .c(Integer.valueOf(0));
    }

}

/*
 * Declares book recommendation reads: getBooks returns a list of BookBean for one book id, cached
 * half a day (43200 seconds), while SalesBook takes no arguments and has no @Cache.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.BookBean;
import com.ralrodex.cm.data.bean.SalesBookBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import java.util.ArrayList;

@ApiModule(path = "/Api/Machinerecommend/")
public interface MachineRecommendApi {
    /**
     * 在架书推荐
     */
    @Cache(expire = ExpTime.HALF_DAY)
    public ApiCall<ArrayList<BookBean>> getBooks(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 获取销量书籍
     */
    public ApiCall<SalesBookBean> SalesBook();
}

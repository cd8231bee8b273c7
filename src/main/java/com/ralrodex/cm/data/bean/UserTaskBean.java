/*
 * Task page payload with a header image, a summary and the daily and one-off task lists; the two
 * has-checks treat a null list the same as an empty one.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.EggBean;

import java.util.List;

public class UserTaskBean extends BaseBean {
    public String                img;
    public String                resume;

    public List<UserTaskDetailBean> daily;
    public List<UserTaskDetailBean> once;

    public EggBean mEggBean;

    public boolean hasDaildyTask() {
        return null != daily && !daily.isEmpty();
    }

    public boolean hasOnceTask() {
        return null != once && !once.isEmpty();
    }
}

/*
 * Banner row holding a header image string, reported to the multi-item adapter as view type 25.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UserTaskBannerBean extends BaseBean implements MultiItem {

    public String headImg;
    
    public UserTaskBannerBean(String headImg){
        this.headImg = headImg;
    } 

    @Override
    public int getMultiItemType() {
        return 25;
    }
}

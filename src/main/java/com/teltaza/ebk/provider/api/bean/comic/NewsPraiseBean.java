/*
 * Carries a single user icon string and is the element type of PraiseCommentBean's list.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class NewsPraiseBean extends BaseBean {

    public String userIcon;

}

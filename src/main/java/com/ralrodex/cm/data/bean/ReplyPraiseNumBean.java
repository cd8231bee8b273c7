/*
 * Reply and praise counts, both starting at zero.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class ReplyPraiseNumBean extends BaseBean {
    public int reply = 0;
    public int praise = 0;
}

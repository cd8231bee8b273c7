/*
 * Mutable wrapper around a single ResumeBean, exposed as a public field.
 */
package com.ralrodex.cm.business.page.recharge;

import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

public class ResumeHolder {
    public ResumeBean resume;
}

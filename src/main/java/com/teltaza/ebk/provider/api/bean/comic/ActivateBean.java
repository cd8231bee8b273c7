/*
 * An empty result type that adds nothing to what BaseBean carries.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ActivateBean extends BaseBean{
}

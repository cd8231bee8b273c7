/*
 * Holds recommendation module metadata, the same fields as RecoBaseBean but without the book list
 * or the fake-data flag.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class RecoDataBean extends BaseBean {
    public String moduleId;// [ String ]
    public String illustr;// [ String ]
    public String name;// [ String ]
    public String icon;// [ String ]
    public int modStyleId;
    public int subListType;
    public String subList;// [ String ]
}

/*
 * toString returns just typeName, so printing the object shows the reason text.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 用户举报原因实体类表
 */
public class ReportReasonBean {
    public String typeId;  //举报的id
    public String typeName; //举报原因
    @Override
    public String toString() {
        return typeName;
    }
}

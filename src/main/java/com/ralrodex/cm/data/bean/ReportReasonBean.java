/*
 * A report reason whose toString returns only typeName, or null if that is unset.
 */
package com.ralrodex.cm.data.bean;

public class ReportReasonBean {
    public String typeId;
    public String typeName;

    @Override
    public String toString() {
        return typeName;
    }

}

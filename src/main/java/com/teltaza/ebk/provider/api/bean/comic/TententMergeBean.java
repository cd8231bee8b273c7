/*
 * Three strings as they stand: ret, msg and img_base64. It has no base class.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class TententMergeBean {
    public String ret;
    public String msg;
    public String img_base64;
}

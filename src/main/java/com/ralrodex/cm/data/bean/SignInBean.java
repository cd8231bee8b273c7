/*
 * A sign-in campaign: title, time range, texts, background images and the per-day SignInAwardBean
 * list.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * describe: 签到
 */
public class SignInBean extends BaseBean implements Serializable {
    public String id;
    public String title;
    public String startTime;
    public String endTime;
    public String resume;
    public String resignResume;
    public SignInImgsBean imgs;
    public List<SignInAwardBean> awardList;
}

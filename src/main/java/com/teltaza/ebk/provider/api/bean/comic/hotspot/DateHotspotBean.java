package com.teltaza.ebk.provider.api.bean.comic.hotspot;

/**
 * 类描述：仅仅是日期
 */

public class DateHotspotBean extends HotspotBean{
}

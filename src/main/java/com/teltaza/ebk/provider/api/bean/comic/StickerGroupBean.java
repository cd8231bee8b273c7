/*
 * A sticker group that serves as a SectionList section whose rows are its pages of stickers.
 * getRow and rowSize read only mStickers, so the pages must be filled before the section is shown.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.SectionList;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

/**
 * 贴图分组：一个分组的贴图按页存放，每页一行；月卡专属或达到等级才能使用
 */
public class StickerGroupBean extends BaseBean implements SectionList.Section {
    public String id;
    public String name;
    public boolean isMonthCard;
    public int level;
    /** 分好页的贴图，本地填充 */
    public transient ArrayList<ArrayList<StickerBean>> mStickers = new ArrayList<>();

    @Override
    public Object getRow(int index) {
        // An index outside 0 until rowSize() throws IndexOutOfBoundsException.
        return mStickers.get(index);
    }

    @Override
    public int rowSize() {
        return mStickers.size();
    }
}

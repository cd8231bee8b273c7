package com.ralrodex.cm.business.page.reader.items.buy;

import com.ralrodex.cm.business.page.read.items.buy.BuyChapterItemBusiness;
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2;
import com.teltaza.base.ui.adapter2.ItemRenderer;

/**
 * The reader's row that sells a locked chapter, driven by a BuyChapterItemBusiness.
 */
public abstract class BuyChapterView extends ItemRenderer<BuyChapterItemBusiness, AdConfig2> {
}

package com.ralrodex.cm.business.page.share;

import android.graphics.Bitmap;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.tools.functional.Supplier;

public interface ShareView extends PageView {

    Supplier<Bitmap> getShareBitmap();

    void onShareFinished();

}

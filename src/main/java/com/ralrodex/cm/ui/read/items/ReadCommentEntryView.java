package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.ChapterEndItem;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

/**
 * The row at the end of a chapter that invites the reader to write a comment; a tap on it goes
 * to its controller, which opens the comment input for the chapter.
 */
public class ReadCommentEntryView extends ItemRenderer<ListDataController, ChapterEndItem> {

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        return ViewUtils.inflate(activity, R.layout.read_comment_entry_item, parent);
    }

    @Override
    public void bind(ChapterEndItem item) {
    }
}

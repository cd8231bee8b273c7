package com.ralrodex.cm.business.page.reader;

import android.support.annotation.StringRes;

/**
 * A row that heads a part of the chapter page with a title, e.g. the chapter's comments.
 */
public class SectionLabel {
    @StringRes
    public final int titleRes;

    public SectionLabel(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }
}

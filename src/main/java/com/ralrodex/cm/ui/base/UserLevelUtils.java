/*
 * Shows a user's level as formatted text. When the TextView has a background, it also passes the
 * level to that drawable, so level-aware drawables can vary with it.
 */
package com.ralrodex.cm.ui.base;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

public class UserLevelUtils {

    public static void setLevelText(TextView lvtv, int level) {
        if (lvtv == null) {
            return;
        }
        lvtv.setText(ViewUtils.formatString(R.string.user_level, level));
        Drawable background = lvtv.getBackground();
        if (background == null) {
            return;
        }
        background.setLevel(level);
    }
}

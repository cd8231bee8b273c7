/*
 * Builds the reply hint as the reply label, a space, the target name and a full-width colon, with
 * the label gray, the name blue and the colon uncolored.
 */
package com.ralrodex.cm.business.comment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ralrodex.cm.data.R;
import com.teltaza.base.utils.ViewUtils;

class ReplyHintBuilder {

    static SpannableString build(String name) {
        // The leading space belongs to the name span; a null name becomes " null" through string
        // concatenation.
        String targetName = " " + name;
        String colon = "：";
        String reply = ViewUtils.getString(R.string.reply);
        String hint = reply + targetName + colon;

        int replyLength = reply.length();
        SpannableString spannable = new SpannableString(hint);

        ForegroundColorSpan replyColor = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        ForegroundColorSpan targetNameColor = new ForegroundColorSpan(Color.rgb(105, 165, 233));

        spannable.setSpan(replyColor, 0, replyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: with a 2-character label and the name "Al", the hint has 6 characters, the gray
        // span covers 0 to 2, the blue span covers 2 to 5, and the colon sits at 5.
        spannable.setSpan(targetNameColor, replyLength, replyLength + targetName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
}

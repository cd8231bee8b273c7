/*
 * Builds and styles the small text labels shown for books, and picks a background for a label. The
 * three style methods take an existing TextView, set its layout params, text size, color and
 * gravity, and return the same view so calls can be chained, while createTag creates the view
 * itself. tagColorFor maps a label text to one of five drawable ids by looking it up in five fixed
 * word lists, which the static block fills once when the class loads. createTagBackground builds a
 * rounded fill from a color string instead of a drawable resource.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;

public class BookTagHelper {

    /**
     * The INDEX constants are positions in TAG_COLORS, so their values must follow the order of
     * the drawables in that array.
     */
    private static final int INDEX_BLUE = 0;
    private static final int INDEX_DEEP_BLUE = 1;
    private static final int INDEX_RED = 2;
    private static final int INDEX_GREEN = 3;
    private static final int INDEX_YELLOW = 4;
    /**
     * Reordering these entries changes which word list gets which color, because tagColorFor reads
     * them only through the INDEX constants.
     */
    private static final int[] TAG_COLORS = new int[]{
            R.drawable.tag_blue_color,
            R.drawable.tag_deep_blue_color,
            R.drawable.tag_red_color,
            R.drawable.tag_green_color,
            R.drawable.tag_yellow_color

    };
    /**
     * Lookup lists read only by tagColorFor; a word placed in two lists takes the color of
     * whichever list tagColorFor checks first.
     */
    private static ArrayList<String> PLOT_TAGS = new ArrayList<>();
    private static ArrayList<String> FANTASY_TAGS = new ArrayList<>();
    private static ArrayList<String> THEME_TAGS = new ArrayList<>();
    private static ArrayList<String> STYLE_TAGS = new ArrayList<>();
    private static ArrayList<String> MOOD_TAGS = new ArrayList<>();

    static {
        PLOT_TAGS.add("冒险");
        PLOT_TAGS.add("催泪");
        PLOT_TAGS.add("暗黑");
        PLOT_TAGS.add("宅向");
        PLOT_TAGS.add("逆袭");
        PLOT_TAGS.add("竞技");
        PLOT_TAGS.add("游戏");
        PLOT_TAGS.add("宫斗");
        PLOT_TAGS.add("总裁");
        PLOT_TAGS.add("历史");
        PLOT_TAGS.add("推理");

        FANTASY_TAGS.add("科幻");
        FANTASY_TAGS.add("灵异");
        FANTASY_TAGS.add("神话");
        FANTASY_TAGS.add("鬼畜");
        FANTASY_TAGS.add("伪娘");
        FANTASY_TAGS.add("魔性");
        FANTASY_TAGS.add("萝莉");
        FANTASY_TAGS.add("异世");
        FANTASY_TAGS.add("仙魔");
        FANTASY_TAGS.add("美型");
        FANTASY_TAGS.add("复仇");
        FANTASY_TAGS.add("豪门");
        FANTASY_TAGS.add("重生");
        FANTASY_TAGS.add("性转");
        FANTASY_TAGS.add("后宫");
        FANTASY_TAGS.add("悬疑");
        FANTASY_TAGS.add("魔幻");

        THEME_TAGS.add("活动");
        THEME_TAGS.add("热血");
        THEME_TAGS.add("独家");
        THEME_TAGS.add("福利");
        THEME_TAGS.add("正太");
        THEME_TAGS.add("开挂");
        THEME_TAGS.add("民国");
        THEME_TAGS.add("偶像");
        THEME_TAGS.add("婚爱");
        THEME_TAGS.add("女强");
        THEME_TAGS.add("甜宠");
        THEME_TAGS.add("励志");
        THEME_TAGS.add("战争");

        STYLE_TAGS.add("文改");
        STYLE_TAGS.add("短篇");
        STYLE_TAGS.add("绘本");
        STYLE_TAGS.add("青年");
        STYLE_TAGS.add("同人");
        STYLE_TAGS.add("日常");
        STYLE_TAGS.add("修真");
        STYLE_TAGS.add("职场");
        STYLE_TAGS.add("虐心");
        STYLE_TAGS.add("格斗");
        STYLE_TAGS.add("武侠");
        STYLE_TAGS.add("穿越");

        MOOD_TAGS.add("话题");
        MOOD_TAGS.add("温情");
        MOOD_TAGS.add("萌宠");
        MOOD_TAGS.add("美食");
        MOOD_TAGS.add("宅斗");
        MOOD_TAGS.add("纯爱");
        MOOD_TAGS.add("萌系");
    }

    /**
     * 小号tag文字样式，浅灰色字体
     * eg   [玄幻]
     */
    public static TextView styleSmallTag(TextView tv) {
        // Only a right margin is set, so tags placed side by side are 5dp apart with no gap before
        // the first one; the params are LinearLayout ones, so the parent is expected to be a
        // LinearLayout.
        int margin = ViewUtils.dp2px(5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        params.setMargins(0, 0, margin, 0);
        tv.setLayoutParams(params);
        // Dropping font padding keeps the 10dp text box tight, so centered gravity lines the text
        // up with neighbouring tags.
        tv.setIncludeFontPadding(false);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tv.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 小号tag文字样式，使用固定的半透明字体颜色
     */
    public static TextView styleFixedTag(TextView tv) {
        int margin = ViewUtils.dp2px(5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        params.setMargins(0, 0, margin, 0);
        tv.setLayoutParams(params);
        tv.setIncludeFontPadding(false);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Fixed ARGB value instead of a color resource; its alpha byte 0x7F makes the text roughly
        // half transparent.
        tv.setTextColor(0x7FDC003C);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Chip-style tag: a fixed 27dp height, 10dp top and right margins so neighbours and wrapped
     * rows are spaced, 9dp horizontal padding inside the shape background, and a single line so
     * long text never makes the chip taller.
     */
    public static TextView styleSearchTag(TextView textView) {
        int height = ViewUtils.dp2px(27);
        int margin = ViewUtils.dp2px(10);
        // Both values are 10dp; allmMargin is used as the top margin and margin as the right
        // margin.
        int allmMargin = ViewUtils.dp2px(10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, height);
        int padding = ViewUtils.dp2px(9);
        params.setMargins(0, allmMargin, margin, 0);
        textView.setLayoutParams(params);
        textView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLines(1);
        textView.setBackgroundResource(R.drawable.search_tag_shape);
        return textView;
    }


    /**
     * Unlike the style methods this creates the view; it sets 10dp vertical and 5dp horizontal
     * padding but no margins, so spacing between tags is left to the caller's layout.
     */
    public static TextView createTag(Activity activity, String txt) {
        TextView textView = new TextView(activity);
        textView.setText(txt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER);
        int t = ViewUtils.dp2px(10);
        int lr = ViewUtils.dp2px(5);
        textView.setPadding(lr, t, lr, t);
        textView.setIncludeFontPadding(false);
        textView.setLines(1);
        return textView;
    }

    /**
     * HardCode
     * 根据名称返回不同颜色的id，未匹配时返回黄色
     */
    public static int tagColorFor(String text) {
        // Lists are checked in the order plot, fantasy, theme, style, mood, and the first match
        // wins; for example "冒险" is in PLOT_TAGS and returns tag_blue_color. The mood branch and
        // the fallback both return yellow, so any text found in no list also gets yellow.
        if (PLOT_TAGS.contains(text)) {
            return TAG_COLORS[INDEX_BLUE];
        } else if (FANTASY_TAGS.contains(text)) {
            return TAG_COLORS[INDEX_DEEP_BLUE];
        } else if (THEME_TAGS.contains(text)) {
            return TAG_COLORS[INDEX_RED];
        } else if (STYLE_TAGS.contains(text)) {
            return TAG_COLORS[INDEX_GREEN];
        } else if (MOOD_TAGS.contains(text)) {
            return TAG_COLORS[INDEX_YELLOW];
        }
        //default
        return TAG_COLORS[INDEX_YELLOW];
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws for a string it
     * cannot parse; the catch turns that into a null return, so callers must handle null.
     */
    public static Drawable createTagBackground(String strColor) {
        try {
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().setColor(Color.parseColor(strColor));
            int r = ViewUtils.dp2px(9);
            // Eight values are x/y radius pairs for the four corners, all 9dp; since the inset
            // argument is null, RoundRectShape draws no inner cutout and the shape is a solid
            // rounded rectangle.
            float[] radii = new float[]{r, r, r, r, r, r, r, r};
            RoundRectShape shape = new RoundRectShape(radii, null, radii);
            drawable.setShape(shape);
            return drawable;
        } catch (Exception e) {
        }
        return null;
    }
}

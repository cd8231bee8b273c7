/*
 * Wraps one RecyclerView item view with chainable setters that find children by id through a
 * per-holder cache and bind text, images, sizes, listeners and state onto them. Most setters fetch
 * a child with getView, change one property and return the holder, so an adapter can chain calls
 * while binding a row. It also formats counts, times and M-bean amounts, picks record icons and
 * pay names from numeric type codes, builds tag views into a FlowLayout, and colours a keyword.
 * subscribe and unsubscribe send a book id to the subscription API and report results through the
 * optional SubscriptionCallback, which supplies the book that TodaySubscriptionMgr records.
 */
package com.ralrodex.cm.ui.base.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.cm.ui.search.FlowLayout;
import com.ralrodex.cm.ui.signin.SignAwardView;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.ui.RatioLayout;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.TagBean;

import java.util.List;

/**
 * Holds the child-view cache and keyed values for one item view; instances come from the
 * constructor or the two create factories, one per item view.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by id, filled lazily by getView; a null from findViewById is stored but
     * reads back as a miss, so a missing id is searched again on each call.
     */
    private SparseArray<View> views;
    /**
     * Holder-level values keyed by int, separate from View.setTag on the item view; read through
     * getTag, which returns null for an absent key.
     */
    private SparseArray<Object> tags;
    /**
     * Same view as the one passed to super; every item-level setter acts on it and getView
     * searches beneath it.
     */
    private View itemView;
    /**
     * Context passed to the constructor; setContext can replace it later.
     */
    private Context context;
    /**
     * Optional and set through setCallback; subscribe and unsubscribe check it for null before
     * each use, so without it the request, toasts and statistics still run but no book is recorded
     * and no UI callback fires.
     */
    private SubscriptionCallback callback;
    /**
     * Only stored and returned by the accessors below; nothing else in this holder reads it.
     */
    private AwardListAdapter listener;
    private int viewType;

    public AwardListAdapter getListener() {
        return listener;
    }

    public void setListener(AwardListAdapter listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Builds empty caches; child lookups happen on first use, not here.
     */
    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();
        tags = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, View itemView) {
        return new BaseViewHolder(context, itemView);
    }

    /**
     * Inflates with the parent but attachToRoot false, so the item view gets layout params
     * generated by the parent without being added to it. setItemHeight depends on those params
     * being non-null.
     */
    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView);
    }

    /**
     * Returns the child with this id, searching the item view only on a cache miss. The cast is
     * unchecked, so asking for the wrong type fails with ClassCastException where the result is
     * assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Stores object under key unless an equal object is already there. A null object is stored as
     * null, which reads back the same as an absent key.
     */
    public void setTag(int key, Object object) {
        Object oldTag = getTag(key);
        if (oldTag == null) {
            tags.put(key, object);
        } else {
            if (getTag(key).equals(object)) {
                return;
            }
            tags.put(key, object);
        }
    }

    public Object getTag(int key) {
        return tags.get(key, null);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * height is in dp and converted to pixels. Requires the item view to already have layout
     * params, as it does after create with a parent.
     */
    public void setItemHeight(int height) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ViewUtils.dpToPx((float) height);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Clears first so that null or empty text leaves the view blank instead of showing what a
     * recycled holder bound earlier.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText("");
        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Same clearing rule as setText, applied to an EditText.
     */
    public BaseViewHolder setEditText(int viewId, String text) {
        EditText editText = getView(viewId);
        editText.setText("");
        if (!StringUtils.isEmpty(text)) {
            editText.setText(text);
        }
        return this;
    }

    /**
     * Returns silently when no view has this id. With isSupport the value is parsed as HTML,
     * otherwise it is shown as raw text with any tags visible; null clears the view.
     */
    public BaseViewHolder setHtmlText(@IdRes int viewId, String value, boolean isSupport) {
        TextView view = getView(viewId);
        if (view == null) {
            return this;
        }
        if (value != null) {
            view.setText(isSupport ? Html.fromHtml(value) : value);
        } else {
            view.setText("");
        }
        return this;
    }

    /**
     * 字数格式化
     *
     * @param viewId
     * @param text
     * @return
     */
    public BaseViewHolder setFormattedText(@IdRes int viewId, String text) {
        // Parses the string with TimeUtils.parseNumber and shows it through CountFormatter. Empty
        // input leaves the view untouched, so a recycled holder keeps its old text unless the
        // caller clears it.
        TextView textView = getView(viewId);
        if (!StringUtils.isEmpty(text)) {
            textView.setText(CountFormatter.formatCount(TimeUtils.parseNumber(text)));
        }
        return this;
    }

    /**
     * 没有内容时，隐藏TextView
     *
     * @param viewId
     * @param text
     * @return
     */
    public BaseViewHolder setTextOrHide(int viewId, String text) {
        // Both branches set visibility, so a view hidden for one item is shown again when the
        // holder is rebound with non-empty text.
        TextView tv = getView(viewId);
        if (StringUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resourceId) {
        ImageView view = getView(viewId);
        view.setImageResource(resourceId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageLevel(int viewId, int level) {
        ImageView view = getView(viewId);
        view.setImageLevel(level);
        return this;
    }

    public BaseViewHolder setSelected(int viewId, boolean value) {
        View view = getView(viewId);
        view.setSelected(value);
        return this;
    }

    /**
     * 加载图片
     *
     * @param viewId    id
     * @param url       图片连接
     * @param errResSrc error 错误图片
     */
    public BaseViewHolder loadImage(int viewId, String url, int errResSrc) {
        ImageView view = getView(viewId);
        ImgLoader.display(url, view, errResSrc);
        return this;
    }

    /**
     * 加载图片，当url为空时隐藏view
     */
    public BaseViewHolder loadImageOrHide(int viewId, String url, int errResSrc) {
        // Hiding replaces loading, so no request is made for an empty url; the view is made
        // visible again before loading, which undoes a hide from an earlier bind.
        ImageView imageView = getView(viewId);
        if (StringUtils.isEmpty(url)) {
            ViewUtils.setViewVisible(imageView, false);
            return this;
        }
        ViewUtils.setViewVisible(imageView, true);
        ImgLoader.display(url, imageView, errResSrc);
        return this;
    }

    public BaseViewHolder setImageResourceId(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 按比例计算并设置View的宽高，宽度不变时不做处理
     */
    public BaseViewHolder setRatioLayoutSize(@IdRes int viewId, int w, int h, int o_w, int o_h) {
        // Width comes from w and h, height from o_w and o_h. When the computed width equals the
        // current width the method returns early and the height is left as it is, even if o_w or
        // o_h changed.
        View view = getView(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int with = ViewUtils.calcWidth(w, h);
        if (params.width == with) {
            return this;
        }
        params.width = with;
        params.height = ViewUtils.calcHeight(o_w, o_h);
        view.setLayoutParams(params);
        return this;
    }

    /**
     * 根据传入的w、h，设置View的大小。
     *
     * @param viewId id
     * @param w      宽
     * @param h      高
     */
    public BaseViewHolder setSize(@IdRes int viewId, int w, int h) {
        View view = getView(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
        return this;
    }

    /**
     * Same as the id overload but on a view the caller already holds, and null-safe; like that
     * overload it takes pixels, not dp.
     */
    public BaseViewHolder setSize(View view, int w, int h) {
        if (view == null) {
            return this;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
        return this;
    }

    public BaseViewHolder setPadding(@IdRes int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        view.setPadding(left, top, right, bottom);
        return this;
    }

    public BaseViewHolder setRatio(float wh) {
        // Expects the layout to contain a RatioLayout with id ratio_layout.
        RatioLayout view = getView(R.id.ratio_layout);
        view.setWhRatio(wh);
        return this;
    }

    public BaseViewHolder setRatio(@IdRes int viewId, float wh) {
        RatioLayout view = getView(viewId);
        view.setWhRatio(wh);
        return this;
    }

    public BaseViewHolder setRatio(@IdRes int viewId, int w, int h) {
        // Falls back to 2.6 when either side is zero, which also keeps the division away from a
        // zero height. Example: w 300 and h 100 give 3.0; w 300 and h 0 give 2.6.
        float wh = 2.6f;
        if (w != 0 && h != 0) {
            wh = (float) w / h;
        }
        RatioLayout view = getView(viewId);
        view.setWhRatio(wh);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * color is a colour resource id resolved through ViewUtils.getColor, not an ARGB value;
     * setTextColor and setTextColorId below resolve theirs the same way.
     */
    public BaseViewHolder setBackgroundColor(int viewId, @ColorRes int color) {
        View view = getView(viewId);
        view.setBackgroundColor(ViewUtils.getColor(color));
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, @ColorRes int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(ViewUtils.getColor(textColor));
        return this;
    }

    /**
     * The size is taken as dp, not the sp that TextView.setTextSize(float) uses, so it does not
     * follow the system font scale.
     */
    public BaseViewHolder setTextSize(int viewId, float textSize) {
        TextView view = getView(viewId);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return this;
    }

    public BaseViewHolder setTextColorId(int viewId, int colorId) {
        TextView view = getView(viewId);
        view.setTextColor(ViewUtils.getColor(colorId));
        return this;
    }

    @SuppressLint("NewApi")
    public BaseViewHolder setAlpha(int viewId, float value) {
        // View.setAlpha exists from API 11. Below that, a zero-length AlphaAnimation with
        // fillAfter holds the alpha after it ends; being an animation, it leaves the view's own
        // alpha property unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * GONE drops the view from layout, while setInvisible below keeps its space with INVISIBLE.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Applies one typeface to every id given; the subpixel flag is ORed in so the other paint
     * flags stay set.
     */
    public BaseViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max; in the
     * other order, progress 80 against an old max of 50 would become 50.
     */
    public BaseViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        view.setNumStars(max);
        return this;
    }

    /**
     * Works for any Checkable view; setOnCheckedChangeListener below instead needs a CheckBox.
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseViewHolder toggle(int viewId) {
        Checkable view = getView(viewId);
        view.toggle();
        return this;
    }

    /**
     * Colours the whole item, not a child: with isDarkMode the row takes the divider colour,
     * otherwise white.
     */
    public BaseViewHolder setDividerBackground(boolean isDarkMode) {
        if (isDarkMode) {
            itemView.setBackgroundColor(ViewUtils.getColor(R.color.standard_div_line_color));
        } else {
            itemView.setBackgroundColor(ViewUtils.getColor(R.color.white));
        }
        return this;
    }

    /**
     * Needs a child with id divider_line; the row goes white and that child takes the divider
     * colour.
     */
    public BaseViewHolder setDividerLine() {
        View lineView = getView(R.id.divider_line);
        itemView.setBackgroundColor(ViewUtils.getColor(R.color.white));
        lineView.setBackgroundColor(ViewUtils.getColor(R.color.standard_div_line_color));
        return this;
    }

    public BaseViewHolder setItemBackgroundResource(@DrawableRes int backgroundRes) {
        itemView.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setItemBackgroundColor(@ColorRes int resId) {
        itemView.setBackgroundColor(ViewUtils.getColor(resId));
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * w and h are dp converted to pixels. Fresh RecyclerView.LayoutParams replace the existing
     * ones, so margins set in XML are not kept.
     */
    public BaseViewHolder setLayoutParams(int viewId, int w, int h) {
        View view = getView(viewId);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewUtils.dpToPx((float) w), ViewUtils.dpToPx((float) h)));
        return this;
    }

    /**
     * Unlike setLayoutParams, w and h are used as pixels or as the MATCH_PARENT and WRAP_CONTENT
     * constants, with no dp conversion.
     */
    public BaseViewHolder setItemLayoutParams(int w, int h) {
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(w, h);
        itemView.setLayoutParams(param);
        return this;
    }

    /**
     * Three overloads take a string resource, a CharSequence or a String; the text ones turn null
     * or empty into an empty string. None return the holder, so each ends a chain.
     */
    public void setCheckBoxText(@IdRes int viewId, @StringRes int id) {
        CheckBox view = getView(viewId);
        String value = ViewUtils.getString(id);
        view.setText(value);
    }

    public void setCheckBoxText(@IdRes int viewId, CharSequence text) {
        CheckBox view = getView(viewId);
        text = StringUtils.isEmpty(text) ? "" : text;
        view.setText(text);
    }

    public void setCheckBoxText(@IdRes int viewId, String text) {
        CheckBox view = getView(viewId);
        text = StringUtils.isEmpty(text) ? "" : text;
        view.setText(text);
    }

    /**
     * Static and null-safe; clears the text as well as hiding, so making the view visible later
     * shows nothing until new text is set.
     */
    public static void hide(TextView textView) {
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the trimmed text, so leading and trailing spaces are dropped.
     */
    public String getText(@IdRes int viewId) {
        TextView view = getView(viewId);
        return view.getText().toString().trim();
    }

    /**
     * Takes the number directly with no parsing, unlike setFormattedText and setFormattedCount.
     */
    public BaseViewHolder setFormattedTextRes(@IdRes int viewId, int count) {
        TextView view = getView(viewId);
        view.setText(CountFormatter.formatCount(count));
        return this;
    }

    /**
     * Hands the list to SignAwardView; the id must point to one.
     */
    public void setSignAwards(@IdRes int viewId, List<SignInAwardBean> beans) {
        SignAwardView view = getView(viewId);
        view.setData(beans);
    }

    /**
     * Fills the FlowLayout with id tags_layout. A null or empty list makes it INVISIBLE, so it
     * still takes space, and returns before removeAllViews, so any tag views already in it stay.
     */
    public void setTags(List<TagBean> tags, boolean isFixedTag
            , boolean isSupportHtml) {
        FlowLayout layout = getView(R.id.tags_layout);
        if (tags == null || tags.isEmpty()) {
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Earlier tags are removed before adding, since holders are rebound with new items.
        layout.removeAllViews();
        for (TagBean bean : tags) {
            // The loop ends at the element whose first index is 3; for a list of distinct tags
            // that shows the first three. indexOf compares with equals, so an element equal to an
            // earlier one reports that earlier index.
            if (3 == tags.indexOf(bean)) {
                break;
            }
            // Each tag is a new TextView built from the application instance, not the holder's
            // context; the view returned by BookTagHelper is the one that is added.
            TextView item = new TextView(CMApp.getInstance());
            item = isFixedTag ? BookTagHelper.styleFixedTag(item)
                    : BookTagHelper.styleSmallTag(item);
            // addView throws when the child already has a parent, so a view returned by the helper
            // that is attached elsewhere is detached first.
            if (item.getParent() != null) {
                ViewGroup group = (ViewGroup) item.getParent();
                group.removeView(item);
            }
            CharSequence tag = bean.tagName;
            // With isSupportHtml, tagName is parsed as HTML; otherwise it is shown as is.
            if (isSupportHtml) {
                tag = Html.fromHtml(bean.tagName);
            }
            item.setText(tag);
            layout.addView(item);
        }
    }


    public BaseViewHolder setHighlightText(@IdRes int viewId, String text, String key, @ColorRes int colorId) {
        TextView view = getView(viewId);
        // Empty text returns without touching the view, so it keeps whatever it showed before.
        if (StringUtils.isEmpty(text)) {
            return this;
        }
        // When key does not occur, the plain text is shown with no span.
        if (!text.contains(key)) {
            view.setText(text);
            return this;
        }
        // The colour covers only the first match of key.
        // Example: text "abcdef", key "cd" gives index 2 and colours "cd".
        int index = text.indexOf(key);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(colorId)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        return this;
    }

    /**
     * 支付记录充值成功 M豆图标
     */
    public BaseViewHolder setRechargeIcon(@IdRes int viewId, String iconUrl, int payType) {
        // A non-empty iconUrl wins and is loaded with the fallback icon as its error image; the
        // pay type code is used only when there is no url.
        ImageView iconImg = getView(viewId);
        if (!StringUtils.isEmpty(iconUrl)) {
            ImgLoader.display(iconUrl, iconImg, R.drawable.icon_recharge_record_other_s);
            return this;
        }
        // Unlisted codes, such as 10, get the fallback icon; 5 and 8 share one drawable, although
        // getPayName gives them different names.
        switch (payType) {
            case 1:
                //支付宝
                iconImg.setImageResource(R.drawable.icon_recharge_record_alipay_s);
                break;
            case 2:
                //微信
                iconImg.setImageResource(R.drawable.icon_recharge_record_wechat_s);
                break;
            case 3:
                //苹果支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_applepay_s);
                break;
            case 4:
                //Q钱充值
                iconImg.setImageResource(R.drawable.icon_recharge_record_qq_s);
                break;
            case 5:
            case 8:
                //华为支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_huaweipay_s);
                break;
            case 6:
                //金立支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_gionee_s);
                break;
            case 7:
                //M豆网页支付
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_web_pay);
                break;
            case 9:
                //海信支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_hxpay);
                break;
            case 11:
                //谷歌支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_google);
                break;
            default:
                //其它支付
                iconImg.setImageResource(R.drawable.icon_recharge_record_other_s);
                break;
        }
        return this;
    }

    /**
     * M豆使用记录icon
     */
    public BaseViewHolder setMBeanBillIcon(@IdRes int viewId, String iconUrl, int costType) {
        // As in setRechargeIcon, the url is loaded first and the code picks a local drawable only
        // when the url is empty; codes other than 101 to 104 get the same drawable that serves as
        // the url's error image.
        ImageView iconImg = getView(viewId);
        if (!StringUtils.isEmpty(iconUrl)) {
            ImgLoader.display(iconUrl, iconImg, R.drawable.icon_m_bean_bill_m_bean_activity);
            return this;
        }
        switch (costType) {
            case 101:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_sign);
                break;
            case 102:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_back);
                break;
            case 103:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_gift);
                break;
            case 104:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_card);
                break;
            default:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_activity);
                break;
        }
        return this;
    }

    /**
     * M豆明细消费或充值icon
     */
    public BaseViewHolder setMBeanBillIconByType(@IdRes int viewId, String iconUrl, int type) {
        ImageView iconImg = getView(viewId);
        if (!StringUtils.isEmpty(iconUrl)) {
            ImgLoader.display(iconUrl, iconImg, R.drawable.icon_m_bean_bill_m_bean_activity);
            return this;
        }
        // Uses a different code set from setMBeanBillIcon but the same four drawables: 23, 22, 26
        // and 5 map to the ones that method gives 102, 103, 104 and 101.
        switch (type) {
            case 23:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_back);
                break;
            case 22:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_gift);
                break;
            case 26:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_card);
                break;
            case 5:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_sign);
                break;
            default:
                iconImg.setImageResource(R.drawable.icon_m_bean_bill_m_bean_activity);
                break;
        }
        return this;
    }

    /**
     * 根据支付类型获取支付方式
     *
     * @param way 支付类型
     * @return 支付方式
     */
    public String getPayName(int way) {
        // Reads no holder state; the codes match those of setRechargeIcon, and any code not listed
        // maps to the generic string.
        String payName;
        switch (way) {
            case 1:
                payName = ViewUtils.getString(R.string.alipay);
                break;
            case 2:
                payName = ViewUtils.getString(R.string.wechat_pay);
                break;
            case 3:
                payName = ViewUtils.getString(R.string.apple_pay);
                break;
            case 4:
                payName = ViewUtils.getString(R.string.qq_qb);
                break;
            case 5:
                payName = ViewUtils.getString(R.string.huawei_pay);
                break;
            case 6:
                payName = ViewUtils.getString(R.string.gionee_pay);
                break;
            case 7:
                payName = ViewUtils.getString(R.string.web_pay);
                break;
            case 8:
                payName = ViewUtils.getString(R.string.huawei_abroad_pay);
                break;
            case 9:
                payName = ViewUtils.getString(R.string.haixin_pay);
                break;
            case 11:
                payName = ViewUtils.getString(R.string.google_pay);
                break;
            default:
                payName = ViewUtils.getString(R.string.other);
                break;
        }
        return payName;
    }

    /**
     * 数字格式化
     */
    public BaseViewHolder setFormattedCount(@IdRes int viewId, String count) {
        // count must be a decimal int string; Integer.parseInt throws NumberFormatException for
        // anything else, including values past the int range. Empty input leaves the view
        // unchanged.
        TextView view = getView(viewId);
        if (!StringUtils.isEmpty(count)) {
            view.setText(CountFormatter.formatCount(Integer.parseInt(count)));
        }
        return this;
    }

    /**
     * When attch equals "2" it shows a month count and leaves the text colour as it was. Otherwise
     * m_bean is parsed as an int: a negative value keeps its own minus sign in pink, and zero or
     * more gets a plus sign in green. Example: "-30" shows -30M豆 in pink, "30" shows +30M豆 in
     * green.
     */
    public BaseViewHolder setMBeanText(@IdRes int viewId, String m_bean, String attch) {
        TextView view = getView(viewId);
        if (StringUtils.isEmpty(m_bean)) {
            return this;
        }
        if ("2".equals(attch)) {
            view.setText("包" + m_bean + "个月");
        } else {
            if (Integer.parseInt(m_bean) < 0) {
                view.setTextColor(ViewUtils.getColor(R.color.standard_text_color_pink));
                view.setText(m_bean + "M豆");
            } else {
                view.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
                view.setText("+" + m_bean + "M豆");
            }
        }
        return this;
    }

    /**
     * date must be a long in string form, parsed with Long.parseLong and formatted by
     * TimeUtils.formatTime; empty input leaves the view unchanged.
     */
    public BaseViewHolder setTimeText(@IdRes int viewId, String date) {
        TextView view = getView(viewId);
        if (!StringUtils.isEmpty(date)) {
            view.setText(TimeUtils.formatTime(Long.parseLong(date)));
        }
        return this;
    }

    /**
     * Logged out, it records the callback's book with setLoginToSubBook, logs the exposlogin event
     * with null turned into an empty string and opens LoginActivity, sending no request. Logged
     * in, it sends Subscribe_add and reports the outcome through the listener below. The activity
     * is used only to start the login screen.
     */
    public BaseViewHolder subscribe(final Activity activity, final String bookId, final String exposlogin,
                                    ImageView subscription, final String viewName, final String bookName) {
        // The API takes the ids as a JSON array, so the single id is wrapped in a one-element
        // array.
        final String items = JsonUtils.toJson(new String[]{bookId});
        // The button is unselected before either path and not changed again here on success, so
        // any later state comes from the callback.
        subscription.setSelected(false);
        if (!LoginUtils.isLoggedIn()) {
            if (callback != null) {
                TodaySubscriptionMgr.INSTANCE.setLoginToSubBook(callback.getBook());
            }
            UmengStatistics.getInstance().exposlogin(exposlogin == null ? "" : exposlogin);
            Intent intent = new Intent(activity, LoginActivity.class);
            ActivityNavigator.startActivity(activity, intent);
        } else {
            subscription.setSelected(false);
            Api.build().Subscribe_add(items).start(new AbsTaskListener() {
                @Override
                public void onTaskSucceed(ApiType type, Object result, Object parseResult) {
                    notifySubscribed();
                }

                @Override
                public boolean onTaskFailed(ApiType type, int resultCode, String serverCode, Object msg) {
                    // A banned result code stores the book the same way as the logged-out path,
                    // then falls through to the checks below, so a toast still appears.
                    if (ErrorMessages.isBannedCode(resultCode)) {
                        if (callback != null) {
                            TodaySubscriptionMgr.INSTANCE.setLoginToSubBook(callback.getBook());
                        }
                    }
                    // Result code 20031 is handled as a success: the book is removed from
                    // SubscribeManager and the success path runs, including the success toast.
                    if (resultCode == 20031) {
                        SubscribeManager.removeSubscription(bookId);
                        notifySubscribed();
                        return true;
                    }
                    // Result code 20107 shows its own prompt instead of the generic failure text.
                    if (resultCode == 20107) {
                        ToastUtils.show(R.string.prompt_book_not_on);
                        return true;
                    }
                    ToastUtils.show(ViewUtils.getString(R.string.subscription_failed));
                    return true;
                }

                // Shared by the success path and the 20031 case. The book is added to
                // TodaySubscriptionMgr and onSubscribed called only when a callback is set; the
                // toast and both statistics events run either way. The screen name sent comes from
                // CustomEventManager's viewName param, and the book name is normalised first.
                void notifySubscribed() {
                    if (callback != null) {
                        TodaySubscriptionMgr.INSTANCE.add(callback.getBook());
                        callback.onSubscribed();
                    }
                    ToastUtils.show(R.string.subscription_succeed);
                    final String name = StringUtils.normalize(bookName);
                    UmengStatistics.getInstance().bookSubscriptionClick(name, ViewUtils
                            .getString(R.string.subscription));
                    UmengStatistics.getInstance().bookSubscriptionClick_yes(CustomEventManager
                            .getInstance().getParam("viewName"), name);
                }
            });
        }
        return this;
    }

    /**
     * Mirrors the logged-in branch of subscribe, with no login check. The button is set selected
     * before the request, and on success onUnsubscribed runs before the book is removed from
     * TodaySubscriptionMgr.
     */
    public BaseViewHolder unsubscribe(final String bookId, ImageView subscription,
                                      final String viewName, final String bookName) {

        subscription.setSelected(true);

        String items = JsonUtils.toJson(new String[]{bookId});

        Api.build().Subscribe_cancel(items).start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType type, Object result, Object parseResult) {
                if (callback != null) {
                    callback.onUnsubscribed();
                    TodaySubscriptionMgr.INSTANCE.remove(callback.getBook());

                }
                ToastUtils.show(R.string.book_details_unsubscription);
                final String name = StringUtils.normalize(bookName);
                UmengStatistics.getInstance().bookSubscriptionClick(name, ViewUtils
                        .getString(R.string.book_details_unsubscription));
                UmengStatistics.getInstance().bookSubscriptionClick_cancel(CustomEventManager.getInstance
                        ().getParam("viewName"), name);
            }

            @Override
            public boolean onTaskFailed(ApiType type, int resultCode, String serverCode, Object msg) {
                // Every failure code gives the same toast; none gets special handling here.
                ToastUtils.show(ViewUtils.getString(R.string.unsubscription_failed));
                return true;
            }
        });
        return this;
    }

    /**
     * The listeners read this field when the request completes, so the callback in place at that
     * moment is the one used; null is allowed and replaces any earlier callback.
     */
    public void setCallback(SubscriptionCallback c) {
        callback = c;
    }

    /**
     * Lets the owner of the item react to a subscription change and supply the BookItemBean that
     * TodaySubscriptionMgr records.
     */
    public interface SubscriptionCallback {
        void onSubscribed();

        void onUnsubscribed();

        BookItemBean getBook();
    }

}

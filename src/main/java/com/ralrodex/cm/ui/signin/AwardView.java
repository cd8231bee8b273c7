/*
 * Shows one sign-in reward day as a vertical column: a cover image inside a container, a day label
 * under it, and a signed marker, all inflated from award_item_layout. Construction sizes the item
 * at 60 dp. setData then fills it from a SignInAwardBean, switches to 70 dp for an extra award,
 * and decides whether the marker shows from the bean's signed flags and SignInConstants.enabled.
 */
package com.ralrodex.cm.ui.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;

public class AwardView extends LinearLayout {

    public static final String TAG = "AwardView";
    public static final int SIZE_NORMAL = 60;
    public static final int SIZE_EXTRA = 70;

    private BaseViewHolder helper;
    private View containerLayout;
    private ImageView coverImage;
    private TextView dayText;
    private View signStateView;

    private boolean signInThis;

    private boolean signed;

    public AwardView(Context context) {
        super(context);
        init(context);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.award_item_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Clipping is turned off here and in the parent layout, so content that extends past the
        // padding or child bounds is still drawn.
        setClipToPadding(false);
        setClipChildren(false);
        helper = new BaseViewHolder(context, this);
        containerLayout = findViewById(R.id.container_layout);
        coverImage = findViewById(R.id.cover_img);
        dayText = findViewById(R.id.day_text);
        signStateView = findViewById(R.id.sign_state);

        setOvalDefaultLayoutParms(SIZE_NORMAL);
    }

    /**
     * A null bean leaves the view unchanged, keeping whatever it last showed.
     */
    public void setData(SignInAwardBean bean) {
        if(bean == null) {
            return;
        }
        signInThis = bean.isSignInThis;

        signed = bean.isSignEd();

        // 加载封面
        if(StringUtils.isEmpty(bean.img)) {
            // When the award has no image URL, the shared SignInConstants.awardImg is shown
            // instead. Both paths use the same placeholder drawable.
            ImgLoader.display(SignInConstants.awardImg, coverImage, R.drawable.default_img_cover_1);
        } else {
            ImgLoader.display(bean.img, coverImage, R.drawable.default_img_cover_1);
        }

        // 设置日期
        dayText.setText(ViewUtils.getString(R.string.count_day, bean.day));
        setOvalDefaultLayoutParms(bean.isExtraAward ? SIZE_EXTRA : SIZE_NORMAL);
        if(!SignInConstants.enabled) {
            // With the flag off, the day being signed in right now keeps its marker hidden even if
            // it is signed. For example, signed=true with signInThis=true shows no marker.
            ViewUtils.setVisible(signStateView, signed && !signInThis);
        } else  {
            ViewUtils.setVisible(signStateView, signed);
        }
    }

    /**
     * Sets the container to a square of size dp and gives the day text the same width, so the
     * label lines up under the image. For example, 70 gives a 70x70 dp box with a 70 dp wide
     * label.
     */
    private void setOvalDefaultLayoutParms(int size) {
        ViewUtils.setViewSize(containerLayout, ViewUtils.dp2px(size), ViewUtils.dp2px(size));
        ViewUtils.setViewWidth(dayText, ViewUtils.dp2px(size));
    }

}

/*
 * Renders one message-flow list item. createView inflates the layout and caches every child view
 * in fields, so it must run before bind. bind fills those views from a MsgFlowBean. Type 1 shows
 * the author row with avatar, name, praise count and comment count, and any other type hides it.
 * The image area shows one large image or a row of three, depending on how many image URLs the
 * bean holds.
 */
package com.ralrodex.cm.ui.sort;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.ui.RatioRoundLayout;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;
import com.teltaza.ebk.provider.api.bean.comic.StatisticBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

import io.reactivex.annotations.NonNull;

/**
 * @function 消息流 item，
 *          包含1张大图，或者3张小图
 */
public class MsgFlowItemHolder extends ItemRenderer<ListDataController, MsgFlowBean> {


    /**
     * Inflated root of the item. findView resolves every child id under it, so bindViews only
     * works once this is set.
     */
    private View rootView;

    private TextView msgText;

    /**
     * Parent of both the single-image and the three-image layouts, so hiding it removes every
     * image at once.
     */
    private RelativeLayout imgContainer;
    private RatioRoundLayout img1Layout;
    private ImageView img1;
    private LinearLayout img3Layout;
    private RatioRoundLayout img3Layout1;
    private ImageView img3Img1;
    private RatioRoundLayout img3Layout2;
    private ImageView img3Img2;
    private RatioRoundLayout img3Layout3;
    private ImageView img3Img3;

    private RelativeLayout userMsgContainer;
    private CircleImageView userIcon;
    private TextView userNameText;
    private TextView praisesText;
    private TextView commentsText;

    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController control) {
        this.activity = activity;

        rootView = ViewUtils.inflate(activity, R.layout.msg_flow_item_layout, parent);
        // Must follow the inflate call, because each lookup in bindViews searches under rootView.
        bindViews();

        return rootView;
    }

    private void bindViews() {
        msgText = findView(R.id.news_msg_tv);

        imgContainer = findView(R.id.img_container);
        img1Layout = findView(R.id.img1_layout);
        img1 = findView(R.id.img1_img1);
        img3Layout = findView(R.id.img3_layout);
        img3Layout1 = findView(R.id.img3_layout1);
        img3Img1 = findView(R.id.img3_img1);
        img3Layout2 = findView(R.id.img3_layout2);
        img3Img2 = findView(R.id.img3_img2);
        img3Layout3 = findView(R.id.img3_layout3);
        img3Img3 = findView(R.id.img3_img3);

        userMsgContainer = findView(R.id.user_msg_container);
        userIcon = findView(R.id.user_icon);
        userNameText = findView(R.id.tv_user_name);
        praisesText = findView(R.id.tv_praises);
        commentsText = findView(R.id.tv_comments);
    }

    @Override
    public void bind(MsgFlowBean msgFlowBean) {
        // A null bean returns before any view is touched, leaving the views as an earlier bind
        // left them.
        if (null == msgFlowBean) {
            return;
        }

        //标题文本
        msgText.setText(StringUtils.isEmpty(msgFlowBean.title) ? "" : msgFlowBean.title);

        // Only type 1 shows the author row. Every other value, including 0, hides it, so stale
        // author data is never visible for other types.
        if (1 == msgFlowBean.type) {
            // 显示用户数据
            userMsgContainer.setVisibility(View.VISIBLE);
            // A null or empty icon URL is passed as an empty string, with default_img_user_icon
            // given as the placeholder.
            ImgLoader.display(StringUtils.isEmpty(msgFlowBean.userIcon) ? "" : msgFlowBean.userIcon, userIcon, R.drawable.default_img_user_icon);
            userNameText.setText(StringUtils.isEmpty(msgFlowBean.userName) ? "" : msgFlowBean.userName);
            praisesText.setText(CountFormatter.formatCount(msgFlowBean.mPraise));
            commentsText.setText(CountFormatter.formatCount(msgFlowBean.mComment));
        } else {
            //隐藏用户数据
            userMsgContainer.setVisibility(View.GONE);
        }

        //加载图片
        List<String> imgs = msgFlowBean.imgs;
        // A null list and an empty list both count as 0 images, so no imgs.get call is reached on
        // a null list.
        int imgSize = CollectionUtils.isEmpty(imgs) ? 0 : imgs.size();
        if (imgSize <= 0) {
            imgContainer.setVisibility(View.GONE);
        } else {
            imgContainer.setVisibility(View.VISIBLE);

            // Only exactly 1 or 3 images switch layouts. With 2, or 4 and more, the whole image
            // area is hidden.
            if (1 == imgSize) {
                // Both sibling layouts are set on every bind, so whichever layout an earlier bind
                // showed is replaced.
                img1Layout.setVisibility(View.VISIBLE);
                img3Layout.setVisibility(View.GONE);

                // The single image uses the wide default_img_cover_1_3 placeholder, while the
                // three-image row uses default_img_cover_1. For example, imgs = [a] puts a into
                // img1, and imgs = [a, b, c] puts a, b and c into img3Img1, img3Img2 and img3Img3
                // in that order.
                ImgLoader.display(imgs.get(0), img1, R.drawable.default_img_cover_1_3);
            } else if (3 == imgSize) {
                img1Layout.setVisibility(View.GONE);
                img3Layout.setVisibility(View.VISIBLE);

                ImgLoader.display(imgs.get(0), img3Img1, R.drawable.default_img_cover_1);
                ImgLoader.display(imgs.get(1), img3Img2, R.drawable.default_img_cover_1);
                ImgLoader.display(imgs.get(2), img3Img3, R.drawable.default_img_cover_1);
            } else {
                imgContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 重置点赞数 和 评论数
     */
    private void resetCounts() {
        praisesText.setText("0");
        commentsText.setText("0");
    }

    /**
     * 加载点赞数 和 评论数
     * @param articleId
     */
    private void loadStatistics(String articleId) {
        if (StringUtils.isEmpty(articleId)) {
            resetCounts();
        } else {
            String[] key = new String[]{
                    "praise",
                    "comment"
            };
            String[] id = new String[]{
                    articleId
            };

            String keyJson = JsonUtils.toJson(key);
            String idJson = JsonUtils.toJson(id);
            ApiServices.getArticleApi()
                    .statistics(keyJson, idJson)
                    .setForceRefresh(true)
                    .toSingle()
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new LoadSingleObserver<BaseListBean<StatisticBean>>() {
                        @Override
                        public void onLoadSuccess(@NonNull BaseListBean<StatisticBean> CommonBeanBaseResponse) {
                            //TODO 现暂时用假数据 代替服务器返回的点赞数 和 评论数
                            praisesText.setText(formatCount("4325"));
                            commentsText.setText(formatCount("123554447"));
                        }

                        @Override
                        public void onLoadFailed(@NonNull LoadException e) {
                            //点赞数 和 评论数 设为0
                            resetCounts();

                            e.intercept();
                        }
                    });
        }
    }
    private String formatCount(String v) {
        if (StringUtils.isEmpty(v)) {
            return "0";
        }

        if (Integer.parseInt(v) < 0) {
            return "0";
        }

        return StringUtils.formatNumber(Integer.parseInt(v));
    }

    /**
     * Delegates to the two-argument findView with rootView as the parent, so it depends on
     * createView having set rootView first.
     */
    private <T extends View> T findView(int id) {
        return findView(rootView, id);
    }

}

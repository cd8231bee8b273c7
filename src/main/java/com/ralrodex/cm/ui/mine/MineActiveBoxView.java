/*
 * Drives the profile header logo. It cycles through a list of head images and their captions when
 * the user touches the logo, or pulls the page to its full pull and lets it return to rest. While
 * an active box is pending, it shows a chest bubble with a countdown instead. setHeadData2 fills
 * the static image and caption lists and restores the saved index, and setActiveBox switches into
 * chest mode. onScrolled and onTouch advance the index through nextHeadIndex and, while a box is
 * pending, count finished switches in shared preferences under "active_finish_num". The data
 * setters expect bindView to have run, because hideBubbles uses the bound views directly.
 */
package com.ralrodex.cm.ui.mine;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.account.view.ProfileView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.LoginUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.ActiveBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean;

import java.util.ArrayList;
import java.util.List;

public class MineActiveBoxView extends ClickBinder implements View.OnTouchListener {
    private View rootView;
    private ProfileView dataProvider;
    private ActiveBoxBean activeBox;

    private ImageView logoView;
    private View markBubble;
    private TextView markText;
    private TextView chestDesText;
    private ImageView chestBubble;
    private ValueAnimator alphaAnimator;

    /**
     * Last head index reported to statistics; starting at -1 means the first real index differs
     * from it and can be reported.
     */
    private int lastState = -1;
    private boolean reachedTop = false; // 是否已到达顶部，让logo只会在到达顶部才发生变化

    /**
     * Sentinel state for changeImgAndText that selects chest mode instead of a head image; being
     * negative, it can never equal a list index.
     */
    private final static int NO_HEAD_INDEX = -1000;
    private final static List<Integer> markResIds = new ArrayList<Integer>();

    /**
     * Feeds the animator's 0..1 value into setMarkAlpha, so the mark bubble and text fade
     * together.
     */
    private ValueAnimator.AnimatorUpdateListener alphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            setMarkAlpha(value);
        }
    };
    static {
        markResIds.add(R.string.bg_my_home_mark_00);
    }

    public MineActiveBoxView(ProfileView dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Each child view is looked up only while its field is still null, so a second call with
     * another root keeps the first views while rootView points to the new root. The alpha animator
     * is recreated on every call.
     */
    public void bindView(View root) {
        rootView = root;

        if (logoView == null) {
            logoView = (ImageView) findView(root, R.id.mine_top_logo);
            // Logo touches go to onTouch, which returns true for every action, so the whole
            // gesture stays with this listener.
            logoView.setOnTouchListener(this);
        }
        if (markBubble == null) {
            markBubble = findView(root, R.id.mark_bubble_img);
        }
        if (markText == null) {
            markText = (TextView) findView(root, R.id.mark_tv);
        }
        if (chestDesText == null) {
            chestDesText = (TextView) findView(root, R.id.treasure_chest_des);
        }
        if (chestBubble == null) {
            chestBubble = (ImageView) findView(root, R.id.treasure_chest_bubble);
        }

        alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.addUpdateListener(alphaListener);
    }

    // 防止频繁触发
    private ClickFilter throttle = new ClickFilter();

    /**
     * The state is either NO_HEAD_INDEX or an index into the parallel lists headImgUrls and
     * headResumes. A statistics event is sent only when the state differs from the last reported
     * one and the throttle is not blocking a fast repeat.
     */
    private void changeImgAndText(int state) {
        if (lastState != state && !throttle.isFastClick()) {
            UmengStatistics.getInstance().personalBackImageClick(getUserSexText());
            lastState = state;
        }
        LogUtils.debug(className, "changeImgAndText(" + state + ")");
        // In chest mode, the countdown comes from getRemainingCount. For example, with 5 heads and
        // 2 stored finishes, the distance is 3: the mark fades to 0, the chest text shows 3 and
        // the chest image loads from activeBox.img. A distance of 0 shows the mark again.
        if (NO_HEAD_INDEX == state) {
            if (CollectionUtils.isEmpty(headImgUrls)) {
                hideBubbles();
                return;
            }
            int distance = getRemainingCount();
            // 在倒数以内
            if (chestDesText != null) {
                if (distance > 0) {
                    setMarkAlpha(0);
                    chestDesText.setVisibility(View.VISIBLE);
                    chestDesText.setText(ViewUtils.formatString(R.string.active_egg_resume, distance));
                    chestBubble.setVisibility(View.VISIBLE);
                    ImgLoader.display(activeBox.img, chestBubble, R.drawable.pic_interaction);
                } else {
                    setMarkAlpha(1);
                    chestDesText.setVisibility(View.INVISIBLE);
                }
            }
            // In chest mode the logo shows the placeholder drawable rather than a head image.
            if (logoView != null &&! CollectionUtils.isEmpty(headImgUrls)) {
                logoView.setImageDrawable(ViewUtils.getDrawable(R.drawable.pic_interaction));
            }
            return;
        } else {
            hideBubbles();
        }

        // When the logo image finishes loading, logoLoadListener passes the bitmap on to
        // applyPalette.
        if (logoView != null &&! CollectionUtils.isEmpty(headImgUrls)) {
            ImgLoader.displayWithListener(CollectionUtils.getItem(headImgUrls, state), logoView,
                    R.drawable.pic_interaction, logoLoadListener);
        }

        if (markText != null) {
            // 异常处理
            if (CollectionUtils.isEmpty(headResumes)) {
                markText.setText(ViewUtils.getString(R.string.bg_my_home_mark_00));
                return;
            }
            String resume;
            // An empty caption at this index falls back to the app name.
            if (StringUtils.isEmpty(headResumes.get(state))) {
                resume = CMApp.getInstance().getString(R.string.app_name);
            } else {
                resume = headResumes.get(state);
            }
            markText.setText(resume);
        }

    }

    /**
     * The palette is generated asynchronously, and the logo background takes the RGB of the
     * vibrant swatch. If there is no vibrant swatch, or the result is not a Bitmap, the background
     * is left as it was.
     */
    private void applyPalette(Object res) {
        if (res instanceof Bitmap) {
            Palette.from((Bitmap) res).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                    if (vibrantSwatch != null) {
                        LogUtils.debug(className, "color : " + vibrantSwatch.getRgb());
                        if (logoView != null) {
                            logoView.setBackgroundColor(vibrantSwatch.getRgb());
                        }
                    }
                }
            });
        }
    }

    /**
     * 当前剩余可唤醒图标数量，负值为0
     */
    public int getRemainingCount() {
        // With no heads the count is 0 and the stored counter is not read. For example, 4 heads
        // and a stored 1 give 3, while a stored 6 gives max(0, -2) = 0.
        int head = getHeadCount();
        if (head <= 0) {
            return 0;
        }
        int finish = SpUtils.getInt("active_finish_num", 0);
        return Math.max(0, head - finish);
    }

    /**
     * Builds the sex label for statistics. Logged-out users get their own label. The stored sex is
     * matched against UserInfoEditor's string codes, and the unknown code or any other value gets
     * the last label.
     */
    private String getUserSexText() {
        if (!LoginUtils.isLoggedIn()) {
            return "未登录";
        }

        switch (UserInfoManager.getUserSex()) {
            case UserInfoEditor.sexMaleValue:
                return "男";
            case UserInfoEditor.sexFemaleValue:
                return "女";
            case UserInfoEditor.sexUnknownValue:
            default:
                return "新物种";
        }
    }

    /**
     * 随着Scroll(滑动)变化出现
     * @param scrolly 滑动距离
     */
    public void onScrolled(int scrolly) {
        // Pulls at or below MIN_PULL_STEP count as 0. reachedTop is set only when the pull equals
        // MAX_PULL exactly. The head switches once the pull then drops back to 0, so a full pull
        // followed by a release gives exactly one switch.
        int pullY = scrolly <= PullMineZoomLayout.MIN_PULL_STEP ? 0 : scrolly;

        if (pullY == PullMineZoomLayout.MAX_PULL) {
            reachedTop = true;
        }
        boolean judge = pullY == 0 && reachedTop;
        LogUtils.debug(className, "judge : " + judge);
        if (judge) {
            int index = nextHeadIndex();
            changeImgAndText(index);
            LogUtils.debug(className, "changeLogoWhenScroll()");

            // Each switch while a box is pending adds one to the stored counter, and the box ends
            // when the counter already equals headCount - 1. For example, with 3 heads the counter
            // goes 0→1, then 1→2, and on the third switch 2 == 2 hides the bubbles, clears
            // boxPending and removes the key. onTouch repeats the same steps.
            if (boxPending) {
                int finishCount = SpUtils.getInt("active_finish_num", 0);
                if (finishCount == getHeadCount() - 1) {
                    hideBubbles();
                    boxPending = false;
                    SpUtils.remove("active_finish_num");
                } else {
                    SpUtils.putInt("active_finish_num", finishCount + 1);
                }
            }

        }

        // The flag is reset at rest, so each later full pull has to reach the top again before it
        // can switch the head.
        if (pullY == 0) {
            reachedTop = false; // 暂时为了，滑动多次
        }

        // scrolly / 2 is integer division before the conversion to float, so odd values round
        // down: 7 gives 3.0. The mark and its bubble move up by half the scroll beyond their -20dp
        // offset.
        float iScroly = scrolly / 2;
        ViewCompat.setTranslationY(markText, ViewUtils.dp2px(-20) - iScroly);
        ViewCompat.setTranslationY(markBubble, ViewUtils.dp2px(-20) - iScroly);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press shows the next head at once. Release or cancel then counts the switch toward the
        // pending box, in the same way as onScrolled.
        int action = MotionEventCompat.getActionMasked(event);
        LogUtils.debug(className, "action : " + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug(className, "onTouch -- ACTION_DOWN");
                int index = nextHeadIndex();
                changeImgAndText(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.debug(className, "onTouch -- ACTION_UP/ACTION_CANCEL");
                if (boxPending) {
                    int finishCount = SpUtils.getInt("active_finish_num", 0);
                    if (finishCount == getHeadCount() - 1) {
                        hideBubbles();
                        boxPending = false;
                        SpUtils.remove("active_finish_num");
                    } else {
                        SpUtils.putInt("active_finish_num", finishCount + 1);
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Static, so the index and both lists are shared by every instance and outlive any single
     * view.
     */
    public static int headIndex = 0;
    private static List<String> headImgUrls = new ArrayList<>();
    private static List<String> headResumes = new ArrayList<>();
    /**
     * Returns the current index and then advances it. At the last index it returns that index and
     * wraps to 0. The returned index is saved under "last_head_index". For example, with size 3
     * the calls return 0, 1, 2, 0. An empty list stores and returns 0. A restored index beyond the
     * end returns the last index.
     */
    private static int nextHeadIndex() {
        LogUtils.debug("jdoe", "DataUtils.isEmptyList(mImgs) = " + CollectionUtils.isEmpty(headImgUrls));
        if (CollectionUtils.isEmpty(headImgUrls)) {
            headIndex = 0;
            SpUtils.putInt("last_head_index", headIndex);
        } else {
            if (headImgUrls.size() - 1 <= headIndex) {
                headIndex = 0;
                SpUtils.putInt("last_head_index", headImgUrls.size() - 1);
                return headImgUrls.size() - 1;
            } else {
                SpUtils.putInt("last_head_index", headIndex);
                return headIndex++;
            }

        }
        return headIndex;

    }

    private void setMarkAlpha(float a) {
        ViewCompat.setAlpha(markBubble, a);
        ViewCompat.setAlpha(markText, a);
    }

    /**
     * Hides the chest text and image and makes the mark fully opaque again. It uses the views
     * without null checks.
     */
    private void hideBubbles() {
        chestDesText.setVisibility(View.INVISIBLE);
        chestBubble.setVisibility(View.INVISIBLE);
        setMarkAlpha(1);
    }

    public View getRootView() {
        return rootView;
    }

    public int getHeadCount() {
        return CollectionUtils.isEmpty(headImgUrls) ? 0 : headImgUrls.size();
    }



    /**
     * Null or empty input only hides the bubbles and keeps the old lists. Otherwise both lists are
     * rebuilt together, skipping null items and items missing an image or a caption, so the same
     * index matches in both. Restoring the saved index before calling nextHeadIndex shows the
     * last-shown head again, or the last head if the list has shrunk.
     */
    public void setHeadData2(List<HeadImgBean> headData) {
        LogUtils.debug("jdoe", "------------- setHeadData() ------------ headData = " + headData);
        if (CollectionUtils.isEmpty(headData)) {
            hideBubbles();
            return;
        }
        headImgUrls.clear();
        headResumes.clear();
        for (HeadImgBean headImgBean : headData) {
            if (headImgBean == null) {
                continue;
            }
            final String img = headImgBean.img;
            final String resume = headImgBean.resume;
            if (StringUtils.isEmpty(img) || StringUtils.isEmpty(resume)) {
                continue;
            }
            headImgUrls.add(img);
            headResumes.add(resume);
        }
        headIndex = SpUtils.getInt("last_head_index", 0);
        changeImgAndText(nextHeadIndex());
    }

    /**
     * True from setActiveBox while the box's state is set, until the switch count completes a
     * cycle of heads.
     */
    private boolean boxPending = false;
    /**
     * The box must be non-null. A false state hides the chest bubble, and a true state enters
     * chest mode through NO_HEAD_INDEX.
     */
    public void setActiveBox(ActiveBoxBean box) {
        activeBox = box;
        boxPending = box.state;
        if (!boxPending) {
            hideBubbles();
            return;
        }

        changeImgAndText(NO_HEAD_INDEX);
    }

    /**
     * Only load completion adds behavior, by tinting the logo background from the loaded bitmap;
     * the other callbacks only call the superclass.
     */
    private com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener logoLoadListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            applyPalette(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }
    };

}

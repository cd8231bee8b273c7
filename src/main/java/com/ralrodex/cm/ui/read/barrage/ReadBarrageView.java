/*
 * Runs the barrage (bullet comment) controls on the comic reading screen as the view side of a
 * BarragePresenter. attachPresenter must run first: it looks up the activity's views, routes
 * clicks here, and installs a list scroll listener. That listener pauses barrages while the finger
 * drags, prefetches when scrolling stops on an image row, and shows the control bar only while the
 * last visible row is an image. Throttled clicks become presenter calls, and presenter callbacks
 * come back through the BarrageView methods. Those methods update the count and switch, the commit
 * layout, and each visible row's item presenter, which is found through the row's view tag.
 * Folding of the control bar depends on unfoldedX, foldedX and controlOffset, which are measured
 * after layout and compared with the bar's current x.
 */
package com.ralrodex.cm.ui.read.barrage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.BookDetailSection;
import com.ralrodex.cm.business.page.reader.ChapterBarrageState;
import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.business.page.reader.barrage.BarragePresenter;
import com.ralrodex.cm.business.page.reader.barrage.BarrageView;
import com.ralrodex.cm.ui.base.GifDialogHelper;
import com.ralrodex.cm.ui.read.ReadActivity;
import com.ralrodex.cm.ui.read.ReadListView;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

import java.util.ArrayList;

/**
 * 漫画阅读弹幕显示
 */
public class ReadBarrageView extends ClickBinder implements BarrageView {
    /**
     * Assigned only in attachPresenter; every listener and callback below dereferences it, so none
     * may run before that call.
     */
    private BarragePresenter presenter;
    private ReadListView listView;
    private BarrageCommitLayout commitLayout;
    private View  controlLayout;//收起按钮区域
    private TextView  countText;//弹幕数量
    private View       controlText;//弹幕收起
    private TextView          publishText;//发射按钮
    private TextView          switchText;//打开、关闭弹幕
    private ImageView          controlIcon;//收起小图标
    /**
     * One instance filters every click that reaches onClick, whichever button it came from.
     */
    private ClickFilter     clickThrottle = new ClickFilter();

    private ReadActivity    activity;

    private ObjectAnimator controlAnimator;  //控制栏位移动画
    private ValueAnimator  iconAnimator;   //小icon闪的动画


    /**
     * Taken from controlLayout.getLeft() once the bar has been laid out; stays 0 until then.
     */
    private int             unfoldedX;//展开状态
    private int             foldedX; //右移收起状态
    /**
     * Set to width / 3.4, so a bar 340 px wide gives 100, and foldedX becomes left + 200.
     */
    private int             controlOffset; //控制按钮偏移的距离

    /**
     * Only keeps the activity; views are resolved later in attachPresenter.
     */
    public ReadBarrageView(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void attachPresenter(final BarragePresenter barragePresenter) {
        presenter = barragePresenter;
        listView = (ReadListView) activity.findView(R.id.read_list);
        commitLayout = (BarrageCommitLayout) activity.findView(R.id.layout_barrage_commit);
        controlLayout = activity.findView(R.id.layout_barrage_control);
        countText = (TextView) activity.findView(R.id.text_barrage_count);
        controlText = activity.findView(R.id.text_barrage_control);
        controlIcon = (ImageView) activity.findView(R.id.barrage_control_icon);
        publishText = (TextView) activity.findView(R.id.text_barrage_publish);
        switchText = (TextView) activity.findView(R.id.text_barrage_switch);

        // The commit layout is bound to the same presenter this view reports to.
        commitLayout.bindPresenter(barragePresenter);
        activity.addCheckable(commitLayout);

        controlText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        switchText.setOnClickListener(this);

        // The cancel and commit buttons inside the commit layout also land in this class's
        // onClick.
        commitLayout.findViewById(R.id.cancel_barrage).setOnClickListener(this);
        commitLayout.findViewById(R.id.commit_barrage).setOnClickListener(this);

        // Must run after listView is assigned above, since it installs a listener on it.
        initDeleteOnLongClick();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState)//手指滑动
                {
                    // A drag while the bar is unfolded makes resetScroll slide it to foldedX; a
                    // folded bar stays put.
                    if(!isFolded()){//非收起状态
                        resetScroll();
                    }
                    presenter.pauseBarrage();
                } else if (SCROLL_STATE_IDLE == scrollState)//空闲状态，预加载
                {
                    // Looks at the adapter item at the last visible position, not the first.
                    Object object = listView.getAdapter().getItem(listView.getLastVisiblePosition());

                    if (object instanceof BarrageRequest) {
                        // The request's avatar value is the key passed to getChapterState, the
                        // same key that refreshChapter compares with chapter ids.
                        String chid = ((BarrageRequest) object).avatar;
                        ChapterBarrageState  state = barragePresenter.getChapterState(chid);
                        presenter.prefetchBarrages(state); //预获取弹幕
                    } else {
                        ReadCardBusiness.getInstance().onReadImgOver();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Index of the last visible item: with firstVisibleItem 4 and 3 visible items,
                // this reads item 6.
                Object object = view.getAdapter().getItem(firstVisibleItem + visibleItemCount - 1);
                boolean imgItem = object instanceof BarrageRequest;

                // The count is refreshed only while the commit layout is GONE.
                if (imgItem && commitLayout.getVisibility() == View.GONE) {
                    String chid = ((BarrageRequest) object).avatar;
                    int count = presenter.getChapterState(chid).getCount();
                    showBarrageCount(count);
                }

                // Runs on every scroll callback, so the bar hides as soon as the last visible row
                // is not a BarrageRequest.
                setControlsVisible(imgItem);
            }
        });
    }

    private void initDeleteOnLongClick() {
        // Without an official login, no long-press listener is installed at all.
        if (!LoginUtils.isOfficial()) return;
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag type is written fully qualified because its simple name clashes with the
                // imported BarragePresenter.
                if (view.getTag() instanceof com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) {
                    com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter item = (com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) view.getTag();
                    final ArrayList<BarrageItemBean> list = item.getBarrages();
                    // An empty list returns false, so that long press is not consumed; every other
                    // path, including rows without this tag, returns true.
                    if (CollectionUtils.isEmpty(list)) return false;
                    showDeleteDialog(list);
                }
                return true;
            }
        });
    }

    /**
     * Two steps: a list dialog shows the barrage contents, and picking one dismisses it and opens
     * a confirmation whose positive button deletes that barrage by id.
     */
    private void showDeleteDialog(final ArrayList<BarrageItemBean> barrages) {
        final MTDialog dialog = new MTDialog(activity);
        dialog.setTitle(R.string.delete_barrage);

        // items keeps the same order as barrages, so a chosen position maps straight back to its
        // BarrageItemBean.
        final String[] items = new String[barrages.size()];
        for (int i = 0; i < barrages.size(); i++) {
            items[i] = barrages.get(i).content;
        }

        dialog.setSingleChoiceItems(items, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MTDialog delDialog = new MTDialog(activity);
                delDialog.setTitle(R.string.delete_barrage);
                delDialog.setMessage(items[position]);
                delDialog.setCancelButton(R.string.cancel);
                delDialog.setPositiveButton(R.string.delete,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the captured list and position, so it deletes the entry that was
                        // tapped in the first dialog.
                        presenter.deleteBarrage(barrages.get(position).id);
                    }
                });
                delDialog.show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick has already run, so only the handling below is skipped for a fast repeat
        // click.
        if (clickThrottle.isFastClick()) return;

        switch (v.getId()) {
            case R.id.cancel_barrage:
                presenter.hideBarrage();
                break;
            case R.id.commit_barrage:
                commitBarrage();
                break;
            case R.id.text_barrage_control:
                presenter.dismissHelp(); //消除引导
                break;
            case R.id.text_barrage_publish:
                // Passes the current section's chapterId, or "" when there is no current section.
                presenter.onChapterShown(getCurrentPageId());
                break;
            case R.id.text_barrage_switch:
                // Toggles based on presenter state rather than on the switch's text or drawable
                // level.
                if (presenter.isEnabled()) {
                    presenter.closeBarrage();
                } else {
                    presenter.openBarrage(getCurrentPageId());
                }
                break;
        }
    }

    private String  getCurrentPageId() {
        BookDetailSection section = activity.getCurrentSection();
        return section != null ? section.chapterId : "";
    }

    private void commitBarrage() {
        // Users who are not logged in get the login screen and nothing is sent.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLogin(activity);
            return;
        }

        // Touch point held by the commit layout; it is tested against on-screen rects from
        // ViewUtils.getRectOnScreen.
        float x = commitLayout.getCurX();
        float y = commitLayout.getCurY();

        int first = listView.getFirstVisiblePosition();
        // Child index i lines up with adapter position first + i.
        int count = listView.getLastVisiblePosition() - first + 1;

        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            Object object = view.getTag();
            if (object instanceof com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) {
                RectF rect = ViewUtils.getRectOnScreen(view);
                if (rect.contains(x, y)) {
                    com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter item = (com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) object;
                    BarrageRequest request = item.getData();

                    // The request's speed value is passed unchanged to sendBarrage.
                    int speed = request.speed;
                    // 位置按图片宽高换算为千分比
                    int px = (int) ((x - rect.left) / rect.width() * 1000f);
                    // For x = 350 on a rect starting at 100 with width 500, px = 250 / 500 * 1000
                    // = 500; py uses top and height the same way, so a point inside the rect maps
                    // into 0..1000.
                    int py = (int) ((y - rect.top) / rect.height() * 1000f);

                    // If that row's barrage view is not enabled, a wait toast is shown instead of
                    // sending.
                    if (item.getBarrageView().isBarrageEnabled()) {
                        presenter.sendBarrage(px, py, speed, commitLayout.getBubbleId(),
                                commitLayout.getUserIcon(), request.avatar);
                    } else {
                        ToastUtils.show(R.string.barrage_commit_wait);
                    }
                }
            }
        }
    }

    @Override
    public void setBarrageVisible(boolean visible) {
        // Level 0 means shown and 1 hidden, applied to both the small icon and the switch's
        // compound drawable; the switch text names the opposite action.
        int level = visible ? 0 : 1;
        controlIcon.setImageLevel(level);
        ViewUtils.getCompoundDrawable(switchText).setLevel(level);
        switchText.setText(visible ? R.string.barrage_close : R.string.barrage_open);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlLayout.setVisibility(View.VISIBLE);
            // foldedX at or below 0 means the bar has not been measured; posting defers the read
            // until after layout, and once foldedX is set later calls skip this.
            if(foldedX <= 0){ //动画需要两个值，如果为0，则重新设置
                controlLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        unfoldedX = controlLayout.getLeft();
                        controlOffset = (int) (controlLayout.getWidth() / 3.4f);
                        foldedX = controlLayout.getLeft() + controlOffset * 2;
                        // The bar starts in the folded position right after measurement.
                        controlLayout.setX(foldedX);
                    }
                });
            }
        } else {
            controlLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshChapter(ChapterBarrageState state) {
        String chapterId = state.getChapterId();
        // Counts for chapters other than the current section are ignored.
        if (chapterId.equals(getCurrentPageId())) {
            showBarrageCount(state.getCount());
        }
    }

    private void showBarrageCount(int count) {
        countText.setText(CountFormatter.formatCount(count));
    }

    @Override
    public void setHelpTipVisible(boolean visible) {
        if(visible) {
            // Built once and reused for as long as the field is non-null.
            if(iconAnimator == null){
                // Eight keyframes give seven equal segments of about 214 ms over 1500 ms: two
                // pulses to 1.2 take the first four (about 857 ms), then the icon rests at 1 for
                // about 643 ms before the loop repeats.
                iconAnimator = ValueAnimator.ofFloat(1f,1.2f,1f,1.2f,1f,1f,1f,1f);
                iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        controlIcon.setScaleX(scale);
                        controlIcon.setScaleY(scale);
                    }
                });
                iconAnimator.setDuration(1500);
                iconAnimator.setStartDelay(500); //icon动画延迟开始
                iconAnimator.setInterpolator(new LinearInterpolator());
                iconAnimator.setRepeatCount(ValueAnimator.INFINITE);
                iconAnimator.setRepeatMode(ValueAnimator.RESTART);
            }

            iconAnimator.start();
        }else if(iconAnimator != null){
            // Hiding cancels the pulse, restores normal scale and drops the animator, so the next
            // show builds a new one.
            iconAnimator.cancel();
            controlIcon.setScaleX(1f);
            controlIcon.setScaleY(1f);
            iconAnimator = null;
        }
    }

    @Override
    public void clearInput() {
        // The list is stopped before the commit layout is shown.
        listView.stopScroll();
        commitLayout.show();
    }

    @Override
    public void resetScroll() {
        // Ignored while a slide is running; a mid-slide x matches neither end, and isFolded would
        // report it as unfolded.
        if(controlAnimator != null && controlAnimator.isRunning()) return;
        boolean isFold = isFolded();
        LogUtils.d(className, "showControlBarAnim isFold:" + isFold);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // Folded goes to unfoldedX and anything else goes to foldedX.
        float endX = isFold? unfoldedX : foldedX;
        controlAnimator = ObjectAnimator.ofFloat(controlLayout, "x", endX);

        AnimatorSet.Builder animatorBuild = animatorSet.play(controlAnimator);

        // Four values give three segments of about 100 ms each: unfolding keeps publish and switch
        // invisible for two thirds and then fades them in; folding fades them out in the first
        // third (the set's decelerate interpolator warps these times).
        ValueAnimator  alphaAnimator = isFold ? ValueAnimator.ofFloat(0, 0, 0, 1) : ValueAnimator.ofFloat
                (1, 0,0, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                publishText.setAlpha(value);
                switchText.setAlpha(value);
            }
        });
        animatorBuild.with(alphaAnimator);

        int offset = controlOffset;
        // Unfolding moves controlText and countText right by 2 × controlOffset, and publish and
        // switch left by one offset; folding reverses this. With an offset of 100 that is +200 and
        // -100.
        float x = controlText.getX() + (isFold ? offset * 2 : - offset * 2);
        animatorBuild.with(ObjectAnimator.ofFloat(controlText, "x", x));

        float curX = countText.getX() + (isFold ? offset * 2 : - offset * 2);
        animatorBuild.with(ObjectAnimator.ofFloat(countText, "x", curX));

        float pubX = publishText.getX() + (isFold ?  - offset : offset);
        animatorBuild.with(ObjectAnimator.ofFloat(publishText, "x", pubX));

        float swiX = switchText.getX() + (isFold ?  - offset : offset);
        animatorBuild.with(ObjectAnimator.ofFloat(switchText, "x", swiX));

        // All six animators start together and share the 300 ms duration and interpolator set
        // above.
        animatorSet.start();
    }

    @Override
    public void showNotice(String tips) {
        GifDialogHelper.showUrgeDialog(activity, tips);
    }

    @Override
    public void showInputDialog(String text) {
        commitLayout.showText(text);
    }

    @Override
    public void clearBarrages() {
        commitLayout.hide();
    }

    @Override
    public void refreshBarrageList() {
        commitLayout.release();
    }

    @Override
    public void setBarrageState(int displayState) {
        // Uses getChildCount, so every attached row whose tag is an item presenter receives
        // displayState.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            Object object = view.getTag();
            if (object instanceof com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) {
                ((com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) object).onStatusChanged(displayState);
            }
        }
    }

    @Override
    public void addBarrageItem(BarrageItemBean item, String chapterId) {
        // A null item is ignored.
        if (item == null)
        {
            return;
        }
        int imgSeq = item.imgSeq;
        // imgSeq is matched against visible rows only; if no visible row matches, the item is
        // dropped.
        com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter ip = findBarrageItemView(imgSeq, chapterId);
        if(ip != null){
            ip.addBarrage(item);
        }
    }

    /**
     * Returns the first visible row whose request speed equals position and whose avatar equals
     * chapterId, or null.
     */
    private com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter findBarrageItemView(int position, String chapterId) {
        int first = listView.getFirstVisiblePosition();
        int count = listView.getLastVisiblePosition() - first + 1;

        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            Object object = view.getTag();
            if (object instanceof com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) {
                com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter item = (com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter) object;
                BarrageRequest request = item.getData();
                if (request.speed == position && request.avatar.equals(chapterId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private boolean isFolded() {
        // x is truncated to int before comparing, so any position other than exactly foldedX
        // counts as unfolded.
        return (int)controlLayout.getX() == foldedX;
    }
}

/*
 * Lets the reader compose one barrage and place it on the page. bindPresenter wires the input
 * helper, child views and gesture detector, and starts an asynchronous fetch of the user's bubble
 * style. show opens the text input; showText swaps it for a preview bubble at a random horizontal
 * spot, which the user can then drag. The drag position lives in curX/curY, is clamped to this
 * layout, and is applied by layoutViews, with the operation panel following the bubble. Callers
 * read getCurX, getCurY, getUserIcon and getBubbleId when submitting. bindPresenter must run
 * before show, showText or any touch, because it creates the fields those use.
 */
package com.ralrodex.cm.ui.read.barrage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.barrage.BarragePresenter;
import com.ralrodex.cm.ui.comment.CommentInputHelper;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.ui.activity.Checkable2;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BarrageBubble;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Random;

/**
 * 提交弹幕的布局
 */
public class BarrageCommitLayout extends RelativeLayout implements
        GestureDetector.OnGestureListener, Checkable2 {

    private final String TAG = getClass().getSimpleName();

    private CommentInputHelper commentInput;
    private BarragePresenter presenter;
    private GestureDetector gestureDetector;

    /**
     * Top-left of the preview text view in this layout's coordinates. randomizeX sets it, moveTo
     * changes it during a drag, and layoutViews applies it.
     */
    private float curX, curY;
    private TextView contentTv;
    private View optLayout;
    private View promptView,cursorView;
    private int optTopMargin; //操作区顶部离气泡的距离
    /**
     * Set by the first drag and cleared by hide. While it is true, every onLayout pass re-applies
     * the dragged positions through layoutViews.
     */
    private boolean scrolled = false;
    /**
     * Stays null until loadUserInfo's chain delivers a value, and stays null if that chain fails.
     * applyBubble, hasAvatar and getBubbleId then fall back to the default look and an empty id.
     */
    private BarrageBubble bubble;
    private String userIcon;
    private ImageView userFaceImg;

    public BarrageCommitLayout(Context context) {
        super(context);
    }

    public BarrageCommitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageCommitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindPresenter(BarragePresenter presenter) {
        this.presenter = presenter;
        // findViewById here requires that the children are already inflated when bindPresenter is
        // called. Input is capped at 20 characters.
        this.commentInput = new CommentInputHelper(findViewById(R.id.edit_submit_layout));
        this.commentInput.setBusiness(presenter);
        this.commentInput.setMaxLength(20);
        this.commentInput.setHint(R.string.barrage_edit_hint);

        cursorView = findViewById(R.id.img_cursor);
        contentTv = findViewById(R.id.barrage_content_tv);
        optLayout = findViewById(R.id.layout_opt);
        promptView = findViewById(R.id.barrage_prompt_text);
        userFaceImg = findViewById(R.id.barrage_user_face_img);
        gestureDetector = new GestureDetector(getContext(), this);
        // With long press disabled, a press that is held before dragging is still reported through
        // onScroll instead of being treated as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        optTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.barrage_opt_top);
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    @SuppressLint("CheckResult")
    private void loadUserInfo() {
        // Fetches user info, then that user's identity, then maps the identity's barrageFrameId to
        // bubble data, and stores the result on the main thread. An identityId of 0 throws inside
        // flatMap, which ends the chain with an error, so bubble and userIcon keep their previous
        // values. userIcon is assigned on the background thread before the identity request is
        // made.
        ApiServices.getUserApi()
                .getInfo()
                .loadOnBackground()
                .flatMap(new Function<UserInfoBean, Single<UserIdentityBean>>() {
                    @Override
                    public Single<UserIdentityBean> apply(UserInfoBean userInfoBean) throws Exception {
                        if (userInfoBean.identityId == 0) {
                            throw new RuntimeException();
                        }
                        userIcon = userInfoBean.userIcon;
                        return ApiServices.getConfigApi().getIdentity(userInfoBean.identityId).loadOnBackground();
                    }
                })
                .map(new Function<UserIdentityBean, BarrageBubble>() {
                    @Override
                    public BarrageBubble apply(UserIdentityBean userIdentityBean) throws Exception {
                        // The numeric frame id becomes a string key through concatenation with an
                        // empty string.
                        return BarrageBubbleMgr.INSTANCE
                                .getBubbleData("" + userIdentityBean.barrageFrameId);
                    }
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<BarrageBubble>() {
                    @Override
                    public void accept(BarrageBubble barrageBubble) throws Exception {
                        bubble = barrageBubble;
                    }
                });
    }

    public void show() {
        // Returning early on repeat calls keeps an already open input or preview from being reset.
        // The preview views stay hidden until showText.
        if (this.getVisibility() == View.VISIBLE) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        contentTv.setVisibility(View.GONE);
        this.userFaceImg.setVisibility(GONE);
        optLayout.setVisibility(View.GONE);
        this.commentInput.showInput();

        applyBubble();
    }

    protected void applyBubble() {
        // Uses the default background and white text when no bubble has loaded or the bubble has
        // no bitmap.
        if (bubble == null || bubble.getBitmap() == null) {
            contentTv.setBackgroundResource(R.drawable.barrage_text_bg);
            this.contentTv.setTextColor(Color.WHITE);
        } else {
            BarrageBgDrawable bg = new BarrageBgDrawable(getResources(), bubble.getBitmap());
            contentTv.setBackground(bg);
            contentTv.setTextColor(bubble.getTextColor());
        }
    }

    public void hide() {
        // Cleared even when the layout is already hidden, so onLayout stops re-positioning until
        // the next drag.
        scrolled = false;
        if (this.getVisibility() == View.VISIBLE) {
            this.commentInput.dismiss();
            this.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrolled) {
            layoutViews();
        }
    }

    public void showText(String text) {
        this.commentInput.setVisible(false);
        this.contentTv.setText(text);
        // The preview views are made INVISIBLE rather than VISIBLE so they still get measured and
        // laid out while unseen. The posted runnable runs after that layout, when contentTv has
        // its real size, so randomizeX and layoutViews see the actual width before the views are
        // revealed. The prompt and cursor stay up until the first touch, where onDown hides them.
        this.contentTv.setVisibility(View.INVISIBLE);
        this.optLayout.setVisibility(View.INVISIBLE);
        this.cursorView.setVisibility(View.VISIBLE);
        this.promptView.setVisibility(View.VISIBLE);
        final boolean showAvatar = hasAvatar();
        if(showAvatar) {
            userFaceImg.setVisibility(View.INVISIBLE);
            ImgLoader.display(userIcon, userFaceImg, R.drawable.default_img_user_icon);
        }
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                randomizeX();
                layoutViews();
                contentTv.setVisibility(View.VISIBLE);
                optLayout.setVisibility(View.VISIBLE);
                if(showAvatar) {
                    userFaceImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean hasAvatar() {
        // Type 1 bubbles show the user's avatar next to the text. BarrageDisplayView tests the
        // same type.
        return bubble != null && bubble.getType() == 1;
    }

    private void randomizeX() {
        RectF rcText = ViewUtils.getViewRect(contentTv);
        // Picks x in [0, layoutWidth - textWidth) and a fixed top taken from a dimension. For
        // example, a 1080-wide layout and 300-wide text give an x from 0 to 779. Random.nextInt
        // needs a positive bound, so when the text is as wide as the layout or wider, the zero or
        // negative difference is used as x directly.
        int maxWidth = (int) (getWidth() - rcText.width());
        curX = maxWidth > 0 ? new Random().nextInt(maxWidth) : maxWidth;
        curY = getContext().getResources().getDimensionPixelSize(R.dimen.barrage_text_top);
    }

    private void layoutViews() {
        // Rectangles come from the views' current sizes. The panel is centred under the text,
        // optTopMargin below it. For example, text at (100,200) that is 300 wide has centerX 250,
        // so a 200-wide panel gets left 150.
        final RectF rcText = ViewUtils.getViewRect(contentTv);
        RectF rcOpt = ViewUtils.getViewRect(optLayout);

        rcText.offsetTo(curX, curY);
        rcOpt.offsetTo(rcText.centerX() - rcOpt.width() / 2, rcText.bottom + optTopMargin);

        //当位于屏幕底部时, 弹出框出现在上方
        if (rcOpt.bottom > getHeight()) {
            // Places the panel above the text, leaving the same optTopMargin gap, when it would
            // otherwise extend past the layout's bottom edge.
            float topMargin = rcText.top - rcOpt.height() - optTopMargin;
            rcOpt.offsetTo(rcOpt.left, topMargin);
        }

        //防止显示在屏幕外
        if (rcOpt.left < 0) {
            rcOpt.offsetTo(0, rcOpt.top);
        }
        if (rcOpt.right > getWidth()) {
            rcOpt.offsetTo(getWidth() - optLayout.getWidth(), rcOpt.top);
        }

        contentTv.setX(curX);
        contentTv.setY(curY);

        if(userFaceImg.getVisibility() != GONE) {
            // The avatar sits 1dp left of the text's x and shares its top.
            userFaceImg.setX(curX - ViewUtils.dp2px(1.0f));
            userFaceImg.setY(curY);
        }

        optLayout.setX(rcOpt.left);
        optLayout.setY(rcOpt.top);
    }

    public float clamp(float value, float min, float max) {
        // Applies max before min, so when min > max the result is min. For example, clamp(5, 10,
        // 0) gives 10.
        value = Math.min(value, max);
        value = Math.max(value, min);
        return value;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children receive each event first, then the gesture detector sees every event. Returning
        // true keeps the whole gesture stream coming to this layout. touchConsumed records whether
        // the detector handled the current event (true while scrolling), and onInterceptTouchEvent
        // uses it to take later events away from the children.
        super.dispatchTouchEvent(event);
        touchConsumed = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On finger up, the panel's dimming is undone and interception stops for the next
            // gesture.
            optLayout.animate().alpha(1);
            touchConsumed = false;
        }
        return true;
    }

    private boolean touchConsumed;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) || touchConsumed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The first touch removes the one-time prompt and cursor. The panel is dimmed to 0.6 until
        // finger up. Returning false leaves touchConsumed false on the down event, so children
        // still receive it.
        if (promptView.getVisibility() == VISIBLE) {
            cursorView.setVisibility(GONE);
            promptView.setVisibility(GONE);
        }
        optLayout.animate().alpha(0.6f);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (!scrolled) {
            scrolled = true;
        }
        // dx and dy are the previous position minus the current one, so subtracting them moves the
        // bubble with the finger. Returning true sets touchConsumed, so the children lose the rest
        // of the drag.
        moveTo(curX - dx, curY - dy);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling adds no motion, so the bubble stays where the last scroll left it.
        return true;
    }

    /**
     * 移动弹幕
     */
    private void moveTo(float x, float y) {
        // Keeps the whole text view inside the layout. A change under 0.1px on both axes skips
        // requestLayout. Any other change triggers onLayout, which calls layoutViews because
        // onScroll has set scrolled.
        x = clamp(x, 0, getWidth() - contentTv.getWidth());
        y = clamp(y, 0, getHeight() - contentTv.getHeight());
        boolean moved = Math.abs(curX - x) > 0.1f || Math.abs(curY - y) > 0.1f;
        curX = x;
        curY = y;
        if (moved) {
            requestLayout();
        }
    }

    public void release() {
        // Detaches the input helper from its business supplier.
        commentInput.setBusinessSupplier(null);
    }

    public float getCurX() {
        return curX;
    }

    public float getCurY() {
        return curY;
    }

    public String getUserIcon() {
        return userIcon;
    }

    @Override
    public boolean isChecked() {
        //如果在输入也要隐藏
        if (this.getVisibility() == VISIBLE) {
            presenter.hideBarrage();
            return true;
        }
        return false;
    }

    public String getBubbleId() {
        // Empty string while no bubble has loaded.
        return bubble == null ? "" : bubble.getBarrageFrameId();
    }
}

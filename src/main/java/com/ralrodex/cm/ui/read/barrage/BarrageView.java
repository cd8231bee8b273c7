/*
 * Shows comment bubbles laid over the view. setBarrageList sorts the items by screen quarter, then
 * a chain of delayed runnables reveals one more item every 800 ms. Each newly revealed item gets a
 * FadeAnimation that holds it at high alpha for 1.5 s and then dims it to a resting alpha; onDraw
 * looks that alpha up by the item's position. Items added through addInstantBarrage are drawn on
 * top at start alpha with no fade. resetState clears both lists, the waiting runnable and all
 * fades, and runs before every new list and on hide.
 */
package com.ralrodex.cm.ui.read.barrage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;

public class BarrageView extends View {
    private static final String logTag = "BarrageView";
    /**
     * 开始透明度
     */
    private static final int ALPHA_START = 229;
    /**
     * 结束透明度
     */
    private static final int ALPHA_END = 102;
    /**
     * 弹幕项目循环时间
     */
    private static final int ITEM_INTERVAL_MS = 800;
    /**
     * 弹幕项目渐变开始前的的延时时间
     */
    private static final int FADE_DELAY_MS = 1500;
    /**
     * 弹幕列表数据
     */
    private ArrayList<BarrageItemBean> shownItems = new ArrayList<>();
    /**
     * 瞬时弹幕项
     */
    private ArrayList<BarrageItemBean> instantItems = new ArrayList<>();
    /**
     * 透明度变化列表
     */
    private SparseArray<FadeAnimation> fadeAnimations = new SparseArray<>();

    /**
     * Height in pixels of every bubble's background; the width instead follows each item's text.
     */
    private int textHeight;
    /**
     * 文字大小
     */
    private int textSize;
    /**
     * 文字水平方向边距
     */
    private int textPaddingLr;
    private int bgColor;

    /**
     * Both paints are created lazily and shared by all items, so each getter sets the alpha again
     * before every draw.
     */
    private TextPaint textPaint;
    private Paint bgPaint;

    /**
     * 当前列表中的位置
     */
    private int currentIndex;
    /**
     * 等待中的下一步
     */
    private Runnable pendingStep;


    public BarrageView(Context context) {
        super(context);
        initDimensions();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    /**
     * Called from each constructor to read padding, bubble height and text size once; the paints
     * pick up textSize and bgColor when they are first created.
     */
    private void initDimensions() {
        Resources resources = getResources();
        textPaddingLr = resources.getDimensionPixelSize(R.dimen.barrage_text_padding_lr);
        textHeight = resources.getDimensionPixelSize(R.dimen.barrage_text_h);
        textSize = resources.getDimensionPixelSize(R.dimen.standard_text_size_smaller);
        bgColor = ViewUtils.getColor(R.color.barrage_text_bg_color);
    }

    /**
     * 设置弹幕项目列表
     * @param list
     */
    public void setBarrageList(ArrayList<BarrageItemBean> list) {
        // Clears the previous sequence first, so a new list always starts at its first item with
        // no leftover runnable or fade.
        resetState();
        if (CollectionUtils.isEmpty(list)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            //按照坐标分板块排布
            shownItems = arrangeByQuadrant(list);
            // Starts the reveal chain; visibility must already be VISIBLE here, because
            // scheduleNextItem hides everything otherwise.
            scheduleNextItem();
        }
    }

    /**
     * 按弹幕位置获取排序后的弹幕列表
     * @param originList
     * @return
     */
    private ArrayList<BarrageItemBean> arrangeByQuadrant(ArrayList<BarrageItemBean> originList) {
        // Coordinates run 0 to 1000 with the origin at top left; 500 splits each axis, so a point
        // exactly on 500 counts as right or bottom.
        ArrayList<BarrageItemBean> listLT = new ArrayList<>();//左上
        ArrayList<BarrageItemBean> listRT = new ArrayList<>();//右上
        ArrayList<BarrageItemBean> listRB = new ArrayList<>();//右下
        ArrayList<BarrageItemBean> listLB = new ArrayList<>();//左下

        ArrayList<BarrageItemBean> result = new ArrayList<>();

        for (BarrageItemBean bean : originList) {
            int x = bean.x;
            int y = bean.y;
            /**
             * 横纵坐标的数值:
             * 坐标系原点在左上
             * 横坐标x的范围是0~1000，从左往右依次增大。
             * 纵坐标y的范围是0~1000，从上往下依次增大。
             */
            if (y < 500) {
                if (x < 500) {
                    listLT.add(bean);
                } else {
                    listRT.add(bean);
                }
            } else {
                if (x < 500) {
                    listLB.add(bean);
                } else {
                    listRB.add(bean);
                }
            }
        }

        // count is the size of the largest quarter, so the loop deals items round-robin in the
        // order top-left, top-right, bottom-right, bottom-left, skipping quarters already used up.
        // Example: quarters of sizes 2, 1, 0, 1 give LT0, RT0, LB0, LT1.
        int count = listLT.size();
        count = Math.max(count, listRT.size());
        count = Math.max(count, listRB.size());
        count = Math.max(count, listLB.size());
        for (int i = 0; i < count; i++) {
            if (listLT.size() > i) {
                result.add(listLT.get(i));
            }
            if (listRT.size() > i) {
                result.add(listRT.get(i));
            }
            if (listRB.size() > i) {
                result.add(listRB.get(i));
            }
            if (listLB.size() > i) {
                result.add(listLB.get(i));
            }
        }
        return result;
    }

    /**
     * 添加立刻播放的弹幕
     * @param bean
     */
    public void addInstantBarrage(BarrageItemBean bean) {
        // Null is ignored; instant items are drawn at once at start alpha and stay until the next
        // reset.
        if (bean != null) {
            setVisibility(View.VISIBLE);
            instantItems.add(bean);
            invalidate();
        }
    }

    /**
     * 处理当前弹幕项目，循环跳下条弹幕项目
     */
    private void scheduleNextItem() {
        // A view that is not visible ends the sequence and clears all state.
        if (getVisibility() != View.VISIBLE) {
            hideBarrages();
        } else {
            // On the first call the item at index 0 is revealed immediately; later items follow
            // one per ITEM_INTERVAL_MS.
            if (currentIndex == 0) {
                currentIndex++;
                startItemFade();
            }
            // Kept in pendingStep so resetState can remove it. Each run reveals one more item and
            // reschedules only while currentIndex is below the list size; for three items the
            // index becomes 1 at once, 2 after 800 ms and 3 after 1600 ms, and the chain stops.
            postDelayed(pendingStep = new Runnable() {
                @Override
                public void run() {
                    // If the view was hidden while this step waited, nothing is revealed and the
                    // chain ends.
                    if (getVisibility() == View.VISIBLE) {
                        currentIndex++;
                        startItemFade();
                        if (currentIndex < shownItems.size()) {
                            scheduleNextItem();
                        }
                    }
                }
            }, ITEM_INTERVAL_MS);
        }
    }

    /**
     * 开启Item出现的渐变动画
     **/
    private void startItemFade() {
        // currentIndex counts revealed items, so the newest one sits at currentIndex - 1, and its
        // fade is stored under that position.
        int index = currentIndex - 1;
        fadeAnimations.put(index, new FadeAnimation());
        invalidate();
    }

    /** 隐藏弹幕 */
    public void hideBarrages() {
        resetState();
        setVisibility(View.GONE);
    }

    /** 重置数据 */
    private void resetState() {
        // shownItems only ever holds the list built by arrangeByQuadrant or the initial empty one,
        // so clearing it never touches the caller's list.
        instantItems.clear();
        shownItems.clear();
        currentIndex = 0;
        // Removes a waiting step so an old chain cannot keep advancing currentIndex over the new
        // list.
        removeCallbacks(pendingStep);
        cancelAnimations();
        invalidate();
    }

    /** 取消透明度变化动画 */
    private void cancelAnimations() {
        // Running animators are cancelled before the map is cleared so their update listeners stop
        // redrawing.
        int size = fadeAnimations.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                fadeAnimations.valueAt(i).cancelAnimation();
            }
            fadeAnimations.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制逐个出现的弹幕
        int size = Math.min(currentIndex, shownItems.size());
        // Draws the revealed items, at most currentIndex of them and never past the list end, each
        // with the alpha of its own fade.
        for (int i = 0; i < size; i++) {
            BarrageItemBean bean = shownItems.get(i);
            drawBarrage(canvas, bean, getItemAlpha(i));
        }
        //绘制立刻出现的弹幕
        for (BarrageItemBean item : instantItems) {
            drawBarrage(canvas, item, ALPHA_START);
        }
    }

    /**
     * An item with no fade entry is drawn at the resting ALPHA_END.
     */
    private int getItemAlpha(int index) {
        FadeAnimation animation = fadeAnimations.get(index);
        return animation == null ? ALPHA_END : animation.getCurrentAlpha();
    }

    /**
     * 绘制弹幕项
     */
    private void drawBarrage(Canvas canvas, BarrageItemBean item, int itemAlpha){
        String content = item.content;
        // Maps the 0 to 1000 coordinates onto view pixels: x = 500 on a 1080 px wide view gives
        // 540. That point becomes the bubble's top-left corner, not its center.
        int startCenterX = getWidth() * item.x/ 1000;
        int startCenterY = getHeight() * item.y / 1000;
        Paint textPaint = getTextPaint(itemAlpha);
        Rect bounds = new Rect();
        textPaint.getTextBounds(content, 0, content.length(), bounds);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Bubble width is the measured text width plus the padding on both sides.
        int w = textPaddingLr + bounds.width() + textPaddingLr;
        RectF rectF;
        rectF = new RectF(startCenterX, startCenterY, startCenterX + w, startCenterY + textHeight);
        //调整位置，防止滑出屏幕
        float left = startCenterX;
        float top = startCenterY;
        // Moves the bubble back inside the canvas without resizing it: one that would pass the
        // right edge is shifted left until its right side meets it, and the bottom is handled the
        // same way.
        if (rectF.left < 0) {
            left = 0;
        } else if (rectF.right >canvas.getWidth()) {
            left = canvas.getWidth() - rectF.width();
        }
        if (rectF.top < 0) {
            top = 0;
        } else if (rectF.bottom > canvas.getHeight()) {
            top = canvas.getHeight() - rectF.height();
        }
        rectF.offsetTo(left, top);
        //画圆角矩形背景
        canvas.drawRoundRect(rectF, textPaddingLr, textPaddingLr, getBgPaint(itemAlpha));
        //居中画文字
        float centerY = (rectF.top + rectF.bottom - metrics.top - metrics.bottom) / 2;
        // The baseline is placed so the font's top-to-bottom box is centered between the rect's
        // top and bottom; the text starts one padding in from the left edge.
        canvas.drawText(content, rectF.left + textPaddingLr, centerY, textPaint);
    }
    private Paint getTextPaint(int alpha){
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
        }
        textPaint.setAlpha(alpha);
        return textPaint;
    }

    private Paint getBgPaint(int alpha){
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            bgPaint.setStyle(Paint.Style.FILL);
        }
        bgPaint.setAlpha(alpha);
        return bgPaint;
    }

    /**
     * 弹幕项的透明度动画
     */
    private class FadeAnimation {
        /**
         * Starts at full start alpha so the item shows strongly until the delayed fade begins.
         */
        private int alpha = ALPHA_START;
        private ValueAnimator animator;

        public FadeAnimation() {
            startAnimation();
        }

        /**
         * The null check builds and starts the animator once per instance; the constructor already
         * calls this.
         */
        public void startAnimation() {
            if (animator == null) {
                LogUtils.debug(logTag, "startAnim" + toString());
                animator = ValueAnimator.ofInt(ALPHA_START, ALPHA_END);
                // After FADE_DELAY_MS the alpha falls from ALPHA_START to ALPHA_END over 200 ms,
                // each frame storing the value and redrawing the view.
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        alpha = (int)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.setStartDelay(FADE_DELAY_MS);
                animator.start();
            }
        }

        public void cancelAnimation() {
            if (animator != null) {
                animator.cancel();
            }
        }

        public int getCurrentAlpha() {
            return alpha;
        }
    }
}

/*
 * Draws submitted barrages straight onto the canvas. Items passed to setBarrages appear one at a
 * time, every STEP_DELAY_MS. Each one starts at ACTIVE_ALPHA and fades to IDLE_ALPHA after a hold
 * of START_DELAY_MS. Items passed to addBarrage are drawn at ACTIVE_ALPHA on top of the others.
 * Positions are per-mille of the view size. Each bubble is a background drawable with text and,
 * for type 1 bubbles, a circular avatar taken from an LRU cache that is filled asynchronously.
 * reset cancels the pending step and every fade.
 */
package com.ralrodex.cm.ui.read.barrage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BarrageBubble;

import java.util.ArrayList;

/**
 * 用于显示已提交弹幕的控件
 */
public class BarrageDisplayView extends View {
    private static final String TAG = "BarrageDisplayView";

    private static final int START_DELAY_MS = 1500; //悬停时长
    private static final int IDLE_ALPHA = 0x66; //非显示态透明度
    private static final int ACTIVE_ALPHA = 0xe5;
    private static final int STEP_DELAY_MS = 800; //每条弹幕之间的延迟

    public BarrageDisplayView(Context context) {
        super(context);
        initPaints();
    }

    public BarrageDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BarrageDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 所有弹幕项
     */
    private ArrayList<BarrageItemBean> allItems = new ArrayList<>();

    /**
     * 新增的弹幕
     */
    private ArrayList<BarrageItemBean> liveItems = new ArrayList<>();

    /**
     * 按索引保存透明度动画
     */
    private SparseArray<AlphaAnimator> alphaAnimators = new SparseArray<>();
    private int showCount; //已显示的项数
    private Runnable pendingStep; //等待中的下一步
    private int textSize; //弹幕文字大小
    private TextPaint textPaint;

    private Paint bubblePaint;
    private int bubbleSize;
    /**
     * Avatar bitmaps keyed by icon URL. LruCache's default sizing counts entries, so at most 20
     * are kept.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Shared paint that each avatar draw reconfigures.
     */
    private Paint iconPaint = new Paint();

    private void initPaints() {
        textSize = getResources().getDimensionPixelSize(R.dimen.standard_text_size_big);
        // bubbleSize is both the avatar circle's diameter and the size of the requested thumbnail.
        bubbleSize = ViewUtils.dp2px(30);
        bitmapCache = new LruCache<>(20);
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setDither(true);
    }

    public BitmapShader createShader(Bitmap bitmap) {
        // Falls back to the default user icon when the avatar has not loaded yet, or has been
        // evicted.
        if (bitmap == null) {
            BitmapDrawable d = (BitmapDrawable) ViewUtils.getDrawable(R.drawable.default_img_user_icon);
            bitmap = d.getBitmap();
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the bitmap by width to the circle's diameter. For example, a 90px-wide bitmap
        // with bubbleSize 60 gets ratio 0.667. CLAMP extends the edge pixels if the scaled height
        // is shorter than the circle.
        float ratio = bubbleSize * 1.0f / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    public void setBarrages(ArrayList<BarrageItemBean> barrages) {
        // reset first, so a previous sequence's pending step and fades do not carry over. A null
        // or empty list hides the view.
        reset();
        if (CollectionUtils.isEmpty(barrages)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // The list is copied, but the items are shared with the caller. Setting mIsShow to true
        // undoes any earlier overlap hiding.
        allItems = new ArrayList<>(barrages);
        for (BarrageItemBean anAllItems : allItems) {
            anAllItems.mIsShow = true;
            loadUserIcon(anAllItems);
        }
        scheduleNext();
    }

    private RectF getBubbleRect(BarrageItemBean item) {
        // Computed once and cached on the item, so the view size at the first call fixes the rect.
        // The 0x7f paint is used only to measure. Unlike drawBarrage, this rect is not clamped to
        // the view.
        if (item.mBgRect != null) {
            return item.mBgRect;
        }

        // Per-mille coordinates: a width of 1080 and x = 250 give 270.
        int curX = getWidth() * item.x / 1000;
        int curY = getHeight() * item.y / 1000;

        Paint paint = getTextPaint(0x7f);
        Rect rcText = new Rect();
        String text = item.content;
        paint.getTextBounds(text, 0, text.length(), rcText);

        BarrageBubble bubble = BarrageBubbleMgr.INSTANCE.getBubbleData(item.barrageFrameId);
        Drawable bg = getBubbleDrawable(bubble);
        Rect rcPadding = new Rect();
        bg.getPadding(rcPadding);

        int textWidth = rcText.width() + rcPadding.left + rcPadding.right;
        return item.mBgRect = new RectF(curX, curY, curX + textWidth, curY + bg.getIntrinsicHeight());
    }

    public void addBarrage(BarrageItemBean item) {
        // Live items skip the step sequence and the overlap hiding, and are drawn on every frame.
        if (item == null) {
            return;
        }
        loadUserIcon(item);
        setVisibility(VISIBLE);
        liveItems.add(item);
        invalidate();
    }

    /**
     * 等待调度下一个新动画
     */
    private void scheduleNext() {
        // A view that is not visible clears everything and stops. The first call reveals item 0 at
        // once by moving showCount from 0 to 1. Each posted step reveals the next item and
        // reschedules while showCount < size. With three items: item 0 at 0ms, item 1 at 800ms,
        // item 2 at 1600ms, then stop because 3 < 3 is false. The step is kept in pendingStep so
        // reset can remove it.
        if (this.getVisibility() != VISIBLE) {
            clear();
            return;
        }
        if (showCount == 0) {
            ++showCount;
            advanceAnimator();
        }
        this.postDelayed(pendingStep = new Runnable() {
            @Override
            public void run() {
                if (BarrageDisplayView.this.getVisibility() != VISIBLE) {
                    return;
                }
                ++showCount;
                advanceAnimator();
                if (showCount < allItems.size()) {
                    scheduleNext();
                }
            }
        }, STEP_DELAY_MS);
    }

    private void advanceAnimator() {
        // showCount - 1 is the index of the item just revealed.
        alphaAnimators.put(showCount - 1, new AlphaAnimator());
        invalidate();
    }

    public void clear() {
        reset();
        setVisibility(GONE);
    }

    private void reset() {
        // Clears the list setBarrages later replaces with a new one, and resets the step counter
        // so the next sequence starts at item 0.
        liveItems.clear();
        allItems.clear();

        showCount = 0;
        removeCallbacks(pendingStep);
        releaseAnimators();
        invalidate();
    }

    private void releaseAnimators() {
        // Cancelling stops further invalidate calls from running fades before the animators are
        // dropped.
        final int count = alphaAnimators.size();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            alphaAnimators.valueAt(i).cancel();
        }
        alphaAnimators.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Works on copies of both lists. The overlap pass runs against the newest revealed item
        // before anything is drawn.
        ArrayList<BarrageItemBean> items = new ArrayList<>(allItems);
        final int size = Math.min(showCount, items.size());
        hideOverlapping(items, size - 1);
        for (int i = 0; i < size; ++i) {
            BarrageItemBean item = items.get(i);
            drawBarrage(canvas, item, getAlphaAt(i));
        }

        items = new ArrayList<>(liveItems);
        for (BarrageItemBean item : items) {
            drawBarrage(canvas, item, ACTIVE_ALPHA);
        }
    }

    /**
     * 隐藏与后续重叠的控件
     */
    private void hideOverlapping(ArrayList<BarrageItemBean> items, int lastIndex) {
        // Runs only when at least three items are revealed. For each earlier visible item whose
        // rect meets the newest item's rect, it takes the shared region and looks through the
        // items between them. If that region also meets one of those items, the earlier item's
        // mIsShow is set false, and it stays hidden until setBarrages resets it.
        if (lastIndex < 2) {
            return;
        }
        RectF rcLast = getBubbleRect(items.get(lastIndex));
        for (int i = 0; i < lastIndex - 1; ++i) {
            BarrageItemBean thatItem = items.get(i);
            if (!thatItem.mIsShow) { //已经是隐藏的了
                continue;
            }
            final RectF rcThat = getBubbleRect(thatItem);
            if (RectF.intersects(rcLast, rcThat)) {
                //计算与后续项的重叠, 隐藏与其重叠区相交的项
                RectF rcNext = new RectF(Math.max(rcLast.left, rcThat.left), Math.max(rcLast.top, rcThat.top),
                        Math.min(rcLast.right, rcThat.right), Math.min(rcLast.bottom, rcThat.bottom));

                //隐藏与其重叠的Tips
                for (int j = i + 1; j < lastIndex; ++j) {
                    BarrageItemBean item = items.get(j);
                    if (!thatItem.mIsShow) {
                        continue;
                    }
                    if (!rcNext.intersect(getBubbleRect(item))) {
                        continue;
                    }
                    thatItem.mIsShow = false;
                    break;
                }
            }
        }
    }

    private int getAlphaAt(int index) {
        // Indices with no animator are drawn at IDLE_ALPHA.
        AlphaAnimator animator = alphaAnimators.get(index);
        if (animator == null) {
            return IDLE_ALPHA;
        }
        return animator.getAlpha();
    }

    private void drawBarrage(Canvas canvas, BarrageItemBean item, int alpha) {
        if (!item.mIsShow) {
            return;
        }

        BarrageBubble bubble = BarrageBubbleMgr.INSTANCE.getBubbleData(item.barrageFrameId);
        // Recomputes the rect on every draw instead of using mBgRect, so the result can be clamped
        // to the canvas. A bubble past an edge is shifted back inside.
        int curX = getWidth() * item.x / 1000;
        int curY = getHeight() * item.y / 1000;

        Paint paint = getTextPaint(alpha);
        Rect rcText = new Rect();
        String text = item.content;
        paint.getTextBounds(text, 0, text.length(), rcText);
        if (bubble != null) {
            paint.setColor(bubble.getTextColor());
        }

        // The background's padding insets the text, and the bubble's width is the text width plus
        // the left and right padding.
        Drawable bg = getBubbleDrawable(bubble);
        Rect rcPadding = new Rect();
        bg.getPadding(rcPadding);
        int textWidth = rcText.width() + rcPadding.left + rcPadding.right;
        RectF rcBg = new RectF(curX, curY, curX + textWidth, curY + bg.getIntrinsicHeight());

        //防止显示在屏幕外
        if (rcBg.left < 0) {
            rcBg.offsetTo(0, rcBg.top);
        } else if (rcBg.right > canvas.getWidth()) {
            rcBg.offsetTo(canvas.getWidth() - rcBg.width(), rcBg.top);
        }
        if (rcBg.top < 0) {
            rcBg.offsetTo(rcBg.left, 0);
        } else if (rcBg.bottom > canvas.getHeight()) {
            rcBg.offsetTo(rcBg.left, canvas.getHeight() - rcBg.height());
        }
        bg.setAlpha(alpha);
        bg.setBounds(ViewUtils.toRect(rcBg));
        bg.draw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyph box vertically in the background. For example, top 100, bottom 160,
        // fm.top -30 and fm.bottom 8 give (260 - 8 + 30) / 2 = 141.
        float y = (rcBg.bottom + rcBg.top - fm.bottom - fm.top) / 2;
        canvas.drawText(text, rcBg.left + rcPadding.left, y, paint);
        if (bubble != null && bubble.getType() == 1) {
            int r = bubbleSize / 2;
            float centerX = rcBg.left + r;
            float centerY = rcBg.top + r;

            // The avatar circle's diameter is bubbleSize, and it sits at the background's top-left
            // corner. The layer keeps the shader drawing apart from the rest of the canvas and is
            // restored right after.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), bubblePaint, Canvas.ALL_SAVE_FLAG);
            canvas.translate(centerX - r, centerY - r);
            canvas.drawCircle(r, r, r, getIconPaint(item.userIcon, alpha));
            canvas.restoreToCount(layer);
        }
    }

    private Paint getIconPaint(String icon, int alpha) {
        // A new scaled shader is built for every draw, from the cached bitmap or the default icon.
        Bitmap bitmap = bitmapCache.get(icon);
        BitmapShader shader = createShader(bitmap);
        iconPaint.setAntiAlias(true);
        iconPaint.setAlpha(alpha);
        iconPaint.setShader(shader);
        return iconPaint;
    }

    /**
     * 加载用户头像
     */
    private void loadUserIcon(BarrageItemBean item) {
        // Skips empty icons and icons already cached. A completed load caches the bitmap and
        // redraws. Failed or cancelled loads leave the cache empty, so the default icon keeps
        // being drawn.
        final String icon = item.userIcon;
        if (StringUtils.isEmpty(icon)) {
            return;
        }
        if (bitmapCache.get(icon) != null) {
            return;
        }
        ImgLoader.displayThumbnail(icon, bubbleSize, bubbleSize, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap o) {
                if (!(o instanceof Bitmap)) {
                    return;
                }
                bitmapCache.put(icon, o);
                BarrageDisplayView.this.invalidate();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private Drawable getBubbleDrawable(BarrageBubble bubble) {
        // Returns a fresh BarrageBgDrawable per call when the bubble has a bitmap, otherwise the
        // default resource.
        if (bubble == null || bubble.getBitmap() == null) {
            return ViewUtils.getDrawable(R.drawable.barrage_text_bg);
        }
        return new BarrageBgDrawable(getResources(), bubble.getBitmap());
    }

    private Paint getTextPaint(int alpha) {
        // Created lazily and reused. Each call resets the colour to white and applies the
        // requested alpha.
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(alpha);
        return textPaint;
    }

    public ArrayList<BarrageItemBean> getList() {
        // Returns the live internal list, not a copy.
        return allItems;
    }

    /**
     * Holds ACTIVE_ALPHA for START_DELAY_MS, then animates down to IDLE_ALPHA over 200ms and
     * invalidates the view on each frame. start ignores repeat calls.
     */
    private class AlphaAnimator {
        private ValueAnimator animator;
        private int alpha = ACTIVE_ALPHA;

        AlphaAnimator() {
            start();
        }

        void start() {
            if (animator != null) {
                return;
            }
            animator = ValueAnimator.ofInt(ACTIVE_ALPHA, IDLE_ALPHA);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alpha = (int) animation.getAnimatedValue();
                    BarrageDisplayView.this.invalidate();
                }
            });
            animator.setStartDelay(START_DELAY_MS);
            animator.start();
        }

        void cancel() {
            if (animator == null) {
                return;
            }
            animator.cancel();
        }

        int getAlpha() {
            return alpha;
        }
    }
}

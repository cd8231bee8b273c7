/*
 * Lets a ListView be pinch-zoomed between 1x and 2x, stepped by double tap through 1x, 1.5x and
 * 2x, and panned while zoomed, by scaling the whole view and moving its scroll offsets.
 * onTouchEvent feeds every event to a GestureDetector and a ScaleGestureDetector. onScale changes
 * currentScale directly, while double taps, finger lift and resetScale go through animateScale.
 * animateScale clamps the target and runs one AnimatorSet that eases the scale, pulls scrollX into
 * the range visible at that scale and returns scrollY to 0. allowVerticalScroll decides whether
 * ListView's own scrolling or this view's panning receives vertical moves.
 */
package com.ralrodex.cm.ui.details;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 带有缩放效果的ListView。
 * 支持图片阅读时的缩放、拖动和双击放大缩小。
 */
public class ZoomListView extends ListView {

    private static final float MIN_SCALE = 1.0f;// 缩小最小比例
    private static final float MID_SCALE = 1.5f;// 缩小中比例
    private static final float MAX_SCALE = 2.0f;// 缩小最大比例

    private final String TAG = getClass().getSimpleName();

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private AnimatorSet scaleAnimator;// 缩放动画
    /**
     * Kept in step with scaleX and scaleY through setScale; during a pinch it can exceed MAX_SCALE
     * until the finger lifts.
     */
    private float currentScale = 1.0f;// 当前放大的比例

    /**
     * Width from the last measure spec, used to compute the horizontal scroll range at a given
     * scale.
     */
    private int viewWidth;// ListView的宽度，缩放时需要用定位x坐标
    /**
     * Cleared on every ACTION_DOWN in dispatchTouchEvent and set again by the gesture listener's
     * onDown. When onScroll finds it false, it only re-arms the flag and skips that scroll.
     */
    boolean scrollReady = true;// 滚动检测
    /**
     * Set on every single tap-up and cleared only by a double tap; readable through
     * isSingleTapped.
     */
    private boolean singleTapped;// 单击标识
    /**
     * Set when the zoomed list cannot scroll further in the drag direction. Vertical drags then
     * pan the view and super.onTouchEvent is skipped. Every animateScale call clears it.
     */
    private boolean allowVerticalScroll;// 允许纵向滑动

    public ZoomListView(Context context) {
        super(context);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
        gestureDetector = new GestureDetector(context, new ZoomGestureListener());
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * Animating back to 1x also recentres scrollX and zeroes scrollY.
     */
    public void resetScale(){
        animateScale(MIN_SCALE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the size part of the spec, whatever its mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrollReady = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Both detectors see every event, and returning true claims the whole gesture for this
        // view.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        if (!allowVerticalScroll) {
            super.onTouchEvent(event);
        }

        // On lift or cancel, the current scale is re-run through animateScale, so an over-pinched
        // scale is clamped and the offsets pulled back into range; for example, a pinch to 2.6x
        // eases back to 2.0x.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animateScale(currentScale);
        }

        return true;
    }

    private void animateScale(float scale) {
        // Clamped to the 1 to 2 range. A call made while a previous animation runs is dropped,
        // though allowVerticalScroll is still cleared.
        scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        allowVerticalScroll = false;
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }

        setScaleFlag(compareScale(scale, MIN_SCALE) == 0);
        ArrayList<ValueAnimator> animatorList = new ArrayList<>();
        // 只有缩放发生变化时才增加缩放动画
        if (compareScale(scale, currentScale) == 0) {
            // Within 0.001 of the current scale no scale animator is added, but scroll corrections
            // are still computed at that scale.
            scale = currentScale;
        } else {
            addScaleAnimator(scale, animatorList);
        }
        addScrollXAnimator(scale, animatorList);
        addScrollYAnimator(animatorList);
        if (!animatorList.isEmpty()) {
            // All collected animators play together for 300 ms with deceleration. When neither the
            // scale nor the offsets need to change, nothing starts and scaleAnimator keeps the old
            // finished set.
            scaleAnimator = new AnimatorSet();
            AnimatorSet.Builder builder = scaleAnimator.play(animatorList.get(0));
            if (animatorList.size() > 1) {
                for (int i = 1; i < animatorList.size(); i++) {
                    builder.with(animatorList.get(i));
                }
            }
            scaleAnimator.setDuration(300);
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
            scaleAnimator.start();
        }
    }

    // 放大比例发生变化时要使用动画更新视图
    private void addScaleAnimator(float scale, ArrayList<ValueAnimator> animatorList) {
        // Each frame writes the animated value to currentScale and applies it, so currentScale
        // tracks the visible scale throughout.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(currentScale, scale);
        animatorList.add(scaleAnimator);

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScale = (float) animation.getAnimatedValue();
                setScale(currentScale);
            }
        });
    }

    private void setScale(float scale){
        // Skips the update when scaleX is already within 0.001; scaleX and scaleY always receive
        // the same value.
        if (compareScale(scale, getScaleX()) == 0) {
            return;
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    // 伸缩图片后判断图片的X坐标是否越界，自动回复到正确的坐标数值上
    private void addScrollXAnimator(float scale, ArrayList<ValueAnimator> animatorList) {
        ValueAnimator scrollAnimator = null;
        // 判断x方向是否有越界现象，如有越界则让其动画自动恢复正常
        int scrollX = getScrollX();
        // The view scales around its centre by default, so at scale s the allowed scrollX range is
        // symmetric: minX = (w - w*s)/2/s and maxX = minX + (w*s - w)/s. With w = 1000 and s = 2
        // that is -250 to 250, and at s = 1.5 it is -166 to 166. At s = 1 both bounds are 0, so
        // any horizontal offset is animated back to 0.
        float minScrollX = (viewWidth - viewWidth * scale) / 2 / scale;
        int minX = (int) minScrollX;// 按照缩放比例，ListView可显示的最小X
        int maxX = (int) (minScrollX + (viewWidth * scale - viewWidth) / scale);// 按照缩放比例，ListView可显示的最大X
        // Only an offset outside that range gets an animator; the int casts truncate both bounds
        // toward zero.
        if (scrollX < minX) {
            scrollAnimator = ValueAnimator.ofInt(scrollX, minX);
        } else if (scrollX > maxX) {
            scrollAnimator = ValueAnimator.ofInt(scrollX, maxX);
        }

        if (scrollAnimator != null) {
            animatorList.add(scrollAnimator);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((int) animation.getAnimatedValue(), getScrollY());
                }
            });
        }
    }

    // 伸缩图片后判断图片的Y坐标是否越界，自动回复到正确的坐标数值上
    private void addScrollYAnimator(ArrayList<ValueAnimator> animatorList) {
        // Any vertical offset, in either direction, animates back to 0, so vertical panning never
        // outlasts an animateScale call.
        int scrollY = getScrollY();
        if(scrollY != 0) {
            ValueAnimator scrollAnimator = ValueAnimator.ofInt(scrollY, 0);
            animatorList.add(scrollAnimator);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo(getScrollX(), (int) animation.getAnimatedValue());
                }
            });
        }
    }

    private void setScaleFlag(boolean turnOff) {
    }

    /**
     * Treats differences under 0.001 as equal and otherwise returns 1 or -1 by sign; for example,
     * 1.0004 against 1.0 gives 0.
     */
    private int compareScale(float scale1, float scale2) {
        float value = scale1 - scale2;
        return Math.abs(value) < 0.001 ? 0 : (value > 0 ? 1 : -1);
    }

    public boolean isSingleTapped() {
        return singleTapped;
    }

    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Re-arms scrolling for the new gesture; returning false does not claim the down event
            // in the detector.
            scrollReady = true;
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            singleTapped = true;
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            singleTapped = false;
            // Steps by the current scale: below 1.5 (such as 1.2) goes to 1.5, from 1.5 up to just
            // under 2 goes to 2, and 2 or more returns to 1.
            if (currentScale < MID_SCALE) {
                animateScale(MID_SCALE);
            } else if (currentScale < MAX_SCALE) {
                animateScale(MAX_SCALE);
            } else {
                animateScale(MIN_SCALE);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scrollReady) {
                scrollReady = true;
                return false;
            }
            // At 1x the listener does nothing and leaves scrolling to ListView itself.
            if (compareScale(currentScale, MIN_SCALE) == 0) {
                return false;
            }

            // With a positive distanceY, canScrollVertically asks whether the list can move
            // further down. Once it cannot, vertical panning takes over until animateScale clears
            // the flag.
            if (!canScrollVertically((int) distanceY)) {
                allowVerticalScroll = true;
            }

            if (allowVerticalScroll) {
                scrollBy((int) distanceX, (int) distanceY);
            } else {
                // Otherwise only horizontal panning happens here, and ListView's own scrolling
                // handles vertical movement.
                scrollBy((int) distanceX, 0);
            }

            return true;
        }
    }

    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the detector's incremental factor, with a floor at 1x but no cap, so
            // the upper limit applies only when the gesture ends; for example, 1.8 × 1.25 = 2.25
            // stays until the finger lifts.
            float scale = currentScale * detector.getScaleFactor();
            if(scale >= MIN_SCALE){
                currentScale = scale;
            } else {
                currentScale = MIN_SCALE;
            }

            setScale(currentScale);
            return true;
        }
    }
}

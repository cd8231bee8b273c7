/*
 * Spawns floating heart images at the last finger-down point of this layout, driven by ShowEvent
 * messages received over the event bus while the view is attached. A show event picks a drawable
 * set and schedules showHeartRunnable 150 ms later. Each run adds one heart and re-posts itself
 * through a delayed ShowEvent, so hearts keep appearing every 150 ms until a hide event cancels
 * the runnable and clears all children. Each heart fades while following a random cubic Bezier
 * path upward, and removes itself when its animation ends.
 */
package com.ralrodex.cm.ui.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BezierView extends RelativeLayout {

    private static final String TAG = "BezierLayout";

    /**
     * Recorded by onMeasure; nothing shown here reads them.
     */
    private int viewWidth, viewHeight;

    /**
     * Intrinsic size of the first drawable in the active set, set only by updateDrawables;
     * addHeartView uses it for the child size and to centre the heart on the touch point.
     */
    private int heartWidth, heartHeight;

    /**
     * Built during field initialisation, so getResources() is called on the view's context as each
     * instance is constructed.
     */
    Drawable[] praisedDrawables = new Drawable[]{
            getResources().getDrawable(R.drawable.praised),
            getResources().getDrawable(R.drawable.icon_read_heart_block_activation),
            getResources().getDrawable(R.drawable.icon_read_heart_block_activation02),
            getResources().getDrawable(R.drawable.icon_read_heart_block_activation03),
            getResources().getDrawable(R.drawable.icon_read_heart_block_activation04)};

    Drawable[] heartDrawables = new Drawable[]{
            getResources().getDrawable(R.drawable.heart),
            getResources().getDrawable(R.drawable.heart01),
            getResources().getDrawable(R.drawable.heart02),
            getResources().getDrawable(R.drawable.heart03),
            getResources().getDrawable(R.drawable.heart04)
    };

    /**
     * The set hearts are drawn from; it starts as praisedDrawables, but heartWidth and heartHeight
     * stay zero until updateDrawables runs on a non-delayed show event.
     */
    private Drawable[] drawables = praisedDrawables;

    private RelativeLayout.LayoutParams layoutParams;

    private Random random = new Random();

    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private boolean useSecondSet;

    private void updateDrawables() {
        drawables = (useSecondSet ? heartDrawables : praisedDrawables);
        heartWidth = drawables[0].getIntrinsicWidth();
        heartHeight = drawables[0].getIntrinsicHeight();
    }

    /**
     * Coordinates in this view's space, updated on every ACTION_DOWN and read when the runnable
     * fires, so a new tap moves where later hearts appear.
     */
    private PointF touchPoint = new PointF();

    /**
     * Calls onShowEvent directly rather than through the bus, with a delayed event, which re-posts
     * this runnable and keeps the heart stream going.
     */
    private Runnable showHeartRunnable = new Runnable() {
        @Override
        public void run() {
            addHeartView(touchPoint);
            onShowEvent(new ShowEvent(true));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEvent(ShowEvent event) {
        // Delayed events come only from the runnable; skipping the block keeps the drawable set
        // chosen by the external event instead of resetting it on each repeat.
        if (event.show) {
            if (!event.delayed) {
                setVisibility(View.VISIBLE);
                useSecondSet = event.useSecondSet;
                updateDrawables();
            }
            // Cancelling first keeps a single pending runnable, so repeated show events restart
            // the 150 ms wait rather than stacking several streams.
            removeCallbacks(showHeartRunnable);
            postDelayed(showHeartRunnable, 150);
        } else {
            // Hiding cancels the loop and drops hearts mid-animation, but leaves the visibility as
            // it was.
            useSecondSet = false;
            removeCallbacks(showHeartRunnable);
            removeAllViews();
        }
    }

    public static class ShowEvent {
        boolean show;
        boolean delayed;
        boolean useSecondSet;

        /**
         * Private, so outside callers always build non-delayed events; delayed stays false for
         * them.
         */
        private ShowEvent(boolean show) {
            this.show = show;
            this.delayed = true;
        }

        public ShowEvent(boolean show, boolean useSecondSet) {
            this.show = show;
            this.useSecondSet = useSecondSet;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatching, so the point updates even when a child consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void addHeartView(PointF pointF) {
        // A new params object per heart, since each child gets its own margins.
        layoutParams = new RelativeLayout.LayoutParams(heartWidth, heartHeight);
        // Centres the image on the touch point; the path animator later overrides the position
        // with setX and setY.
        layoutParams.leftMargin = (int) (pointF.x - heartWidth / 2);
        layoutParams.topMargin = (int) (pointF.y - heartHeight / 2);
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawables[random.nextInt(drawables.length)]);
        AnimatorSet amimator = createHeartAnimator(imageView, pointF);
        amimator.setTarget(imageView);
        amimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the child on end stops finished hearts from accumulating in the layout.
                removeView(imageView);
            }
        });

        addView(imageView, layoutParams);
        amimator.start();
    }

    public AnimatorSet createHeartAnimator(final ImageView view, PointF last) {
        AnimatorSet scales = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{1.0f, 0.0f});
        scales.playTogether(alphaAnimator);
        // AnimatorSet.setDuration applies to every child, so the later duration on the outer set
        // replaces this 1000 ms.
        scales.setDuration(1000);

        ValueAnimator bezierValueAnimator = createPathAnimator(view, last);

        // 组合
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(scales, bezierValueAnimator);
        enter.setTarget(view);
        // Random.nextInt(900) yields 0 to 899, so each heart lasts between 1200 and 2099 ms.
        enter.setDuration(1200 + random.nextInt(900));
        return enter;
    }

    public ValueAnimator createPathAnimator(final ImageView view, PointF last) {
        // 初始状态
        PointF start = new PointF();
        // Matches the margins from addHeartView, so the path begins exactly where the image was
        // laid out.
        start.x = last.x - heartWidth / 2;
        start.y = last.y - heartHeight / 2;

        //获取控制点
        PointF control1 = controlPoint(1, last);
        PointF control2 = controlPoint(2, last);

        // 第二个控制点同时作为终点
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, control2);
        // With factor 1.0 the fraction is squared, so the heart starts slowly and speeds up; at
        // half time it has covered a fraction of 0.25.
        bezierValueAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
        bezierValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
                // The fraction here is the interpolated one, so opacity follows the same
                // accelerating curve as the movement.
                view.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        return bezierValueAnimator;
    }

    private PointF controlPoint(int i, PointF last) {
        int x = ViewUtils.dp2px(200);
        int y = ViewUtils.dp2px(300);
        PointF point = new PointF();
        // Spreads x evenly around the touch point; if dp2px(200) returns 400, x falls in last.x
        // minus 200 up to last.x plus 199.
        point.x = random.nextInt(x) + last.x - x / 2;
        if (i == 1) {
            // Control point 1 lies up to half of y above the touch point; control point 2 lies
            // between half of y and y above it, so the end sits higher than the first bend.
            point.y = last.y - random.nextInt(y / 2);
        } else {
            // 第二个
            point.y = last.y - random.nextInt(y / 2) - y / 2;
        }
        return point;
    }

    class BezierEvaluator implements TypeEvaluator {

        private PointF startControl;
        private PointF endControl;

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF startControl, PointF endControl) {
            this.startControl = startControl;
            this.endControl = endControl;
        }

        /**
         * Cubic Bezier form (1-t)^3·P0 + 3t(1-t)^2·P1 + 3t^2(1-t)·P2 + t^3·P3: t = 0 returns
         * startValue and t = 1 returns endValue. Because createPathAnimator passes control2 as
         * both P2 and P3, the curve flattens into its end. A new PointF is returned on every
         * frame.
         */
        public PointF interpolate(float t, PointF startValue, PointF endValue) {
            PointF point = new PointF();
            point.x = startValue.x * (1 - t) * (1 - t) * (1 - t)
                    + 3 * startControl.x * t * (1 - t) * (1 - t)
                    + 3 * endControl.x * t * t * (1 - t)
                    + endValue.x * t * t * t;
            point.y = startValue.y * (1 - t) * (1 - t) * (1 - t)
                    + 3 * startControl.y * t * (1 - t) * (1 - t)
                    + 3 * endControl.y * t * t * (1 - t)
                    + endValue.y * t * t * t;
            return point;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means events sent while the view is off-window are not
        // delivered to it.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

}

/*
 * A RelativeLayout that flies an image up from its bottom centre and removes the image when the
 * flight ends. showAcclaim loads the icon into a new GifImageView, and once loading completes
 * startAnimation adds that view centred on the start point. It then runs an AnimatorSet built by
 * createAnimatorSet, which moves the view along a cubic Bézier curve or a straight line. Control
 * points are random offsets within the size stored by onMeasure, so the layout must be measured
 * before showAcclaim is called.
 */
package com.ralrodex.cm.ui.details.acclaim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.ViewUtils;

import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * 支持贝塞尔路径的运动的实现
 */
public class DoAcclaimAnimLayout extends RelativeLayout {
    private static final String EMPTY_TEXT = "";

    private PointF startPoint = new PointF();
    /**
     * Size in pixels of each flying view; initSize sets both sides to 300dp on every showAcclaim.
     */
    private int animWidth;
    private int animHeight;
    private boolean useBezierPath;

    private Random random = new Random();
    /**
     * Measured size saved by onMeasure; it stays zero until the first measure pass.
     */
    private int parentWidth;
    private int parentHeight;
    private LayoutParams layoutParams;

    public DoAcclaimAnimLayout(Context context) {
        this(context, null);
    }

    public DoAcclaimAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoAcclaimAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initSize() {
        animWidth = ViewUtils.dp2px(300.0F);
        animHeight = ViewUtils.dp2px(300.0F);
    }

    public void showAcclaim(String iconUrl, float rotation, boolean isUseBezierPath) {
        useBezierPath = isUseBezierPath;
        initSize();
        // The start is the bottom centre of this layout; a 1080×1920 layout gives (540, 1920).
        startPoint = new PointF((getWidth() / 2), getHeight());

        final ImageView imageView = new GifImageView(getContext());
        // The animation starts only from onLoadingComplete, so a load that never completes adds no
        // view.
        ImgLoader.displayWithListener(iconUrl, imageView, 0, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The duration is 1000 ms unless the branch below replaces it.
                int time = 1000;
                if ((Object) loadedImage instanceof pl.droidsonroids.gif.GifDrawable) {
                    time = ((pl.droidsonroids.gif.GifDrawable) (Object) loadedImage).getDuration();
                }
                startAnimation(startPoint, imageView, time);
            }
        });
    }

    private void startAnimation(PointF start, final ImageView imageView, int animDuration) {
        layoutParams = new LayoutParams(animWidth, animHeight);
        // Margins centre the view on the start point: with start (540, 1920) and a 900px view,
        // left is 90 and top is 1470.
        layoutParams.leftMargin = (int) (start.x - animWidth / 2);
        layoutParams.topMargin = (int) (start.y - animHeight / 2);
        AnimatorSet s = createAnimatorSet(imageView, start, animDuration);
        s.setTarget(imageView);
        // The view is added just before the set starts and removed in onAnimationEnd, so each call
        // owns exactly one temporary child.
        addView(imageView, layoutParams);
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        s.start();
    }

    /**
     * Wraps the single position animator in a set that plays it for animDuration milliseconds.
     */
    public AnimatorSet createAnimatorSet(final ImageView heart, PointF start, int animDuration) {
        ValueAnimator values = createValueAnimator(heart, start);

        //组合动画
        AnimatorSet s = new AnimatorSet();
        s.playTogether(values);
        s.setTarget(heart);
        s.setDuration(animDuration);
        return s;
    }

    private ValueAnimator createValueAnimator(final ImageView heart, PointF start) {
        final PointF startValue = new PointF();
        // setX and setY place the top-left corner, so the start value is offset by half the view
        // size to match the margins.
        startValue.x = start.x - animWidth / 2;
        startValue.y = start.y - animHeight / 2;
        // Both control points are random, and point2 also serves as the end point of the flight.
        final PointF point1 = computeControlPoint(1, start);
        final PointF point2 = computeControlPoint(2, start);

        ValueAnimator bZAnim;
        if (useBezierPath) {
            BezierEvaluator animator = new BezierEvaluator(point1, point2);//计算starts与stop之间的点的位置以及动画
            // The evaluator blends from startValue to point2 with point1 and point2 as control
            // points.
            bZAnim = ValueAnimator.ofObject(animator, startValue, point2);
            bZAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    PointF point = (PointF) valueAnimator.getAnimatedValue();
                    heart.setX(point.x);
                    heart.setY(point.y);
                }
            });
        } else {
            // The straight path maps the fraction linearly; at 0.5 the view sits halfway between
            // startValue and point2.
            bZAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
            bZAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    heart.setX(startValue.x + (point2.x - startValue.x) * ((Float) valueAnimator.getAnimatedValue()));
                    heart.setY(startValue.y + (point2.y - startValue.y) * (Float) valueAnimator.getAnimatedValue());
                }
            });
        }

        // With factor 0.5 the interpolator computes t raised to 2×0.5, which is t itself, so the
        // speed stays constant.
        bZAnim.setInterpolator(new AccelerateInterpolator(0.5f));
        return bZAnim;
    }

    private PointF computeControlPoint(int count, PointF start) { //计算贝塞尔曲线的控制点
        // nextInt needs a positive bound, so the measured width must be at least 2 and the height
        // at least 5. With width 1080 the scope is 720 and a 900px view gives a left edge from
        // 180−450 = −270 up to 449.
        int scope = parentWidth * 2 / 3;
        int scopeHeight = parentHeight;

        PointF control = new PointF();
        control.x = (parentWidth - scope) / 2 + random.nextInt(scope) - animWidth / 2;//横坐标控制在一定范围内
        if (count == 1) {
            // With height 1920 and start.y 1920, the first control y falls in 769..1152 and the
            // second in 1..384.
            control.y = start.y - random.nextInt(scopeHeight / 5) - scopeHeight * 2 / 5;// 起点上方五分之二到五分之三高度处
        } else {
            control.y = start.y - random.nextInt(scopeHeight / 5) - scopeHeight * 4 / 5;// 起点上方五分之四到整个高度处
        }
        return control;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved for computeControlPoint, which cannot read a size before measuring.
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    /**
     * Cubic Bézier evaluator; the two control points are fixed here, and the animator supplies
     * start and end.
     */
    class BezierEvaluator implements TypeEvaluator {
        private PointF controlPointOne, controlPointTwo;

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF startControl, PointF stopControl) {
            controlPointOne = startControl;
            controlPointTwo = stopControl;
        }

        public PointF interpolate(float t, PointF start, PointF stop) {
            PointF point = new PointF();
            // Bernstein form (1−t)³·P0 + 3t(1−t)²·P1 + 3t²(1−t)·P2 + t³·P3, which returns start at
            // t = 0 and stop at t = 1.
            point.x = start.x * (1 - t) * (1 - t) * (1 - t) + 3 * controlPointOne.x * t * (1 - t) * (1 - t)
                    + 3 * controlPointTwo.x * t * t * (1 - t) + stop.x * t * t * t;
            point.y = start.y * (1 - t) * (1 - t) * (1 - t) + 3 * controlPointOne.y * t * (1 - t) * (1 - t)
                    + 3 * controlPointTwo.y * t * t * (1 - t) + stop.y * t * t * t;
            return point;
        }
    }
}

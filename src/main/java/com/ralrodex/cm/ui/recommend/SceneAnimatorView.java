/*
 * Draws a round icon in which an entrance image gives way to a scene image, which slides in, grows
 * and fades, repeated up to a set count. onDraw clips the scene into a white circle using SRC_ATOP
 * in an offscreen layer, then draws the entrance bitmap on top; the animators only change the
 * scale, alpha and offset fields and call invalidate. loadSceneImage fetches the scene bitmap and
 * then, on the view's thread, sets it and starts the animation. An entrance bitmap must be set,
 * through setImageBitmap, setImageResource or setEntranceBitmap, before the first draw, since
 * onDraw uses it without a check.
 */
package com.ralrodex.cm.ui.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.NewSceneBean;

public class SceneAnimatorView extends AppCompatImageView {

    private Paint paint;
    private Xfermode xfermode;

    /**
     * Scene scale; within one run it grows from 1 to 1.25 and returns to 1.
     */
    private float sceneScale;
    private int sceneAlpha = 255;

    /**
     * Used as the vertical translation of the scene in onDraw; resetState puts it at minus the
     * scene width, one scene height above the top.
     */
    private int sceneOffsetX;

    private float entranceScale;
    private int entranceAlpha = 255;

    private Bitmap sceneBitmap;
    private Bitmap entranceBitmap;
    private Shader sceneShader;

    /**
     * Total runs per start; setPlayCount keeps it at least 1, and playedCount counts the restarts
     * made by the end listener.
     */
    private int playCount = 1;
    private int playedCount;

    private Matrix entranceMatrix;
    private Matrix sceneMatrix;
    private AnimatorSet animatorSet;
    private NewSceneBean newsBean;

    public SceneAnimatorView(@NonNull Context context) {
        this(context, null);
    }

    public SceneAnimatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SceneAnimatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // SRC_ATOP paints the scene only where the white circle already lies in the layer, which
        // clips the scene to the circle.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        entranceMatrix = new Matrix();
        sceneMatrix = new Matrix();
        resetState();
    }

    private void resetState() {
        sceneAlpha = 255;
        // Before any scene bitmap exists, the offset is left as it was.
        if (sceneBitmap != null) {
            sceneOffsetX = -sceneBitmap.getWidth();
        }
        // 重置 entrance 图片比例。
        entranceAlpha = 255;
        entranceScale = 1f;

        // 重置场景图片比例。
        sceneScale = 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 以 100% 透明度开始绘制 Entrance 背景
        paint.setAlpha(255);
        // The offscreen layer makes SRC_ATOP blend against the circle alone, not against what
        // super.onDraw drew.
        int savedCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getWidth() >> 1, paint);
        // 图片不为空时绘制动画
        if (sceneBitmap != null) {
            paint.setXfermode(xfermode);
            paint.setAlpha(sceneAlpha);
            // 图片绘制过程 SRC 作为目标区域, 对 Entrance 背景进行遮涂。
            sceneMatrix.reset();
            // Scaling the shader and shifting it back by half the width times (scale - 1) keeps it
            // centred: width 100 at scale 1.25 shifts by -12.5 on each axis.
            sceneMatrix.setScale(sceneScale, sceneScale);
            sceneMatrix.postTranslate(
                    -sceneBitmap.getWidth() / 2 * (sceneScale - 1),
                    -sceneBitmap.getWidth() / 2 * (sceneScale - 1));
            sceneShader.setLocalMatrix(sceneMatrix);
            paint.setShader(sceneShader);
            // Centres the scene horizontally and moves it down by sceneOffsetX.
            canvas.translate((getWidth() - sceneBitmap.getWidth()) / 2, sceneOffsetX);
            // The circle radius grows with sceneScale to match the scaled shader.
            canvas.drawCircle(sceneBitmap.getWidth() / 2, sceneBitmap.getWidth() / 2, sceneBitmap.getWidth() / 2 * sceneScale, paint);
        }
        // 重置状态，开始绘制 Entrance 图片。
        canvas.restoreToCount(savedCount);
        paint.setXfermode(null);
        paint.setShader(null);
        paint.setAlpha(entranceAlpha);
        entranceMatrix.reset();
        // Scaling first and then offsetting keeps the entrance image centred in the view as
        // entranceScale grows.
        entranceMatrix.postScale(entranceScale, entranceScale);
        entranceMatrix.postTranslate(
                (getWidth() - entranceBitmap.getWidth()) / 2 - entranceBitmap.getWidth() / 2 * (entranceScale - 1),
                (getHeight() - entranceBitmap.getHeight()) / 2 - entranceBitmap.getWidth() / 2 * (entranceScale - 1));
        canvas.drawBitmap(entranceBitmap, entranceMatrix, paint);
    }

    public void startAnimation() {
        // 场景出现阶段
        ValueAnimator scrollInAnimator = ValueAnimator.ofFloat(0, 1);
        scrollInAnimator.setDuration(650);
        scrollInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                entranceScale = 1 + 0.2f * progress;
                entranceAlpha = (int) (255 - 255 * 0.1 * progress);
                invalidate();
            }
        });
        // Runs together with the animator above for 800 ms; the offset moves from minus the scene
        // width to (viewWidth - sceneWidth) / 2, so with a 60px view and a 37px scene it goes from
        // -37 to 11.
        ValueAnimator scrollEntranceOutAnimator = ValueAnimator.ofFloat(0, 1);
        scrollEntranceOutAnimator.setDuration(800);
        scrollEntranceOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                sceneOffsetX = (int) (-sceneBitmap.getWidth() + (getWidth() + sceneBitmap.getWidth()) / 2 * progress);
                invalidate();
                // 场景出现到达百分之八十五时开始放大场景和消失 Entrance 的效果
                if (progress > 0.85f) {
                    entranceScale = 1.20f + 0.30f * ((progress - 0.85f) / 0.15f);
                    entranceAlpha = (int) (0.9f * 255 - 0.8 * 255 * ((progress - 0.85f) / 0.15f));
                }
            }
        });
        scrollEntranceOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 放大效果结束时使 Entrance 图片完全透明
                entranceAlpha = 0;
                invalidate();
            }
        });
        // 1.场景滚动出场
        final AnimatorSet sceneInSet = new AnimatorSet();
        // Both start together, and the set ends when the longer 800 ms animator ends.
        sceneInSet.playTogether(scrollInAnimator, scrollEntranceOutAnimator);
        // 2.场景变大
        ValueAnimator scaleBigSceneAnimator = ValueAnimator.ofFloat(0, 1);
        scaleBigSceneAnimator.setDuration(650);
        scaleBigSceneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Grows the scene from 1 to 1.25 over 650 ms.
                sceneScale = 1 + 0.25f * progress;
                invalidate();
            }
        });
        //3.场景消失
        ValueAnimator sceneAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        sceneAlphaAnimator.setDuration(200);
        sceneAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Starts at 1.25, where the growth ended, and returns to 1 while the alpha falls
                // from 255 to 155.
                sceneScale = 1.25f - 0.25f * progress;
                sceneAlpha = (int) (255f - 100f * progress);
                invalidate();
            }
        });
        //4.总动画集合，按顺序执行.
        animatorSet = new AnimatorSet();
        // One run lasts 800 + 650 + 200 = 1650 ms.
        animatorSet.playSequentially(sceneInSet, scaleBigSceneAnimator, sceneAlphaAnimator);
        sceneAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancel (stopAnimation, a new bitmap) also ends the animator: the loop stops then.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetState();
                invalidate();
                // With playCount 3 the first two ends restart the set and the third stops the
                // loop, giving three runs in all.
                if (!canceled && playedCount < playCount - 1) {
                    // 所有动画播放结束之后
                    animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(sceneInSet, scaleBigSceneAnimator, sceneAlphaAnimator);
                    animatorSet.start();
                    playedCount++;
                }
            }
        });
        animatorSet.start();
    }

    public void setSceneBitmap(Bitmap sceneBitmap) {
        if (animatorSet != null) {
            // Cancelling stops any loop, because the end listener sees the cancel flag.
            animatorSet.cancel();
        }
        // 重置 scene 图片比例
        int width = sceneBitmap.getWidth();
        int height = sceneBitmap.getHeight();
        Matrix matrix = new Matrix();
        // The scene is scaled to a 37dp square whatever its aspect ratio.
        float w = ViewUtils.dp2px(37.0F);
        matrix.postScale(w / width, w / height);
        this.sceneBitmap = Bitmap.createBitmap(sceneBitmap, 0, 0, width, height, matrix, false);
        // Called after the new bitmap is stored, so the offset uses the new scene width.
        resetState();
        sceneShader = new BitmapShader(this.sceneBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        invalidate();
    }

    public void setEntranceBitmap(Bitmap entranceBitmap) {
        // The default resource is decoded on every call and is used when null is passed; a given
        // bitmap is scaled to the default's width instead.
        Bitmap toLoad = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_index_top_nav_04);
        if (entranceBitmap != null) {
            toLoad = BitmapUtils.scaleToWidth(entranceBitmap, toLoad.getWidth());
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.entranceBitmap = toLoad;
        invalidate();
    }

    public void setPlayCount(int playCount) {
        // Values below 1 become 1.
        this.playCount = playCount < 1 ? 1 : playCount;
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        resetState();
        invalidate();
    }

    public NewSceneBean getNewsBean() {
        return newsBean;
    }

    public void loadSceneImage(NewSceneBean newsBean) {
        this.newsBean = newsBean;
        // A null result is ignored; otherwise the work is posted so that setSceneBitmap and
        // startAnimation run on the view's thread.
        BitmapManager.loadBitmapAsync(new BitmapManager.BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                SceneAnimatorView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setSceneBitmap(bitmap);
                        startAnimation();
                    }
                });
            }
        }, newsBean.imgUrl);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Image setters go to the entrance bitmap and do not call super, so the drawable of the
        // base ImageView is left unset.
        setEntranceBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        setEntranceBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId));
    }
}

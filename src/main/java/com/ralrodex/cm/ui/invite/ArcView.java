/*
 * Draws a two-part pie chart from an invite-achievement record, with part one sweeping
 * counterclockwise from 12 o'clock and part two clockwise, plus one fading label per part showing
 * its value. setData turns award and levelAward into the two angles, places the labels, and starts
 * two background threads. On each tick, under animationLock, those threads advance the sweep and
 * the alpha and call postInvalidate. onDraw reads the same fields: drawSectors fills the wedges
 * using canvas angles, then drawLabels moves the origin to the center and drawLabel places lines
 * and text with polarPoint using math angles. Nothing is drawn until setData has stored a non-null
 * bean.
 */
package com.ralrodex.cm.ui.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;

public class ArcView extends View {

    private static final String TAG = "ArcView";
    /**
     * Raw MeasureSpec sizes from the last onMeasure, not the resolved measured dimensions; onDraw
     * uses the smaller of the two to cap the radius.
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * fillPaint fills the wedges and, once drawLabels sets its width to 2, also draws the label
     * lines; strokePaint only draws the short arc next to each label.
     */
    private Paint fillPaint, strokePaint;
    private static final int SEGMENTS = 50;//动画总刷新次数
    private static final int START_ANGLE = -90;//开始绘制的角度
    private float animatedPartOne = 0,//动画进行中，已绘制的弧度
            animatedPartTwo = 0;
    private float partOneStep = 0,//动画进行中，每次刷新绘制增加的弧度
            partTwoStep = 0;
    /**
     * Alpha added per animation tick; setData sets it to 5, so the labels go from 0 to 255 in 51
     * ticks of about 20 ms each.
     */
    private float alphaStep = 0;
    private float partOneAngle = 0,//各比例部分所对应的最大弧度
            partTwoAngle = 0;

    /**
     * Offset in degrees from 12 o'clock at which each part's label line leaves the circle: half
     * the part's angle, capped at 90 for part one and 70 for part two.
     */
    private float partOneTextStartAngle = 0,
            partTwoTextStartAngle = 0;
    /**
     * SIDE_LEFT or SIDE_RIGHT; chooses whether the label's tick sits at the label angle minus or
     * plus LABEL_ANGLE, and must agree with the arc direction that drawLabel picks from the angle.
     */
    private int partOneTextSide = 0,
            partTwoTextSide = 0;
    private static final int SIDE_LEFT = 0, SIDE_RIGHT = 1;//该标签所在的圆左边或者右边
    /**
     * Current label opacity from 0 to 255, raised by FadeInThread and applied to every label paint
     * in drawLabel; the wedge fills stay opaque because setColor resets their alpha.
     */
    private int alpha = 0;
    /**
     * Guards the animated angles, the alpha and both thread references, which setData writes on
     * the caller's thread and the animation threads update.
     */
    private final Object animationLock = new Object();
    /**
     * The currently valid animation threads; a thread that no longer matches its field returns at
     * its next tick, so calling setData again ends the previous animation.
     */
    private SweepThread sweepThread;
    private FadeInThread fadeInThread;

    private int[] colors = new int[]{
            Color.parseColor("#00C463"),//绿
            Color.parseColor("#FF9807")//橙
    };

    private int centerX, centerY;
    /**
     * Starts larger than any view, so the first onDraw replaces it with a size derived from the
     * view; onDraw shrinks it whenever it exceeds half the smaller side.
     */
    private int radius = 1000;//默认的整个扇形图的半径

    private static final int GAP_PX = ViewUtils.dp2px(2);//扇形和标签主线之间的间隙
    private static final int RING_STEP_PX = ViewUtils.dp2px(7);//标签线段的长度
    private int textSizePx = ViewUtils.dp2px(12);//文字大小

    private static final int TICK_ANGLE = 20;//刻度线和主线的夹角大小
    private static final int LABEL_ANGLE = 20;//百分数文字标签所在线和该部分起始边所成的角

    private InviteAchievementBean achievement;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setTextSize(textSizePx);
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
    }

    /**
     * A null bean is ignored and the previous chart stays as it is.
     */
    public void setData(InviteAchievementBean achievement) {
        if (achievement == null) {
            return;
        }
        this.achievement = achievement;
        int sum = this.achievement.award + this.achievement.levelAward;
        //两项都为零时
        if (sum == 0) {
            // Returning here avoids dividing by zero; the bean is already stored, so onDraw still
            // runs, but with whatever angles are already set.
            return;
        }
        // Integer division happens before the value is stored as a float: award 1 and levelAward 2
        // give sum 3, part one 360 / 3 = 120 degrees and part two 240, so each of the 50 steps
        // adds 2.4 and 4.8 degrees.
        partOneAngle = this.achievement.award * 360 / sum;
        partTwoAngle = 360 - partOneAngle;

        partOneStep = partOneAngle / SEGMENTS;
        partTwoStep = partTwoAngle / SEGMENTS;
        alphaStep = 5;

        LogUtils.d(TAG, "mPartOneAngle = " + partOneAngle + "," + "mPartTwoAngle = " + partTwoAngle);

        // Part one's label sits halfway into its sector but never more than 90 degrees from the
        // top: 120 degrees gives offset 60, and 300 gives 90.
        if (partOneAngle > 180) {
            partOneTextStartAngle = 90;
        } else {
            partOneTextStartAngle = partOneAngle / 2;
        }
        // Above 120 degrees the offset exceeds 60, which puts the label angle past 150, where
        // drawLabel bends the arc the other way; SIDE_LEFT matches that arc so the tick and the
        // arc meet.
        if (partOneAngle > 120) {
            partOneTextSide = SIDE_LEFT;
        } else {
            partOneTextSide = SIDE_RIGHT;
        }

        // Part two's label offset is capped at 70, so for a positive part two angle its label
        // angle stays between 20 and 90 and takes the angle < 90 branch in drawLabel.
        if (partTwoAngle > 140) {
            partTwoTextStartAngle = 70;
        } else {
            partTwoTextStartAngle = partTwoAngle / 2;
        }
        partTwoTextSide = SIDE_LEFT;

        LogUtils.d(TAG, "mPartOneAngle = " + partOneAngle + ","
                + "mPartOneTextStartAngle = " + partOneTextStartAngle + ","
                + "mPartTwoAngle = " + partTwoAngle + ","
                + "mPartTwoTextStartAngle = " + partTwoTextStartAngle);
        //绘制动画
        synchronized (animationLock) {
            // Progress is reset under the lock before the thread references are replaced, so old
            // threads, which check those references under the same lock, never add a step to the
            // new run.
            animatedPartOne = 0;
            animatedPartTwo = 0;
            alpha = 0;
            sweepThread = new SweepThread();
            fadeInThread = new FadeInThread();
            sweepThread.start();
            fadeInThread.start();
        }
    }

    public void setTextSize(int sizePx) {
        textSizePx = sizePx;
        textPaint.setTextSize(textSizePx);
        invalidate();
    }

    /**
     * The value set here still passes through onDraw's cap. The text size follows the radius:
     * setRadius(80) gives 10 px text.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        setTextSize(radius / 8);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (achievement == null) {
            return;
        }
        centerX = (getRight() - getLeft()) / 2;
        centerY = (getBottom() - getTop()) / 2;

        int tempSize = measuredHeight > measuredWidth ? measuredWidth : measuredHeight;

        // Shrinks the radius to a third of the smaller side minus the padding, leaving room for
        // the labels: a 300 x 400 view without padding turns 1000 into 100. The result stays in
        // the field, so later draws skip this unless the view gets smaller.
        if (radius > tempSize / 2) {
            radius = (tempSize - getPaddingTop() - getPaddingBottom()) / 3;
        }

        //画扇形图
        canvas.save();
        drawSectors(canvas);
        canvas.restore();

        //画标签
        canvas.save();
        drawLabels(canvas);
        canvas.restore();

    }

    /**
     * 画扇形图
     */
    private void drawSectors(Canvas canvas) {

        // Canvas angles run clockwise from 3 o'clock, so START_ANGLE -90 is 12 o'clock. The
        // negative sweep draws part one counterclockwise and the positive sweep draws part two
        // clockwise, and the wedges meet again where both sweeps end.
        RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        if (partOneAngle != 0) {
            fillPaint.setColor(colors[0]);
            canvas.drawArc(rect, START_ANGLE, -animatedPartOne, true, fillPaint);
        }

        if (partTwoAngle != 0) {
            fillPaint.setColor(colors[1]);
            canvas.drawArc(rect, START_ANGLE, animatedPartTwo, true, fillPaint);
        }

    }

    private void drawLabels(Canvas canvas) {
        // Moving the origin to the center lets polarPoint results and the ring rectangle in
        // drawLabel be used as plain offsets; onDraw's save and restore undo the move.
        canvas.translate(centerX, centerY);
        fillPaint.setStrokeWidth(2);
        if (partOneAngle != 0) {
            // Label angles are math angles, counterclockwise from 3 o'clock: 90 plus the offset
            // lands inside part one's left-hand sector, and 90 minus it inside part two's
            // right-hand sector. Parts of 120 and 240 give angles 150 and 20.
            drawLabel(canvas, 90 + partOneTextStartAngle, achievement.getAward(), colors[0]);
        }
        if (partTwoAngle != 0) {
            drawLabel(canvas, 90 - partTwoTextStartAngle, achievement.getLevelAward(), colors[1]);
        }
    }

    /**
     * Draws one label: a radial line just outside the circle, a short arc along the ring to a
     * radial tick further out, then the text beyond the tick. percent must parse as an int, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void drawLabel(Canvas canvas, float angle, String percent, int color) {
        if (angle == -90) {
            return;
        }
        fillPaint.setColor(color);
        // setColor resets the alpha, so the alpha has to be applied after it for the fade-in to
        // show.
        fillPaint.setAlpha(alpha);
        LogUtils.d(TAG, "mCurAlpha = " + alpha);
        ArcPoint start = polarPoint(angle, radius + GAP_PX),

                end = polarPoint(angle, radius + GAP_PX + RING_STEP_PX),
                endTickOne = new ArcPoint(), endTickTwo = new ArcPoint();

        // Only part two produces an angle below 90, so its side flag is used there; otherwise the
        // label is part one's. The tick is LABEL_ANGLE degrees away from the label angle and runs
        // outward from the first ring to the second.
        if (angle < 90) {
            endTickOne = polarPoint(partTwoTextSide == SIDE_LEFT ? angle - LABEL_ANGLE : angle + LABEL_ANGLE, radius + GAP_PX + RING_STEP_PX);
            endTickTwo = polarPoint(partTwoTextSide == SIDE_LEFT ? angle - LABEL_ANGLE : LABEL_ANGLE + angle, radius + GAP_PX + RING_STEP_PX * 2);
        } else {
            endTickOne = polarPoint(partOneTextSide == SIDE_LEFT ? angle - LABEL_ANGLE : angle + LABEL_ANGLE, radius + GAP_PX + RING_STEP_PX);
            endTickTwo = polarPoint(partOneTextSide == SIDE_LEFT ? angle - LABEL_ANGLE : LABEL_ANGLE + angle, radius + GAP_PX + RING_STEP_PX * 2);
        }

        //画主线
        canvas.drawLine(start.x, start.y, end.x, end.y, fillPaint);
        //画刻度直线
        canvas.drawLine(endTickOne.x, endTickOne.y, endTickTwo.x, endTickTwo.y, fillPaint);
        //画刻度圆弧
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        RectF rect = new RectF(-(radius + GAP_PX + RING_STEP_PX), -(radius + GAP_PX + RING_STEP_PX),
                (radius + GAP_PX + RING_STEP_PX), (radius + GAP_PX + RING_STEP_PX));

        //画刻度圆弧的方向和大小
        if (angle < 90) {
            canvas.drawArc(rect, -angle, LABEL_ANGLE, false, strokePaint);
        } else if (angle >= 90 && angle <= 150) {
            canvas.drawArc(rect, -angle, -LABEL_ANGLE, false, strokePaint);
        } else {
            canvas.drawArc(rect, -angle, LABEL_ANGLE, false, strokePaint);
        }
        int totalPercent = 0;
        Rect bounds = new Rect();
        // Values below 10000 are drawn as number and suffix on one line; larger values put the
        // suffix on a second line, centered under the number.
        int val = Integer.parseInt(percent);
        String temp = percent + "M豆";
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        if (val < 10000) {
            textPaint.getTextBounds(temp, 0, temp.length(), bounds);
            totalPercent = bounds.width();
            int height = bounds.height();
            // On the right half the text starts 12 px past the tick end, and on the left half it
            // ends 12 px before it; adding half the text height to the baseline centers the text
            // vertically on the tick end.
            canvas.drawText(temp, 0, temp.length(), endTickTwo.x > 0 ? (endTickTwo.x + 12) : (endTickTwo.x - totalPercent - 12), endTickTwo.y + height / 2, textPaint);
        } else {
            textPaint.getTextBounds(percent, 0, percent.length(), bounds);
            totalPercent = bounds.width();
            int height = bounds.height();

            //画数字
            canvas.drawText(percent, 0, percent.length(), endTickTwo.x > 0 ? (endTickTwo.x + 12) : (endTickTwo.x - totalPercent - 12), endTickTwo.y + height / 2, textPaint);

            int textWidth, textHeight;
            //画文字
            textPaint.getTextBounds("M豆", 0, "M豆".length(), bounds);
            textWidth = bounds.width();
            textHeight = bounds.height();
            // Centers the suffix under the number: on the left the number spans from x - 12 - its
            // width to x - 12, so the suffix starts at x - 12 - (numberWidth + suffixWidth) / 2.
            // The baseline sits one number height plus one suffix height below the tick end.
            canvas.drawText("M豆", 0, "M豆".length(), endTickTwo.x > 0 ? (endTickTwo.x + (totalPercent - textWidth) / 2 + 12) : ((endTickTwo.x - (totalPercent + textWidth) / 2) - 12), endTickTwo.y + height + textHeight, textPaint);
        }

    }

    private void drawOuterRing(Canvas canvas, float labelAngle, int color) {
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        canvas.drawArc(new RectF(-(radius + GAP_PX + RING_STEP_PX), -(radius + GAP_PX + RING_STEP_PX),
                (radius + GAP_PX + RING_STEP_PX), (radius + GAP_PX + RING_STEP_PX)), -labelAngle, -LABEL_ANGLE, false, strokePaint);
    }

    class ArcPoint {
        public float x;
        public float y;
    }

    /**
     * Converts a math angle in degrees and a distance into coordinates around the translated
     * center; y is negated because canvas y grows downward. Angle 90 with radius 100 gives (0,
     * -100), straight above the center.
     */
    private ArcPoint polarPoint(float angle, int radius) {
        ArcPoint point = new ArcPoint();
        point.x = (float) (radius * Math.cos(Math.toRadians(angle)));
        point.y = -(float) (radius * Math.sin(Math.toRadians(angle)));
        return point;
    }

    private Paint textPaint;

    private void drawPercentLabel(Canvas canvas, int woodAngle, float percent, String percentStr, int percentColor) {
        fillPaint.setColor(percentColor);

        double midWoodAngle = 0;
        float mainEndX = 0, mainEndY = 0;
        midWoodAngle = (woodAngle * 2 + percent) / 2;

        midWoodAngle = midWoodAngle * Math.PI / 180;
        mainEndX = (float) ((radius + 40) * Math.cos(midWoodAngle));
        mainEndY = (float) ((radius + 40) * Math.sin(midWoodAngle));

        float tickLineStartX = 0, tickLineStartY = 0;
        tickLineStartX = (float) ((radius - 20) * Math.cos(midWoodAngle));
        tickLineStartY = (float) ((radius - 20) * Math.sin(midWoodAngle));

        //画主线
        canvas.drawLine(tickLineStartX, tickLineStartY, mainEndX, mainEndY, fillPaint);
        //画刻度线
        int tickLineEndX = 0;
        tickLineEndX = mainEndX > 0 ? (centerX - getPaddingRight() - 20) : (-centerX + getPaddingLeft() + 20);
        canvas.drawLine(mainEndX, mainEndY, tickLineEndX, mainEndY, fillPaint);

        //画文字
        int totalPercent = (int) (tickLineEndX - mainEndX);
        Rect bounds = new Rect();
        textPaint.getTextBounds(percentStr, 0, percentStr.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        canvas.drawText(percentStr, 0, percentStr.length(), totalPercent > 0 ? (mainEndX + 20) : (mainEndX - textWidth - 20), mainEndY + textHeight, textPaint);

        //画百分数
        String str = (double) percent / 3.6 + "";
        str = str.substring(0, str.length() > 4 ? 4 : str.length()) + "%";
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        textWidth = bounds.width();
        textWidth -= 10;

        canvas.drawText(str, 0, str.length(), totalPercent > 0 ? (mainEndX + 20) : (mainEndX - textWidth - 20), mainEndY - 5, textPaint);

    }

    /**
     * Every 20 ms, advances both sweeps by one step until each is clamped to its target. The clamp
     * makes the float equality test exact, and a part of 0 degrees has a step of 0, so it counts
     * as done from the start.
     */
    class SweepThread extends Thread {

        @Override
        public void run() {
            boolean isLoop = true;
            while (isLoop) {
                synchronized (animationLock) {
                    if (sweepThread != this) {
                        return;
                    }
                    animatedPartOne += partOneStep;
                    animatedPartTwo += partTwoStep;

                    if (animatedPartOne > partOneAngle) {
                        animatedPartOne = partOneAngle;
                    }
                    if (animatedPartTwo > partTwoAngle) {
                        animatedPartTwo = partTwoAngle;
                    }
                    postInvalidate();
                    if (animatedPartOne == partOneAngle &&
                            animatedPartTwo == partTwoAngle) {
                        isLoop = false;
                        // Interrupting itself makes the following sleep throw at once; the
                        // exception is caught, and the loop ends because isLoop is false.
                        stopThread(this);
                    }
                }
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Raises alpha by alphaStep every 20 ms under the same lock; with a step of 5 it reaches
     * exactly 255 after 51 ticks, and the clamp covers steps that do not divide 255.
     */
    class FadeInThread extends Thread {

        @Override
        public void run() {
            boolean isLoop = true;
            while (isLoop) {
                synchronized (animationLock) {
                    if (fadeInThread != this) {
                        return;
                    }

                    alpha += alphaStep;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    postInvalidate();
                    if (alpha == 255) {
                        isLoop = false;
                        stopThread(this);
                    }
                }
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Each animation thread passes itself here, so the thread is alive and only its interrupt flag
     * gets set.
     */
    private void stopThread(Thread t) {
        if (t.isAlive()) {
            t.interrupt();
        }
    }

}

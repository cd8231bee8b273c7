package com.ralrodex.cm.ui.mcard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.Random;

/**
 * A particle that moves in a straight line from its origin, optionally fading and shrinking, and
 * is sent back to the origin when it has travelled far enough or has grown too faint.
 */
public class FloatParticle {
    private static final String TAG = "FloatParticle";

    public static final float BOUNCE_MARGIN = 10;

    private static final int MIN_ALPHA = 75;

    public static final int MAX_ALPHA = 160;

    private Random random = new Random();
    private Paint paint;
    private float radius = DEFAULT_RADIUS;
    private static final float DEFAULT_RADIUS = 2;
    private static final float LOW_RATIO = 0.2f;

    private Bitmap bitmap;
    private float halfHeight;
    private float halfWidth;
    private int bitmapWidth;
    private int bitmapHeight;

    private boolean fading = true;  // whether the particle fades out while it travels

    private float posX, posY;       // 当前坐标
    private float originX, originY;
    private float travelLimit;      // the longest distance the particle travels before respawning

    private float speedX;           // the speed towards x direction
    private float speedY;           // the speed towards y direction

    private boolean goingRight;     // whether the particle is moving right
    private boolean goingDown;      // whether the particle is moving down towards screen

    private float baseRadius = DEFAULT_RADIUS;  // the base value of radius

    private int viewWidth, viewHeight;  // the view's width and height

    private Matrix matrix;

    // ===================constructors==========================
    public FloatParticle(Paint paint, float startX, float startY, int viewWidth, int viewHeight){
        this.paint = paint;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        posX = startX;
        posY = startY;

        originX = startX;
        originY = startY;

        reset();
    }

    // ====================private methods=======================
    private void reset() {
        // random direction
        goingRight = random.nextBoolean();
        goingDown = random.nextBoolean();

        // random speed
        speedX = random.nextFloat() + 1.05f;
        speedY = random.nextFloat() + 1.1f;

        // pick the moving range
        if (isInCenter()) {
            // Random limit in [0.25w, 0.75w), e.g. width 400 gives nextInt(200) + 100, so 100 to
            // 299 px. nextInt needs a positive bound, so this throws when viewWidth is below 2.
            travelLimit = random.nextInt((int) (viewWidth * .5f)) + viewWidth * .25f;
        } else {
            if (goingRight && goingDown) {          // going right & down
                // Outside the centre, the limit is the straight distance from the origin to the
                // view corner the particle is heading for.
                travelLimit = distance(viewWidth - originX, viewHeight - originY);
            } else if (!goingRight && goingDown) {  // going left & down
                travelLimit = distance(originX, viewHeight - originY);
            } else if (goingRight && !goingDown) {  // going right & up
                travelLimit = distance(viewWidth - originX, originY);
            } else {                                // going left & up
                travelLimit = distance(originX, originY);
            }

            // Stops short of the corner. If the origin is within 10 px of that corner the limit is
            // zero or negative, and the particle respawns on the next draw.
            travelLimit -= BOUNCE_MARGIN;
        }


        //决定是否在绘制时实时绘制淡入淡出的效果
        fading = travelLimit >= (distance(viewWidth * .5d, viewHeight * .5d) * .4f);
    }

    // ====================public methods=======================

    /**
     * draw this particle
     *
     * @param canvas the Canvas object
     */
    public void draw(Canvas canvas) {
        // Speed is applied once per draw call, so it is in pixels per frame: between 1.05 and 2.05
        // on x, and 1.1 and 2.1 on y.
        float speedXTemp = signedOffset(goingRight, speedX);
        float speedYTemp = signedOffset(goingDown, speedY);


        // reset alpha to MAX_ALPHA when the particle starts from its origin
        if (this.posX == this.originX) {
            // True right after construction or respawn. This replaces the alpha of 0 set by
            // respawn(), so each trip starts at full MAX_ALPHA.
            this.paint.setAlpha(MAX_ALPHA);
        }



        /**
         * no bitmap: draw a circle
         */
        if (bitmap == null) {
            this.posX += speedXTemp;                            // move along x
            this.posY += speedYTemp;                            // move along y
            canvas.drawCircle(this.posX, this.posY, this.radius, this.paint);
        } else {

            /**
             * draw the bitmap, positioned through the matrix
             */
            if (matrix != null) {
                matrix.reset();
                this.posX += speedXTemp;
                this.posY += speedYTemp;
                matrix.preTranslate(posX, posY);
            }
            canvas.drawBitmap(bitmap, matrix, this.paint);
        }







        // calculate the distance between current (posX, posY) and origin (originX, originY)
        double distance = Math.sqrt(Math.pow(posX - originX, 2) + Math.pow(posY - originY, 2));

        // fade out in proportion to the distance travelled
        if (fading) {
            // The ratio is 1 at the origin and 0 at travelLimit. With a limit of 200 and a
            // distance of 50 it is 0.75, giving alpha 120.
            float ratio = (float) (1 - distance / travelLimit);
            this.paint.setAlpha((int) (ratio * MAX_ALPHA));

            // circles also shrink while fading
            if (bitmap == null) {
                this.radius = ratio * baseRadius;
            }
        }

        // Respawn once the limit is reached or the particle is faint. we don't remove the particle to achieve the twinkling effect
        if (distance >= travelLimit || this.paint.getAlpha() <= MIN_ALPHA) {
            // A fading particle reaches alpha 75 once the ratio drops below 76/160, so it respawns
            // at about 53% of travelLimit instead of at the limit.
            respawn();
        }
    }


    /**
     * The centre is the middle 60% on both axes, from 20% to 80% of the width and of the height.
     */
    private boolean isInCenter() {
        float paddingWidth = viewWidth * LOW_RATIO;
        float maxWidth = viewWidth * 0.8f;
        float paddingHeight = viewHeight * LOW_RATIO;
        float maxHeight = viewHeight * 0.8f;

        boolean inX = posX >= paddingWidth && posX <= maxWidth;
        boolean inY = posY >= paddingHeight && posY <= maxHeight;
        return inX && inY;
    }


    /**
     * whether the particle is on or within 10px of the view's edge
     */
    @Deprecated
    private boolean isNearEdge() {
        boolean xEdge = (posX <= 0) || (posX >= viewWidth - 10);
        boolean yEdge = (posY <= 0) || (posY >= viewHeight - 10);
        return xEdge || yEdge;
    }


    /**
     * Reset properties of the particle
     */
    private void respawn() {
        reset();
        // Hidden until the next draw, which sees posX back at originX and restores MAX_ALPHA.
        this.paint.setAlpha(0);
        this.posX = originX;
        this.posY = originY;

        // circles get their base radius back
        if (bitmap == null) {
            this.radius = baseRadius;
        }
    }


    public float getRadius() {
        return radius;
    }


    /**
     * set radius in dp, also used as the base radius
     *
     * @param mRadius radius in dp
     */
    public void setRadius(float mRadius) {
        // convert dp to pixels
        this.radius = dpToPx(mRadius);
        // The base radius is the size restored on respawn and the value that the fade ratio
        // scales.
        this.baseRadius = radius;
    }



    /**
     * Helper method that signs an offset by direction<br/>
     * if going right/down, signum is +1<br/>
     * if going left/up, signum is -1
     *
     * @param direction whether the particle is currently going right/down
     * @param absValue  the unsigned offset
     * @return the calculated value
     */
    private float signedOffset(boolean direction, float absValue) {
        return direction ? absValue : 0 - absValue;
    }

    /**
     * Helper function to convert dips to pixels
     *
     * @param dp  value in dp
     * @return pixels
     */
    private int dpToPx(float dp) {
        // The cast truncates: 2.5 dp at density 1.5 is 3.75 px, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }


    private float distance(double x, double y) {
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * bitmap must be non-null, since its size is read at once.
     */
    public void setBitmap(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        halfWidth = (float) bitmapWidth / 2;
        halfHeight = (float) bitmapHeight / 2;
    }

}

/*
 * Animates falling red packets. setRunning(true) decodes one bitmap per packet from imagePath and
 * starts an endless animator; each of its frames moves every packet by the elapsed time and
 * redraws. onDraw places each bitmap with a matrix that turns it about its centre and adds a sine
 * sway. stop, which also runs on detach, cancels the animator, recycles the bitmaps and empties
 * the list, so the next start builds fresh packets.
 */
package com.ralrodex.cm.ui.base.redpacket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包雨: while running, red packets of one picture fall from the top edge, turning and some
 * swaying; a packet that leaves the bottom edge starts again above the top.
 */
public class RedPacketView extends View {

    private static final int PACKET_COUNT = 10;
    /** Base fall speed in px per second; each packet adds up to 1000 more. */
    private static final int INIT_SPEED = 300;
    private static final float MAX_RATIO = 0.6f;
    private static final float MIN_RATIO = 0.3f;

    private final List<RedPacket> packets = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private String imagePath;
    private ValueAnimator animator;
    private long lastFrameTime;

    public RedPacketView(Context context) {
        super(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture of the packets, a local file; null leaves the rain empty.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setRunning(boolean running) {
        if (!running) {
            stop();
            return;
        }
        // When the rain is already running, a second start is ignored, so the packets are never
        // doubled.
        if (animator != null) {
            return;
        }
        createPackets();
        // The frame clock starts here, so the first step moves packets only by the time since the
        // start.
        lastFrameTime = SystemClock.uptimeMillis();
        // The animated value is unused; the one-second run, repeated endlessly, only serves as a
        // per-frame tick.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step();
            }
        });
        animator.start();
    }

    /**
     * Ends the rain and frees the packets' bitmaps.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        for (RedPacket packet : packets) {
            packet.recycleBitmap();
        }
        packets.clear();
        invalidate();
    }

    private void createPackets() {
        if (imagePath == null) {
            return;
        }
        for (int i = 0; i < PACKET_COUNT; i++) {
            // RedPacket recycles the bitmap it is given, so each packet decodes its own.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // A failed decode stops creation and keeps the packets made before it.
            if (bitmap == null) {
                return;
            }
            packets.add(new RedPacket(getContext(), bitmap, INIT_SPEED, MAX_RATIO, MIN_RATIO, getWidth()));
        }
    }

    private void step() {
        long now = SystemClock.uptimeMillis();
        // Motion scales with frame time: at 800 px/s, a 16 ms frame moves a packet 12.8 px.
        float seconds = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        for (RedPacket packet : packets) {
            packet.y += packet.fallSpeed * seconds;
            packet.rotation += packet.rotationSpeed * seconds;
            // Past the bottom edge, a packet restarts one height above the top, so it enters
            // unseen.
            if (packet.y > getHeight()) {
                packet.y = -packet.height;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RedPacket packet : packets) {
            // The sway repeats every 2π·50, about 314 px, of fall and is scaled by the packet's
            // swing offset.
            float swing = packet.swinging ? (float) Math.sin(packet.y / 50f) * packet.swingOffset : 0f;
            // Shifting to the centre, rotating, then moving to x plus sway and to y turns the
            // bitmap about its own centre.
            matrix.setTranslate(-packet.width / 2f, -packet.height / 2f);
            matrix.postRotate(packet.rotation);
            matrix.postTranslate(packet.x + swing + packet.width / 2f, packet.y + packet.height / 2f);
            // The alpha, a 0 to 1 fraction, is scaled to the paint's 0 to 255 range.
            paint.setAlpha((int) (packet.alpha * 255));
            canvas.drawBitmap(packet.bitmap, matrix, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}

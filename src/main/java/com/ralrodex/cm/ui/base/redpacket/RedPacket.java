/*
 * Models one falling red packet in a red-packet rain. The constructor gives it a random size,
 * start position, fall speed, rotation and swing. Its public fields then hold its per-frame state.
 * hitTest checks a tap against a padded box around it, and recycleBitmap frees its scaled image.
 */
package com.ralrodex.cm.ui.base.redpacket;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.Random;

/**  红包雨中，飘落的红包*/
public class RedPacket {

    /**图片*/
    public Bitmap bitmap;
    /**横坐标*/
    public float x;
    /**纵坐标*/
    public float y;
    /**旋转角度*/
    public float rotation;
    /**旋转速度*/
    public float rotationSpeed;
    /**下落速度*/
    public float fallSpeed;
    /**宽*/
    public int width;
    /**高*/
    public int height;
    /**是否摇晃*/
    public boolean swinging;
    /**摇晃的偏移*/
    public int swingOffset;
    /**透明度*/
    public float alpha;

    public RedPacket(Context context, Bitmap bitmap, int initSpeed, float maxRedPacketRatio, float minRedPacketRatio, int screenWidth) {
        // Random scale in [0,1), clamped into [minRedPacketRatio, maxRedPacketRatio]; if min
        // exceeds max, max wins because it is applied last.
        double scale = Math.random();
        if (scale < minRedPacketRatio) {
            scale = minRedPacketRatio;
        }
        if (scale > maxRedPacketRatio) {
            scale = maxRedPacketRatio;
        }

        width = (int) (bitmap.getWidth() * scale);
        // Height keeps the source aspect ratio using integer math; for example, a 200x300 source
        // at scale 0.5 gives 100x150.
        height = width * bitmap.getHeight() / bitmap.getWidth();
        if (screenWidth == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The source bitmap is recycled here, so callers must pass one they no longer need.
        bitmap.recycle();

        // Keeps the right edge on screen; a negative start clamps to 0, so screenWidth 1080, width
        // 100 and a roll of 50 give x 0.
        x = new Random().nextInt(screenWidth) - width;
        if (x <= 0) {
            x = 0;
        }
        // Starts fully above the top edge.
        y = -height;

        //< 在基础速度上加上一个随机值
        fallSpeed = initSpeed + (float)Math.random() * 1000f;
        //< 设置旋转角度
        rotation = (float)Math.random() * 180f - 90f;
        rotationSpeed = (float)Math.random() * 90f - 45f;
        swinging = rollSwing();
        alpha = 1.0f;
    }

    //点击测试
    public boolean hitTest(float fromClickX, float fromClickY) {

        // The box is widened by 50 px on every side, so small packets are easier to tap.
        return x - 50 < fromClickX && x + 50 + width > fromClickX &&
                y - 50 < fromClickY && y + 50 + height > fromClickY;

    }

    public boolean rollSwing() {
        // Rolls 1 to 10; the five even rolls swing with an offset from 4 to 20, so a roll of 6
        // gives 12.
        int  hasSwing = new Random().nextInt(10) + 1;
        if (hasSwing % 2 == 0) {
            //< 偶数
            swingOffset = hasSwing * 2;
            return true;
        }
        return false;
    }

    public void recycleBitmap() {

        if (bitmap != null && !bitmap.isRecycled()) {

            bitmap.recycle();
        }

    }

}

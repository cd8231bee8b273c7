package com.ralrodex.cm.ui.base.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltaza.base.utils.ViewUtils;

/**
 * A guide layer laid over the whole page: it marks one view of the page (a rounded frame of a
 * given size centred on it, with a dashed outline) and shows a tip layout beside it. The caller's
 * {@link LayoutCallback} places the tip, and may adjust the marked area, once the view's place is
 * known.
 */
public class HighLight {

    /** Shape of the marked area. */
    public enum MyShape {
        ROUNDRECTANGULAR
    }

    /** How the marked area is outlined. */
    public enum MyType {
        DASH_LINE
    }

    /** Where the tip goes: its left and top in the layer, in pixels. */
    public static class OffsetParams {
        public float left;
        public float top;
    }

    public interface LayoutCallback {
        /**
         * @param rightMargin  space between the marked area and the layer's right edge
         * @param bottomMargin space between the marked area and the layer's bottom edge
         * @param rect         the marked area, in the layer's coordinates; may be changed
         * @param offset       to fill with the tip's place
         */
        void onLayout(float rightMargin, float bottomMargin, RectF rect, OffsetParams offset);
    }

    public interface ClickListener {
        void onClick();
    }

    private final Activity activity;
    private boolean intercept;
    private boolean cancelable;
    private boolean shadowVisible = true;
    private MyType type;
    private boolean dismissOnClick = true;
    private ClickListener clickListener;

    private int targetId;
    private float targetWidth;
    private float targetHeight;
    private int tipLayoutId;
    private LayoutCallback layoutCallback;
    private MyShape shape;
    private float cornerRadius;

    private GuideLayer layer;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    /** True: the layer takes every touch, the page underneath gets none. */
    public HighLight setIntercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** True: the back key closes the layer. */
    public HighLight setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** True (the default): the page around the marked area is dimmed. */
    public HighLight setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        return this;
    }

    public HighLight setType(MyType type) {
        this.type = type;
        return this;
    }

    /** True (the default): a tap on the layer closes it, after the click listener ran. */
    public HighLight setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public HighLight setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Marks the view viewId of the page.
     *
     * @param width        width of the marked area, in pixels, centred on the view
     * @param height       height of the marked area, in pixels, centred on the view
     * @param tipLayoutId  layout of the tip shown beside it
     * @param cornerRadius corner radius of the marked area, in pixels
     */
    public HighLight addHighLight(int viewId, float width, float height, int tipLayoutId,
                                  LayoutCallback callback, MyShape shape, float cornerRadius) {
        this.targetId = viewId;
        this.targetWidth = width;
        this.targetHeight = height;
        this.tipLayoutId = tipLayoutId;
        this.layoutCallback = callback;
        this.shape = shape;
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Lays the layer over the page; nothing happens while it is shown already or when the page
     * has no view targetId.
     */
    public void show() {
        if (layer != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View target = activity.findViewById(targetId);
        if (content == null || target == null) {
            return;
        }
        int[] contentLocation = new int[2];
        int[] targetLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        target.getLocationInWindow(targetLocation);
        float centreX = targetLocation[0] - contentLocation[0] + target.getWidth() / 2f;
        float centreY = targetLocation[1] - contentLocation[1] + target.getHeight() / 2f;
        RectF rect = new RectF(centreX - targetWidth / 2, centreY - targetHeight / 2,
                centreX + targetWidth / 2, centreY + targetHeight / 2);

        OffsetParams offset = new OffsetParams();
        if (layoutCallback != null) {
            layoutCallback.onLayout(content.getWidth() - rect.right, content.getHeight() - rect.bottom,
                    rect, offset);
        }
        layer = new GuideLayer(activity, rect);
        if (tipLayoutId != 0) {
            View tip = LayoutInflater.from(activity).inflate(tipLayoutId, layer, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) offset.left;
            params.topMargin = (int) offset.top;
            layer.addView(tip, params);
        }
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layer.requestFocus();
    }

    public void dismiss() {
        if (layer == null) {
            return;
        }
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private void onLayerClick() {
        if (clickListener != null) {
            clickListener.onClick();
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    /**
     * The layer itself: the dimmed page with the marked area cut out and outlined, and the tip.
     */
    private class GuideLayer extends FrameLayout {

        private final RectF rect;
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayer(Context context, RectF rect) {
            super(context);
            this.rect = rect;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            shadowPaint.setColor(0xCC000000);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(0xFFFFFFFF);
            linePaint.setStrokeWidth(ViewUtils.dp2px(1));
            float dash = ViewUtils.dp2px(4);
            linePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
            setFocusableInTouchMode(true);
            if (intercept) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLayerClick();
                    }
                });
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (shadowVisible) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
                drawShape(canvas, rect, clearPaint);
            }
            if (type == MyType.DASH_LINE) {
                float inset = linePaint.getStrokeWidth() / 2;
                drawShape(canvas, new RectF(rect.left - inset, rect.top - inset,
                        rect.right + inset, rect.bottom + inset), linePaint);
            }
        }

        private void drawShape(Canvas canvas, RectF area, Paint paint) {
            if (shape == MyShape.ROUNDRECTANGULAR) {
                canvas.drawRoundRect(area, cornerRadius, cornerRadius, paint);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}

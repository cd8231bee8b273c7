/*
 * A text view that paints its own rounded background and centered label, with the look chosen by
 * an integer state and a progress fraction. readAttributes loads colors, corner radius, border
 * width and one label per state from XML, then initPaints builds the paints and enters the idle
 * state. setState picks the label and border flag and redraws when the state changes, while
 * setProgress moves the progress bar. onDraw lets the text view draw first, then paints the
 * background and the label over it. State, progress and label are carried across recreation
 * through SavedState.
 */
package com.ralrodex.cm.ui.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralrodex.cm.R;

public class TaskDownloadButton extends AppCompatTextView {

    /**
     * Fields are assigned directly rather than through setState, so showBorder keeps its current
     * value and no invalidate is requested here.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.state = savedState.state;
        progress = (float) savedState.progress;
        text = savedState.text;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, (int) this.progress, state, text.toString());
    }

    /**
     * Parcelable holder for the button's fields; writeToParcel writes progress, state, text in
     * that order and the Parcel constructor must read them back in the same order.
     */
    public static class SavedState extends View.BaseSavedState {

        private int progress;
        private int state;
        private String text;

        public SavedState(Parcelable parcelable, int progress, int state, String text) {
            super(parcelable);
            this.progress = progress;
            this.state = state;
            this.text = text;
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
            state = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(state);
            out.writeString(text);
        }

        /**
         * Required by the Parcelable framework to rebuild SavedState objects from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Label paint; its size is taken from the text view's text size on every draw.
     */
    private Paint textPaint;
    /**
     * Shared by the border, background and progress bar; its style, color and transfer mode are
     * set again before each use.
     */
    private Paint fillPaint;
    private LinearGradient gradient;

    public TaskDownloadButton(Context context) {
        this(context, null);
    }

    public TaskDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor preview, attributes and paints are skipped.
     */
    public TaskDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initPaints();
        }
    }

    /**
     * 读取配置参数
     *
     * @param context 上下文
     * @param attrs   styleable
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        //获取styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TaskDownloadButton);

        // fillColor must be read before textColor, because it is textColor's default.
        try {
            //填充色 也是文字颜色
            fillColor = typedArray.getColor(R.styleable.TaskDownloadButton_tdbFillColor,
                    Color.parseColor("#3385FF"));

            //空闲色，默认的状态
            idleColor = typedArray.getColor(R.styleable.TaskDownloadButton_tdbIdleColor,
                    Color.parseColor("#E8E8E8"));

            //边框颜色
            strokeColor = typedArray.getColor(R.styleable.TaskDownloadButton_tdbStrokeColor,
                    Color.parseColor("#E8E8E8"));

            //圆角
            cornerRadius = typedArray.getDimension(R.styleable.TaskDownloadButton_tdbCornerRadius, 0);

            //未选中文本颜色
            textColor = typedArray.getColor(R.styleable.TaskDownloadButton_tdbTextColor, fillColor);

            //选中文本颜色
            selectedTextColor = typedArray.getColor(R.styleable.TaskDownloadButton_tdbSelectedTextColor,
                    Color.WHITE);

            // Default is 1 dp turned into pixels; at density 3 that is 3 px.
            borderWidth = typedArray.getDimension(R.styleable.TaskDownloadButton_tdbBorderWidth, dpToPx(1));

            // getString gives null for labels not set in XML; drawText replaces a null label with
            // an empty string before measuring it.
            textIdle = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextIdle);
            textWaiting = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextWaiting);
            textPaused = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextPaused);
            textDownloading = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextDownloading);
            textProgress = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextProgress);
            textRetry = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextRetry);
            textInstall = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextInstall);
            textComplete = typedArray.getString(R.styleable.TaskDownloadButton_tdbTextComplete);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // showBorder is set true here but setState(STATE_IDLE) turns it off again just below.
        progress = 0;
        showBorder = true;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(50);
        // A software layer makes the view draw into its own bitmap, so the SRC_ATOP mode in
        // drawBackground blends only with pixels this view has already drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        // state starts at 0, which equals STATE_IDLE, so setState sets the label and border but
        // does not invalidate; the explicit invalidate below covers that.
        this.setState(TaskDownloadButton.STATE_IDLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * 渲染
     *
     * @param canvas 画布
     */
    private void drawContent(Canvas canvas) {
        //绘制背景
        drawBackground(canvas);

        //绘制文字
        drawText(canvas);
    }

    /**
     * 绘制背景
     *
     * @param canvas 画布
     */
    private void drawBackground(Canvas canvas) {
        //边框
        bounds = new RectF();
        // When the border shows, the rect is inset by borderWidth on every side; a 200 x 60 view
        // with a 3 px border gives 3,3 to 197,57.
        bounds.left =  showBorder ? borderWidth : 0;
        bounds.top = showBorder ? borderWidth : 0;
        bounds.right = getMeasuredWidth() - (showBorder ? borderWidth : 0);
        bounds.bottom = getMeasuredHeight() - (showBorder ? borderWidth : 0);

        //如果为false 就不需要画边框
        if (showBorder) {
            //设置为描边模式
            fillPaint.setStyle(Paint.Style.STROKE);
            //设置画笔颜色
            fillPaint.setColor(strokeColor);
            //设置描边宽度
            fillPaint.setStrokeWidth(borderWidth);
            //画一个圆角的矩形
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }

        //设置为填充模式
        fillPaint.setStyle(Paint.Style.FILL);

        // STATE_RETRY has no case, so it gets no fill, only the border when showBorder is true.
        switch (state) {
            case STATE_IDLE:
            case STATE_FINISHED:
            case STATE_WAITING:
                //绘制空闲时的状态
                fillPaint.setColor(idleColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

                break;
            // The rect is first filled with fillColor; SRC_ATOP then paints strokeColor only over
            // those pixels, so the progress part keeps the rounded corners. With bounds.right 197
            // and progress 0.5 the bar ends at 98.5.
            case STATE_DOWNLOADING:
            case STATE_PAUSED:
                //绘制填充背景
                fillPaint.setColor(fillColor);
                canvas.save();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

                //2.绘制左侧的进度部分
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                //设置画笔颜色
                fillPaint.setColor(strokeColor);
                fillPaint.setXfermode(xfermode);
                float right = bounds.right * progress;
                canvas.drawRect(bounds.left, bounds.top, right, bounds.bottom, fillPaint);
                canvas.restore();
                // The transfer mode is cleared so the next border and fill draw normally.
                fillPaint.setXfermode(null);

                break;
            case STATE_PROGRESS:
                fillPaint.setColor(idleColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                break;
            case STATE_INSTALL:
                fillPaint.setColor(idleColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                break;
        }
    }

    private void drawText(Canvas canvas) {
        textPaint.setTextSize(getTextSize());
        int height = canvas.getHeight();
        // Shifts the baseline so the glyph box is centered vertically; with ascent -40 and descent
        // 10, dy is 15, and a 60 px canvas gives baseline 45.
        float dy = -(textPaint.descent() / 2 + textPaint.ascent() / 2);
        float baseline = height / 2 + dy;

        if(text == null) {
            text = "";
        }

        float txtLength = textPaint.measureText(text.toString());
        //绘制文字
        textPaint.setShader(null);
        // Each case centers the label horizontally at (width - textWidth) / 2, e.g. (200 - 80) / 2
        // = 60; STATE_RETRY has no case and draws no label here.
        switch (state) {
            case STATE_IDLE:
            case STATE_WAITING:
            case STATE_FINISHED:
                //未选中文本颜色
                textPaint.setColor(textColor);
                //在中间（按照长度的一半来算）画文字
                canvas.drawText(text.toString(), (getMeasuredWidth() - txtLength) / 2f, baseline, textPaint);

                break;
            case STATE_PROGRESS:
                textPaint.setColor(textColor);
                //在中间（按照长度的一半来算）画文字
                canvas.drawText(text.toString(), (getMeasuredWidth() - txtLength) / 2f, baseline, textPaint);

                break;
            case STATE_INSTALL:
                textPaint.setColor(textColor);
                //在中间（按照长度的一半来算）画文字
                canvas.drawText(text.toString(), (getMeasuredWidth() - txtLength) / 2f, baseline, textPaint);
                break;
            case STATE_DOWNLOADING:
            case STATE_PAUSED:
                //如果是正在加载中的状态
                float offset = getMeasuredWidth();
                //偏移的距离 需要和渲染相同 才能避免突出的问题
                offset *= progress;
                // Downloading and paused labels use selectedTextColor so they stand out on the
                // filled bar.
                textPaint.setColor(selectedTextColor);
                canvas.drawText(text.toString(), (getMeasuredWidth() - txtLength) / 2f, baseline, textPaint);
                break;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * 设置状态
     *
     * @param state 按钮状态
     */
    public void setState(int state) {
        // STATE_INSTALL and STATE_RETRY change only the text; they keep the previous border
        // setting. States without a case keep both, but state is still updated below.
        switch (state) {
            case STATE_IDLE:
                showBorder = false;
                text = textIdle;
                break;
            case STATE_PAUSED:
                showBorder = true;
                text = textWaiting;
                break;
            case STATE_DOWNLOADING:
                showBorder = false;
                text = textPaused;
                break;
            case STATE_FINISHED:
                showBorder = false;
                text = textDownloading;
                break;
            case STATE_PROGRESS:
                showBorder = true;
                text = textProgress;
                break;
            case STATE_WAITING:
                showBorder = false;
                text = textComplete;
                break;
            case STATE_INSTALL:
                text = textInstall;
                break;
            case STATE_RETRY:
                text = textRetry;
                break;
        }
        // Only a change of value triggers invalidate; calling with the current state still updates
        // the label and border flag but does not redraw.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * State codes used by setState, drawBackground and drawText; they run from 0 to 7.
     */
    public static final int STATE_IDLE = 0;//空闲

    public static final int STATE_PAUSED = 1;//暂停中

    public static final int STATE_DOWNLOADING = 2;//下载中

    public static final int STATE_FINISHED = 3;//下载结束（完成）

    public static final int STATE_PROGRESS = 4;//处理中

    public static final int STATE_INSTALL = 5;//下载完成

    public static final int STATE_RETRY = 6;//重试

    public static final int STATE_WAITING = 7;//等待

    /**
     * 是否显示边框
     */
    private boolean showBorder;

    /**
     * 填充颜色
     */
    private int fillColor;

    /**
     * 空闲颜色
     */
    private int idleColor;

    /**
     * 描边颜色
     */
    private int strokeColor;

    /**
     * 选中文本颜色
     */
    private int selectedTextColor;

    /**
     * 未选中文本颜色
     */
    private int textColor;

    /**
     * 比例
     */
    private float progress = 0;

    /**
     * 圆角
     */
    private float cornerRadius;

    /**
     * 描边宽度
     */
    private float borderWidth;

    /**
     * 文字内容
     */
    private CharSequence text;

    /**
     * 控件边框
     */
    private RectF bounds;

    /**
     * 当前状态
     */
    private int state;

    private String textIdle;

    private String textWaiting;

    private String textPaused;

    private String textDownloading;

    private String textProgress;

    private String textRetry;

    private String textInstall;

    private String textComplete;


    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Takes dp and stores pixels, so getBorderWidth returns pixels; no invalidate is called, so
     * the change shows on the next draw.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = dpToPx(borderWidth);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Used as a fraction of bounds.right in drawBackground, so 0.25 covers about a quarter of the
     * button; invalidate redraws it.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        Log.i("ggg",""+this.progress+"....");
        invalidate();
    }

    /**
     * Result is truncated to int; 1 dp at density 1.5 gives 1 px.
     */
    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

}

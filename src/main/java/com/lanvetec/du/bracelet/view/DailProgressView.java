package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.august.bracelet.styleable.CircleProgressStyleable;

/**
 * An arc-shaped progress view.
 */
public class DailProgressView extends View {
    /**
     * the background color of the progress which is rest of the circle
     * <p/>
     * default is : rgb(77,179,255)
     */
    private int backgroundColor;
    /**
     * the color of the progress arc
     * <p/>
     * default is :rgb(253,254,255)
     */
    private int progressColor;
    private float startAngle;
    private float sweepAngle;
    private float textSize;

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint textPaint;
    float textOffset;
    float textWidth;
    private int lastIndex = -1;
    RectF arcRect = new RectF();

    /**
     * Full scale for the progress arc. A progress of 5000 fills half of sweepAngle.
     */
    float maxProgress = 10000;
    private boolean showText = false;
    private float progress;

    /**
     * 控件是否处于动画状态
     */
    private boolean animating = false;

    public DailProgressView(Context context) {
        this(context, null);
    }

    public DailProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

        initPaints();
    }

    /**
     * to initialize the painting tools.
     */
    private void initPaints() {

        progressPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint = new Paint();

        float strokeWidth = getResources().getDimension(R.dimen.strokeWidth);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);


        textWidth = textPaint.measureText(new StringBuilder().append((int) progress).append("%").toString());
        Paint.FontMetrics font = textPaint.getFontMetrics();
        textOffset = (font.bottom + font.top);
    }

    /**
     * to get the attributes from XML file and set it to the current context.
     *
     * @param context the complete context
     * @param attrs   the complete attributes of the ProgressView
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CircleProgressStyleable.circleProgres);
        progressColor = typedArray.getColor(0, Color.rgb(253, 254, 255));
        backgroundColor = typedArray.getColor(1, Color.rgb(77, 179, 255));
        startAngle = typedArray.getFloat(2, 160);
        // The default sweep makes the arc end at the mirror of its start about the vertical axis.
        // With startAngle 160 the sweep is 540 - 320 = 220, so the arc ends at 380, which is 20
        // degrees, leaving the gap centred at the bottom.
        sweepAngle = typedArray.getFloat(3, 540 - 2 * startAngle);
        textSize = typedArray.getDimension(5, 0);
        progress = typedArray.getInt(4, 0);
        // The text flag is on only when the text size attribute is non-zero.
        setWithText(textSize != 0);
        typedArray.recycle();
    }

    /**
     * to set the current progress.
     *
     * @param progress the angle which in the arc.
     */
    private void setProgress(float progress) {
        // Used by the animation on every frame. It skips the negative check in the public setter,
        // and its text width counts only the integer part.
        this.progress = progress;
        textWidth = textPaint.measureText(new StringBuilder().append((int) progress).append("%").toString());
        invalidate();
    }

    /**
     * to check the current progress.
     *
     * @return the progress of the round view
     */
    public int getProgress() {
        // Rounds half up for non-negative values, so 42.5 gives 43.
        return (int) (progress + 0.5f);
    }


    /**
     * when view is drawing, this method will get called
     *
     * @param canvas the Canvas of this view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint);
        // There is no clamping. Progress above maxProgress draws past the background arc, and a
        // maxProgress of 0 makes the sweep infinite or NaN.
        canvas.drawArc(arcRect, startAngle, sweepAngle * progress / maxProgress, false, progressPaint);

    }

    /**
     * when the view is measuring, the onMeasure  will first get called.
     *
     * @param widthMeasureSpec  the width measure specification
     * @param heightMeasureSpec the height measure specification
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For wrap_content height, the height is forced to the measured width so the view is
        // square. The second super call records the new size.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 控件size变化时调用，包括view首次被添加到父容器和size改变的两种情况
     *
     * @description:根据宽度和padding设置绘制圆弧的范围
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 如果w，h大于0且w，h不等于其old值时：
        //根据获取到的w，h设置绘制圆弧的顶点范围
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            // 以宽度为边长，扣除padding后得到圆弧区域
            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();
            final int paddingTop = getPaddingTop();
            final int paddingBottom = getPaddingBottom();
            // The bottom edge uses w, not h, so the arc area is a square sized by the width,
            // matching onMeasure.
            arcRect.set(paddingLeft, paddingTop, w - paddingRight, w - paddingBottom);
        }
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(float p) {
        // Must be non-zero because onDraw divides by it. Takes effect at the next draw.
        maxProgress = p;
    }

    /**
     * 更新进度
     *
     * @param progress 进度值
     * @param anim     是否采用动画模式
     */
    public void setProgress(float progress, boolean anim) {
        // Any running animation is cleared before a new one starts. The flag is also kept in step
        // by start() and cancel().
        if (anim) {
            if (animating) {
                clearAnimation();
            }
            startAnimation(new ProgressAnimation(progress));
            animating = true;
        } else if (progress >= 0) {
            this.progress = progress;
            textWidth = textPaint.measureText(this.progress + "%");
            invalidate();
        }
    }

    /**
     * 设置进度值，无动画效果
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setWithText(boolean withText) {
        showText = withText;
    }

    public class ProgressAnimation extends Animation {

        /**
         * Captured at construction from the rounded progress, so the animation starts from the
         * nearest integer.
         */
        float startValue = getProgress();
        float targetValue;

        /**
         * @param target 要设置的目标progress值
         */
        public ProgressAnimation(float target) {
            super();
            targetValue = target;
            // duration grows with the square root of the progress distance
            float progressDiff = Math.abs(targetValue - startValue);
            // The duration is 10 * sqrt(diff) ms, so a change of 10000 takes 1000 ms and a change
            // of 100 takes 100 ms. Below 1, Animation's default duration is kept.
            if (progressDiff >= 1) {
                setDuration((long) (10 * Math.sqrt(progressDiff)));
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float p = startValue + (targetValue - startValue) * interpolatedTime;
            setProgress(p);

            if (interpolatedTime == 1) {
                DailProgressView.this.animating = false;
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            DailProgressView.this.animating = false;
        }

        @Override
        public void start() {
            super.start();
            DailProgressView.this.animating = true;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }
}

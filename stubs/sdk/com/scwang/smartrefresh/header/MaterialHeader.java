/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh, header part),
 * written from the app's calls: a refresh header drawn in code. A ring spinner whose arc grows
 * with the pull and turns while the refresh runs; with setShowBezierWave(true) a coloured wave
 * under it bulges with the pull.
 */
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MaterialHeader extends View implements RefreshHeader {

    /**
     * These colours are fixed here, while the library's MaterialHeader takes its spinner colours
     * from setColorSchemeColors and its wave colour from the layout's primary colours.
     */
    private static final int SPINNER_COLOR = 0xFF2196F3;
    private static final int WAVE_COLOR = 0xFFE3F2FD;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final RectF mArcRect = new RectF();
    private final float mDensity;
    private boolean mShowBezierWave;
    private float mPercent;
    private float mRotation;
    private boolean mRefreshing;
    private ValueAnimator mSpin;

    public MaterialHeader(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * mDensity);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(SPINNER_COLOR);
        mCirclePaint.setColor(Color.WHITE);
        mWavePaint.setColor(WAVE_COLOR);
    }

    /** Shows a wave under the spinner that follows the pull. */
    public MaterialHeader setShowBezierWave(boolean show) {
        mShowBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(70 * mDensity), heightMeasureSpec));
    }

    @Override
    public void onPulling(float percent, int offset) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onRefreshStart() {
        mRefreshing = true;
        if (mSpin != null) {
            mSpin.cancel();
        }
        mSpin = ValueAnimator.ofFloat(0f, 360f);
        mSpin.setDuration(1000);
        mSpin.setRepeatCount(ValueAnimator.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());
        mSpin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpin.start();
    }

    @Override
    public void onRefreshFinish() {
        mRefreshing = false;
        if (mSpin != null) {
            mSpin.cancel();
            mSpin = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSpin != null) {
            mSpin.cancel();
            mSpin = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mShowBezierWave) {
            // A flat band whose lower edge bulges down towards the middle as the pull grows.
            float bulge = Math.min(1f, mPercent) * height * 0.3f;
            mWavePath.reset();
            mWavePath.moveTo(0, 0);
            mWavePath.lineTo(width, 0);
            mWavePath.lineTo(width, height * 0.7f);
            mWavePath.quadTo(width / 2f, height * 0.7f + 2 * bulge, 0, height * 0.7f);
            mWavePath.close();
            canvas.drawPath(mWavePath, mWavePaint);
        }
        float radius = 16 * mDensity;
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.drawCircle(cx, cy, radius + 4 * mDensity, mCirclePaint);
        mArcRect.set(cx - radius * 0.6f, cy - radius * 0.6f, cx + radius * 0.6f, cy + radius * 0.6f);
        float sweep = mRefreshing ? 270f : 300f * Math.min(1f, mPercent);
        canvas.drawArc(mArcRect, mRotation - 90f, sweep, false, mRingPaint);
    }
}

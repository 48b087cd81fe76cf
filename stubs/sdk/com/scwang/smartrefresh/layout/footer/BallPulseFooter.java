/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: a load-more footer drawn in code, three dots that pulse one after another while
 * loading. With SpinnerStyle.Scale its height follows the pull and the dots scale with it.
 */
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {

    /**
     * The dot colour is fixed here, while the library's footer can be recoloured through its
     * colour setters and the layout's primary colours.
     */
    private static final int BALL_COLOR = 0xFF888888;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private float mPhase;
    private ValueAnimator mPulse;

    public BallPulseFooter(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(BALL_COLOR);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(60 * mDensity), heightMeasureSpec));
    }

    @Override
    public void onPulling(float percent, int offset) {
        invalidate();
    }

    @Override
    public void onLoadmoreStart() {
        if (mPulse != null) {
            mPulse.cancel();
        }
        mPulse = ValueAnimator.ofFloat(0f, 1f);
        mPulse.setDuration(750);
        mPulse.setRepeatCount(ValueAnimator.INFINITE);
        mPulse.setInterpolator(new LinearInterpolator());
        mPulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPulse.start();
    }

    @Override
    public void onLoadmoreFinish() {
        if (mPulse != null) {
            mPulse.cancel();
            mPulse = null;
        }
        mPhase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onLoadmoreFinish();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        float full = 60 * mDensity;
        // Scale: the dots shrink with the height the footer is given; Translate: always full size.
        float scale = mSpinnerStyle == SpinnerStyle.Scale ? Math.min(1f, height / full) : 1f;
        float radius = 4 * mDensity * scale;
        float gap = 12 * mDensity * scale;
        float cx = getWidth() / 2f;
        float cy = height / 2f;
        for (int i = 0; i < 3; i++) {
            float pulse = 1f;
            if (mPulse != null) {
                // Each dot lags the previous by a third of the cycle.
                float t = (mPhase + i / 3f) % 1f;
                pulse = 0.5f + 0.5f * Math.abs(1f - 2f * t);
            }
            canvas.drawCircle(cx + (i - 1) * (2 * radius + gap), cy, radius * pulse, mPaint);
        }
    }
}

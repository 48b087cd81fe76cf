// Stand-in for EaseUI's EaseSwitchButton: an on/off switch drawn in code (green track with the knob on
// the right when open, grey with the knob on the left when closed). Usable from XML. A click does not
// flip it by itself: the owner's OnClickListener calls openSwitch/closeSwitch.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EaseSwitchButton extends View {

    private static final int COLOR_OPEN = 0xFF4CAF50;
    private static final int COLOR_CLOSED = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes only reach View here, so a starting state or images set in layout XML are
     * ignored, while EaseUI's switch reads its own attributes for them.
     */
    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        updateDescription();
    }

    public void openSwitch() {
        open = true;
        updateDescription();
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        updateDescription();
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    private void updateDescription() {
        setContentDescription(open ? "开" : "关");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + w, top + h);
        paint.setColor(open ? COLOR_OPEN : COLOR_CLOSED);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        float r = h / 2 - h / 10;
        float cx = open ? left + w - h / 2 : left + h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, r, paint);
    }
}

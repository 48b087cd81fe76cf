/*
 * Divides its padded height into equal slots, one per label in b, and maps the y position of a
 * touch to a slot index. choose holds the slot last reported: onDraw colours that slot, and
 * dispatchTouchEvent fires the listener and updates the text view only when the index changes. UP
 * or CANCEL then clears the selection, the background and the text view.
 */
package com.brameria.hnmedical.widget.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar beside a sorted list: it draws its labels top to bottom, and touching or
 * sliding over it reports the label under the finger (once per change) and shows it in the text
 * view given by setTextView. A label may carry a marker prefix ("*热门"): the listener gets the
 * label as set, the bar and the text view show it without the marker.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * These are the default labels; setB replaces them, and the slot count follows the array
     * length.
     */
    private String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no label is selected.
     */
    private int choose = -1;
    /** When true the bar shows a shaded background while it is being touched. */
    private boolean flag;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the labels, top to bottom. */
    public void setB(String[] b) {
        this.b = b;
        // The old index may not exist among the new labels, so the selection is cleared.
        choose = -1;
        invalidate();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private static String shown(String label) {
        // A marker is stripped only when at least one more character follows it, so a lone '*'
        // still shows.
        if (label.length() > 1 && (label.charAt(0) == '*' || label.charAt(0) == '%')) {
            return label.substring(1);
        }
        return label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b == null || b.length == 0) {
            return;
        }
        int width = getWidth();
        // Example: a 540 px inner height with 27 labels gives 20 px per slot.
        float slot = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) b.length;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < b.length; i++) {
            String text = shown(b[i]);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // A label wider than the bar (e.g. "热门") is drawn smaller so it fits.
            float size = Math.min(maxSize, slot * 0.8f);
            paint.setTextSize(size);
            float textWidth = paint.measureText(text);
            // When the text would take more than 90% of the bar width, the size is scaled by that
            // ratio; for example, 60 px of text in a 40 px bar is drawn at 36/60 of the size.
            if (textWidth > width * 0.9f && textWidth > 0) {
                size = size * width * 0.9f / textWidth;
                paint.setTextSize(size);
                textWidth = paint.measureText(text);
            }
            paint.setColor(i == choose ? Color.parseColor("#2A8CE8") : Color.parseColor("#666666"));
            float x = (width - textWidth) / 2f;
            // Puts the baseline half a text size below the middle of the slot, raised by half the
            // descent, so the glyph looks centred in its slot.
            float y = getPaddingTop() + slot * i + (slot + size) / 2f - paint.descent() / 2f;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b == null || b.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        float inner = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: with no padding, a 540 px inner height, 27 labels and y = 100, the index is 100
        // / 540 * 27 = 5, the sixth label. A y past the bottom gives an index out of range, which
        // the check below ignores.
        int index = inner > 0 ? (int) ((event.getY() - getPaddingTop()) / inner * b.length) : -1;
        // Ending the gesture always clears the highlight and hides the text view, but reports
        // nothing to the listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (flag) {
            setBackgroundColor(Color.parseColor("#22000000"));
        }
        // Moving within the same slot repeats nothing; only a change of slot reaches the listener.
        if (index != choose && index >= 0 && index < b.length) {
            if (listener != null) {
                // The listener gets the label with any marker, while the text view gets it
                // stripped.
                listener.onTouchingLetterChanged(b[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(shown(b[index]));
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to the
        // bar.
        return true;
    }
}

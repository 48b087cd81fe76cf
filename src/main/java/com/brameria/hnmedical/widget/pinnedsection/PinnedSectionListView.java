/*
 * Draws a copy of the current section header over the top of the list after the rows are drawn,
 * and intercepts touches that land on that copy. On every dispatchDraw it finds the nearest header
 * at or above the first visible row, builds or reuses a view for it through the adapter, measures
 * and lays it out by hand, and computes an upward offset when the next header is close.
 * dispatchTouchEvent then uses the same pinnedView and pinnedOffset to decide whether a touch is
 * on the header, so it relies on the result of the last draw.
 */
package com.brameria.hnmedical.widget.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section at the top visible while its rows scroll under
 * it; the next header pushes it up. The adapter tells which view types are headers by implementing
 * {@link PinnedSectionListAdapter}; with any other adapter this is a plain ListView. A tap on the
 * pinned header does nothing (it no longer reaches the row hidden beneath); a drag that starts on
 * it scrolls the list.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** The header drawn on top, or null when none is needed. */
    private View pinnedView;
    /** The last header view built, reused while the header type stays the same. */
    private View recycledView;
    /**
     * -1 matches no real view type, so the first header is always built with no view to convert.
     */
    private int recycledType = -1;
    /**
     * Zero or negative: how far the next header pushes the pinned copy up.
     */
    private int pinnedOffset;
    private final int touchSlop;
    /**
     * A copy of a DOWN that landed on the pinned header, held back until the gesture proves to be
     * a drag; null otherwise.
     */
    private MotionEvent downOnPinned;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Lists with header or footer views wrap the adapter, so the wrapped adapter is the one
        // checked for the pinned interface.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(int position) {
        PinnedSectionListAdapter pinned = pinnedAdapter();
        ListAdapter adapter = getAdapter();
        if (pinned == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // Negative types, which the framework gives to header and footer views and to ignored
        // rows, never count as pinned.
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }

    /** Works out which header to pin and where, from the rows now on screen. */
    private void updatePinnedView() {
        int first = getFirstVisiblePosition();
        View firstChild = getChildAt(0);
        int header = first;
        // Walks back from the first visible row to the header of its section; -1 means there is no
        // header above it.
        while (header >= 0 && !isPinned(header)) {
            header--;
        }
        // Nothing is pinned when the list is empty, when there is no header above, or when the
        // first visible row is itself a header still wholly below the top padding, since the real
        // header then shows.
        if (firstChild == null || header < 0
                || (header == first && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            return;
        }
        int type = getAdapter().getItemViewType(header);
        // Passing the previous view only when the type matches lets the adapter rebind it instead
        // of inflating a new one every frame.
        View view = getAdapter().getView(header, type == recycledType ? recycledView : null, this);
        recycledView = view;
        recycledType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // An explicit positive height in the layout params is honoured; otherwise the header takes
        // whatever height its content needs.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedOffset = 0;
        int height = view.getMeasuredHeight();
        // Finds the next header among the visible children. Example: with a pinned height of 48
        // and the next header 30 px below the top padding, pinnedOffset is 30 - 48 = -18, so the
        // copy slides up with it; at 48 or more it stays at 0.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    pinnedOffset = top - height;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so that the pinned copy covers them.
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            canvas.save();
            // Clipping to the padding box keeps the shifted copy out of the top padding while it
            // is pushed up.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean onPinned(MotionEvent ev) {
        if (pinnedView == null) {
            return false;
        }
        float top = getPaddingTop() + pinnedOffset;
        return ev.getY() >= top && ev.getY() < top + pinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A DOWN on the pinned copy is kept from the list, so the row hidden beneath it is not
        // pressed.
        if (action == MotionEvent.ACTION_DOWN && onPinned(ev)) {
            downOnPinned = MotionEvent.obtain(ev);
            return true;
        }
        if (downOnPinned != null) {
            // Only vertical movement beyond the platform touch slop counts as a drag.
            if (action == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - downOnPinned.getY()) > touchSlop) {
                // A drag: give the list the gesture from its start.
                MotionEvent down = downOnPinned;
                downOnPinned = null;
                // Replaying the held DOWN first lets the list start its scroll where the finger
                // first landed; the copy is recycled afterwards because obtain created it.
                super.dispatchTouchEvent(down);
                down.recycle();
                return super.dispatchTouchEvent(ev);
            }
            // A gesture that ends before any drag is dropped here, which is why a tap on the
            // pinned header does nothing.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                downOnPinned.recycle();
                downOnPinned = null;
            }
            // Small moves are consumed while the decision is still open.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

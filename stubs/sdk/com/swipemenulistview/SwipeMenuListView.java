/*
 * Replacement for the SwipeMenuListView library (com.swipemenulistview), written from the app's
 * calls (setMenuCreator, setOnMenuItemClickListener, setSwipeDirection, setCloseInterpolator).
 *
 * A ListView whose rows each carry a menu that the SwipeMenuCreator fills. Swiping a row
 * sideways (towards the left for DIRECTION_LEFT, the default) slides it to show the menu; letting
 * go past half the menu's width leaves it open, otherwise it closes. Only one row is open at a
 * time: touching anywhere but the open menu closes it. Tapping a menu button calls
 * onMenuItemClick(position, menu, index), where position is the data index in the app's adapter
 * (header rows not counted); unless the listener returns true the menu then closes.
 */
package com.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** The menu is on the right; a swipe towards the left shows it. */
    public static final int DIRECTION_LEFT = 1;
    /** The menu is on the left; a swipe towards the right shows it. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open after the tap. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    /** The gesture only closed an open menu; the rest of it is ignored. */
    private static final int TOUCH_BLOCKED = 3;

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mSwipeDirection = DIRECTION_LEFT;
    private Interpolator mCloseInterpolator;

    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // Rows already built get their menus at their next binding.
        invalidateViews();
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** DIRECTION_LEFT (1) or DIRECTION_RIGHT (-1). */
    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        requestLayout();
    }

    int getSwipeDirection() {
        return mSwipeDirection;
    }

    /** The interpolator of the closing slide. */
    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.smoothClose(mCloseInterpolator);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /** A row view is being bound to other data: it is no longer the open row. */
    void forgetRow(SwipeMenuLayout row) {
        if (mOpenRow == row) {
            mOpenRow = null;
        }
        if (mTouchRow == row) {
            mTouchRow = null;
            mTouchState = TOUCH_NONE;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** Handles the start of a gesture; returns true if the gesture only closes an open menu. */
    private boolean onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchRow = rowAt(mDownX, mDownY);
        if (mOpenRow != null) {
            boolean onOpenMenu = mTouchRow == mOpenRow && mOpenRow.isOnMenu(mDownX - mOpenRow.getLeft());
            if (!onOpenMenu) {
                mOpenRow.smoothClose(mCloseInterpolator);
                mOpenRow = null;
                mTouchState = TOUCH_BLOCKED;
                return true;
            }
        }
        if (mTouchRow != null) {
            mTouchRow.cancelAnimation();
            mStartOffset = mTouchRow.getOffset();
        }
        return false;
    }

    /** Decides from a move whether this gesture swipes a row; returns true when it starts to. */
    private boolean startSwipeIfSideways(MotionEvent ev) {
        if (mTouchState != TOUCH_NONE) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
            mTouchState = TOUCH_SCROLL;
            return false;
        }
        if (Math.abs(dx) > mTouchSlop && mTouchRow != null && mTouchRow.hasMenu()) {
            mTouchState = TOUCH_SWIPE;
            mDownX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // The list itself stops tracking this gesture (no press, no item click, no scroll).
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_BLOCKED || startSwipeIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mTouchState == TOUCH_BLOCKED) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already seen this down (a ViewGroup always shows it
                // the down first).
                break;
            case MotionEvent.ACTION_MOVE:
                startSwipeIfSideways(ev);
                if (mTouchState == TOUCH_SWIPE && mTouchRow != null) {
                    float moved = (ev.getX() - mDownX) * (mSwipeDirection == DIRECTION_LEFT ? -1 : 1);
                    mTouchRow.setOffset(mStartOffset + Math.round(moved));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE && mTouchRow != null) {
                    SwipeMenuLayout row = mTouchRow;
                    // Only the distance counts here, while the library's own row also opens on a
                    // quick fling that stops short of half the menu width.
                    if (action == MotionEvent.ACTION_UP && row.getOffset() > row.getMenuWidth() / 2) {
                        // The opening slide always uses the default decelerating curve, as no open
                        // interpolator can be set here, while the library's SwipeMenuListView
                        // offers setOpenInterpolator.
                        row.smoothOpen(null);
                        mOpenRow = row;
                    } else {
                        row.smoothClose(mCloseInterpolator);
                        if (mOpenRow == row) {
                            mOpenRow = null;
                        }
                    }
                    mTouchState = TOUCH_NONE;
                    mTouchRow = null;
                    return true;
                }
                mTouchState = TOUCH_NONE;
                mTouchRow = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls (setMode, setOnRefreshListener, onRefreshComplete, getRefreshableView,
 * getLoadingLayoutProxy).
 *
 * A vertical container: header (LoadingLayout), the refreshable view, footer. When the refreshable
 * view is scrolled to its top and the user drags down (mode PULL_FROM_START or BOTH), the header
 * opens with the drag; letting go once it is fully open enters the refreshing state and calls
 * onPullDownToRefresh. Likewise a drag up at the end (mode PULL_FROM_END or BOTH) opens the footer
 * and calls onPullUpToRefresh. onRefreshComplete closes it again. Views that a layout XML nests
 * inside the wrapper (PullToRefreshScrollView) go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Only pulling down at the start refreshes. */
        PULL_FROM_START,
        /** Only pulling up at the end refreshes (loads more). */
        PULL_FROM_END,
        /** Both ends. */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** The user pulled down at the start and let go: refresh. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The user pulled up at the end and let go: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull distance on screen is the finger's distance divided by this. */
    private static final float FRICTION = 2.0f;

    private static final int DIR_NONE = 0;
    private static final int DIR_START = 1;
    private static final int DIR_END = 2;

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private boolean mBuilt;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;

    private float mInitialX;
    private float mInitialY;
    private boolean mBeingDragged;
    private int mPullDir = DIR_NONE;
    private int mRefreshingDir = DIR_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The XML's padding belongs to the refreshable view, which is built from the same attributes.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view shares the XML attributes; it keeps neither the wrapper's id nor its
        // visibility, which the callers set on the wrapper.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);

        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mBuilt = true;
    }

    /** Builds the view that scrolls and refreshes (ListView, GridView, ScrollView, ...). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null && mode != mMode) {
            mMode = mode;
            if (!isRefreshing()) {
                setExtent(mHeader, 0);
                setExtent(mFooter, 0);
            }
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshingDir != DIR_NONE;
    }

    /** Ends the refresh that a pull started: the header or footer closes. */
    public final void onRefreshComplete() {
        if (!isRefreshing()) {
            return;
        }
        mRefreshingDir = DIR_NONE;
        mHeader.reset();
        mFooter.reset();
        setExtent(mHeader, 0);
        setExtent(mFooter, 0);
    }

    /** The texts of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the header (includeStart), the footer (includeEnd), or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? mHeader : null;
        final LoadingLayout end = includeEnd ? mFooter : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) start.setLastUpdatedLabel(label);
                if (end != null) end.setLastUpdatedLabel(label);
            }
        };
    }

    /** Children that a layout XML nests in the wrapper go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mBuilt) {
            super.addView(child, index, params);
        } else if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view cannot hold children");
        }
    }

    // ---- gesture ----

    /** Decides, from a move of the finger, whether a pull begins; sets mPullDir. */
    private boolean startPullIfReady(MotionEvent ev) {
        if (isRefreshing() || !isEnabled()) {
            return false;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullDir = DIR_START;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullDir = DIR_END;
        } else {
            return false;
        }
        mBeingDragged = true;
        // The pull is measured from here, so it opens without a jump of the slop.
        mInitialY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                mPullDir = DIR_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startPullIfReady(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list): keep the gesture
                // if a pull could begin.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                mPullDir = DIR_NONE;
                return !isRefreshing() && ((mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (mMode.permitsPullFromEnd() && isReadyForPullEnd()));
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !startPullIfReady(ev)) {
                    return true;
                }
                pullTo(ev.getY() - mInitialY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (!isRefreshing()) {
                        setExtent(mHeader, 0);
                        setExtent(mFooter, 0);
                        mHeader.reset();
                        mFooter.reset();
                    }
                }
                return true;
            default:
                return mBeingDragged;
        }
    }

    private void pullTo(float fingerDistance) {
        LoadingLayout layout = mPullDir == DIR_START ? mHeader : mFooter;
        float distance = mPullDir == DIR_START ? fingerDistance : -fingerDistance;
        int extent = Math.min(3 * layout.getContentHeight(), Math.max(0, Math.round(distance / FRICTION)));
        setExtent(layout, extent);
        if (extent >= layout.getContentHeight()) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void release() {
        LoadingLayout layout = mPullDir == DIR_START ? mHeader : mFooter;
        if (layout.getLayoutParams().height >= layout.getContentHeight()) {
            int dir = mPullDir;
            mRefreshingDir = dir;
            setExtent(layout, layout.getContentHeight());
            layout.refreshing();
            // The state is set first, so a listener may end the refresh at once.
            if (mListener != null) {
                if (dir == DIR_START) {
                    mListener.onPullDownToRefresh(this);
                } else {
                    mListener.onPullUpToRefresh(this);
                }
            }
        } else {
            setExtent(layout, 0);
            layout.reset();
        }
        mPullDir = DIR_NONE;
    }

    private static void setExtent(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }
}

/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls (setRefreshHeader, setRefreshFooter, setOnRefreshLoadmoreListener, finishRefresh,
 * finishLoadmore).
 *
 * A ViewGroup around one content view (its child in the layout XML). When the content is scrolled
 * to its top and the user drags down, the header slides in above it with the drag (half the
 * finger's distance); letting go once the header is fully out starts the refresh (onRefresh) and
 * keeps the header out until finishRefresh. Likewise a drag up at the content's end pulls the
 * footer in and starts onLoadmore, until finishLoadmore. Without a header or footer set, a
 * MaterialHeader and a BallPulseFooter are used.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final int mTouchSlop;
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshLoadmoreListener mListener;

    /** Positive: the header is out by this many px; negative: the footer is. */
    private int mOffset;
    private int mState = STATE_NONE;
    private ValueAnimator mAnimator;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mDraggingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        super.addView(header.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        super.addView(footer.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            mHeader.onRefreshFinish();
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            mFooter.onLoadmoreFinish();
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (mHeader == null) {
            // When none is set, the library's own default header is a BezierRadarHeader, not a
            // MaterialHeader.
            setRefreshHeader(new MaterialHeader(getContext()));
        }
        if (mFooter == null) {
            setRefreshFooter(new BallPulseFooter(getContext()));
        }
    }

    /** The content: the child that is neither the header nor the footer. */
    private View content() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureHeaderAndFooter();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), unspecified);
        mFooter.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), unspecified);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        applyOffset();
    }

    private int headerHeight() {
        return mHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mFooter.getView().getMeasuredHeight();
    }

    /** Places the content, header and footer for the current offset. */
    private void applyOffset() {
        if (mHeader == null || mFooter == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = content();
        int pulledDown = Math.max(0, mOffset);
        int pulledUp = Math.max(0, -mOffset);

        if (content != null) {
            content.layout(left, top, right, bottom);
            content.setTranslationY(mOffset);
        }
        View header = mHeader.getView();
        if (mHeader.getSpinnerStyle() == SpinnerStyle.Scale) {
            header.layout(left, top, right, top + pulledDown);
        } else {
            header.layout(left, top + pulledDown - headerHeight(), right, top + pulledDown);
        }
        View footer = mFooter.getView();
        if (mFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
            footer.layout(left, bottom - pulledUp, right, bottom);
        } else {
            footer.layout(left, bottom - pulledUp, right, bottom - pulledUp + footerHeight());
        }
        header.setVisibility(pulledDown > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(pulledUp > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (offset > 0) {
            mHeader.onPulling(offset / (float) Math.max(1, headerHeight()), offset);
        } else if (offset < 0) {
            mFooter.onPulling(-offset / (float) Math.max(1, footerHeight()), -offset);
        }
        applyOffset();
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private boolean contentCanScroll(int direction) {
        View content = content();
        if (content == null) {
            return false;
        }
        if (content instanceof AbsListView) {
            return ((AbsListView) content).canScrollList(direction);
        }
        return content.canScrollVertically(direction);
    }

    /** From a move of the finger, decides whether a pull starts; sets mDraggingDown. */
    private boolean startDragIfReady(MotionEvent ev) {
        if (mState != STATE_NONE || !isEnabled()) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && !contentCanScroll(-1)) {
            mDraggingDown = true;
        } else if (dy < 0 && !contentCanScroll(1)) {
            mDraggingDown = false;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragging = true;
        mDownY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfReady(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content did not take the touch: keep the gesture for a pull.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return mState == STATE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDragIfReady(ev)) {
                    return true;
                }
                float distance = (ev.getY() - mDownY) * DRAG_RATE;
                if (mDraggingDown) {
                    // The pull stops hard at three header heights here, while the library's
                    // default limit is 2.5 header heights, reached through a damped curve instead
                    // of a straight clamp.
                    setOffset(Math.min(3 * headerHeight(), Math.max(0, Math.round(distance))));
                } else {
                    setOffset(-Math.min(3 * footerHeight(), Math.max(0, Math.round(-distance))));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return mDragging;
        }
    }

    /**
     * Load-more starts here only from a pull released past the footer's height, while the library
     * by default also starts it by itself once the content is scrolled to its end.
     */
    private void release(boolean letGo) {
        if (letGo && mOffset > 0 && mOffset >= headerHeight()) {
            mState = STATE_REFRESHING;
            animateOffsetTo(headerHeight());
            mHeader.onRefreshStart();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (letGo && mOffset < 0 && -mOffset >= footerHeight()) {
            mState = STATE_LOADING;
            animateOffsetTo(-footerHeight());
            mFooter.onLoadmoreStart();
            if (mListener != null) {
                mListener.onLoadmore(this);
            }
        } else {
            animateOffsetTo(0);
        }
    }
}

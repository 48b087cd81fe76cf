/*
 * Tracks a pull gesture itself in onTouchEvent. While the list sits at its top, finger movement
 * opens the header hint by a damped amount, and on release the header either snaps shut or holds
 * at the threshold and calls onRefresh. A load starts either from a tap on the footer hint or when
 * scrolling stops with the footer in view, both through startLoadMore, which lets only one load
 * run until stopLoadMore or setPullLoadEnable(false). pullRefreshing and pullLoading are the two
 * busy flags, and only the caller's stop calls clear them. The list is its own scroll listener, so
 * a later setOnScrollListener call replaces it and turns off the load on scroll.
 */
package com.brameria.hnmedical.video.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and "load more". It adds its own refresh header as row 0 (so
 * the rows of an added header or the adapter start at 1) and a "load more" footer as the last
 * row; neither of them reaches the OnItemClickListener. Pulling the top down past the threshold
 * and letting go calls onRefresh; tapping the footer, or scrolling to it, calls onLoadMore. The
 * caller ends each with stopRefresh / stopLoadMore. Inside a scroll view (unbounded height) the
 * list shows all its rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Damping: a finger move of 90 px opens the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout headerView;
    private final TextView headerHint;
    private final LinearLayout footerView;
    private final TextView footerHint;
    /**
     * 60 dp, which is 180 px at density 3. The header must be opened past this for a release to
     * start a refresh.
     */
    private final int refreshThreshold;

    private IXListViewListener mListViewListener;
    /**
     * -1 means no pointer position is being tracked.
     */
    private float lastY = -1;
    /**
     * Current height of the header hint in px, never below 0.
     */
    private int headerVisibleHeight;
    private boolean pullRefreshing;
    private boolean pullLoadEnable;
    private boolean pullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshThreshold = dp(context, 60);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerHint = hintText(context);
        headerHint.setText("下拉刷新");
        // The hint starts at height 0, so the header row takes no space until it is pulled.
        headerView.addView(headerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable and carrying no data, so clicks on it never reach the item listener, and
        // every later row moves down by one position.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerHint = hintText(context);
        footerHint.setText("查看更多");
        footerHint.setPadding(0, dp(context, 12), 0, dp(context, 12));
        // The footer row always exists but stays empty until setPullLoadEnable(true).
        footerHint.setVisibility(GONE);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);

        // Called on super so that this list registers itself as its own scroll listener.
        super.setOnScrollListener(this);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static TextView hintText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unbounded height becomes a very large AT_MOST, so every row is measured. The
            // value is shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows or hides the "load more" footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            pullLoading = false;
        }
        // Resets the text in case a load was showing "正在加载...".
        footerHint.setText("查看更多");
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        pullRefreshing = false;
        headerHint.setText("下拉刷新");
        // The header closes at once, with no animation.
        setHeaderHeight(0);
    }

    /** Ends a load: the footer offers more again. */
    public void stopLoadMore() {
        pullLoading = false;
        footerHint.setText("查看更多");
    }

    private void startLoadMore() {
        // Keeps onLoadMore to a single call per load until stopLoadMore or disabling clears
        // pullLoading.
        if (!pullLoadEnable || pullLoading) {
            return;
        }
        pullLoading = true;
        footerHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerVisibleHeight = Math.max(0, height);
        // The height is set on the hint's own layout params; the header LinearLayout around it
        // follows that height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerHint.getLayoutParams();
        lp.height = headerVisibleHeight;
        headerHint.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking when a MOVE arrives without a DOWN having been seen.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only while no refresh is running and the header row is the first visible row.
                // Either the header is already open, so pushing up can shrink it, or the finger is
                // moving down.
                if (!pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight > 0 || deltaY > 0)) {
                    // A delta of 36 px adds 20 px. Negative deltas shrink the header, and the
                    // height is clamped at 0.
                    setHeaderHeight(headerVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    headerHint.setText(headerVisibleHeight > refreshThreshold ? "松开刷新数据" : "下拉刷新");
                    // Keeps the header row pinned at the top while it resizes.
                    setSelection(0);
                    // Consumed, so the list itself does not scroll during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!pullRefreshing && headerVisibleHeight > 0) {
                    // Past the threshold the header stays open at exactly the threshold height
                    // until stopRefresh; a shorter pull just closes it.
                    if (headerVisibleHeight > refreshThreshold) {
                        pullRefreshing = true;
                        headerHint.setText("正在刷新...");
                        setHeaderHeight(refreshThreshold);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // UP, DOWN and moves that are not part of a pull still reach ListView, so taps and flings
        // keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * getCount includes the header and footer rows, so the extra check stops an empty list from
     * loading; with only the built-in header and footer that count is 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling the footer into view by hand loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

/*
 * Replacement for the SwipeMenuListView library (com.swipemenulistview), written from the app's
 * calls: one row of a SwipeMenuListView, holding the adapter's row view and, beside it, the row's
 * menu buttons. The offset (0 = closed, menu width = open) slides the row view aside to show the
 * menu: on the right for SwipeMenuListView.DIRECTION_LEFT, on the left for DIRECTION_RIGHT.
 */
package com.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

    private final SwipeMenuListView mListView;
    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mPosition;
    private int mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView, View contentView) {
        super(context);
        mListView = listView;
        setContentView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        addView(contentView, 0, lp != null ? lp
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    /** Builds the menu buttons; each tap reports (row position, menu, button index) to the list. */
    void setMenu(final SwipeMenu menu) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView);
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
    }

    boolean hasMenu() {
        return mMenu != null && !mMenu.getMenuItems().isEmpty();
    }

    int getOffset() {
        return mOffset;
    }

    /** True when x (in this row's coordinates) falls on the shown part of the menu. */
    boolean isOnMenu(float x) {
        if (mOffset <= 0) {
            return false;
        }
        if (mListView.getSwipeDirection() == SwipeMenuListView.DIRECTION_LEFT) {
            return x >= getWidth() - mOffset;
        }
        return x <= mOffset;
    }

    /** Moves the row to the given offset at once, within 0..menu width. */
    void setOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMenuWidth()));
        if (clamped != mOffset) {
            mOffset = clamped;
            placeChildren();
        }
    }

    void smoothOpen(Interpolator interpolator) {
        animateTo(getMenuWidth(), interpolator != null ? interpolator : new DecelerateInterpolator());
    }

    void smoothClose(Interpolator interpolator) {
        animateTo(0, interpolator != null ? interpolator : new DecelerateInterpolator());
    }

    void closeNow() {
        cancelAnimation();
        setOffset(0);
    }

    void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(int target, Interpolator interpolator) {
        cancelAnimation();
        if (target == mOffset) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        int contentHeightSpec = lp != null && lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mContentView.measure(contentWidthSpec, contentHeightSpec);
        int height = mContentView.getMeasuredHeight();
        if (mMenuView != null) {
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mOffset > getMenuWidth()) {
            mOffset = getMenuWidth();
        }
        placeChildren();
    }

    private void placeChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int menuWidth = getMenuWidth();
        if (mListView.getSwipeDirection() == SwipeMenuListView.DIRECTION_LEFT) {
            mContentView.layout(-mOffset, 0, width - mOffset, height);
            if (mMenuView != null) {
                mMenuView.layout(width - mOffset, 0, width - mOffset + menuWidth, height);
            }
        } else {
            mContentView.layout(mOffset, 0, width + mOffset, height);
            if (mMenuView != null) {
                mMenuView.layout(mOffset - menuWidth, 0, mOffset, height);
            }
        }
        invalidate();
    }
}

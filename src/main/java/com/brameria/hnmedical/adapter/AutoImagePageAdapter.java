/*
 * One full-size image view is built per banner on demand and removed when the pager drops it,
 * while the dot row mirrors the list and the selected page. notifyDataSetChanged(List) swaps in
 * the new list, clamps the remembered page, redraws the dots, and through getItemPosition makes
 * the pager recreate every page. The owner must register this adapter as the pager's page-change
 * listener, or the highlight never moves.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.home.BannerBean;
import com.brameria.hnmedical.util.DisplayUtil;

import java.util.List;

/**
 * Pages of the home carousel: one picture per banner, and one dot per banner in dotLayout with the
 * current page's dot highlighted. It is also the pager's page listener, to move the highlight. A
 * tap on a page reports the banner's index in the list.
 */
public class AutoImagePageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int DOT_ON = Color.WHITE;
    /**
     * Half-transparent white for the dots of pages not shown.
     */
    private static final int DOT_OFF = 0x80FFFFFF;

    private List<BannerBean.ChannellistEntity> list;
    private Context context;
    private LinearLayout dotLayout;
    private OnPagerClickListener listener;
    /**
     * Index of the selected page, kept so that rebuilt dots highlight the right one.
     */
    private int current;

    public AutoImagePageAdapter(List<BannerBean.ChannellistEntity> list, Context context, LinearLayout dotLayout) {
        this.list = list;
        this.context = context;
        this.dotLayout = dotLayout;
    }

    public void setOnPagerClickListener(OnPagerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given banners: the pages and the dots are rebuilt.
     */
    public void notifyDataSetChanged(List<BannerBean.ChannellistEntity> list) {
        this.list = list;
        // Falls back to the first page when the new list is too short, e.g. current 4 with 3
        // banners becomes 0.
        if (current >= getCount()) {
            current = 0;
        }
        buildDots();
        notifyDataSetChanged();
    }

    private void buildDots() {
        if (dotLayout == null) {
            return;
        }
        // Old dots are removed first, so repeated calls never stack dots.
        dotLayout.removeAllViews();
        // A single banner needs no dots.
        if (getCount() < 2) {
            return;
        }
        // Dots are 7 dp wide with 4 dp on each side, converted to pixels for this screen's
        // density.
        int size = DisplayUtil.dip2px(context, 7);
        int margin = DisplayUtil.dip2px(context, 4);
        for (int i = 0; i < getCount(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Each dot gets its own drawable, since onPageSelected replaces them one by one.
            dot.setBackgroundDrawable(dotDrawable(i == current));
            dotLayout.addView(dot, params);
        }
    }

    private GradientDrawable dotDrawable(boolean on) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(on ? DOT_ON : DOT_OFF);
        return drawable;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns for a page is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Banner image paths are relative to the server, so HttpDomain.IP is prefixed.
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check covers a tap on a page left over from a longer list before the
                // pager has dropped it.
                if (listener != null && position < getCount()) {
                    listener.onPagerClickListener(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on every data change, since the banners behind the positions may change.
     */
    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, each notify destroys the live pages through destroyItem and creates
        // them again through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        if (dotLayout == null) {
            return;
        }
        // Walks only the dots that exist, so with fewer than two banners only current changes.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundDrawable(dotDrawable(i == position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnPagerClickListener {
        void onPagerClickListener(int position);
    }
}

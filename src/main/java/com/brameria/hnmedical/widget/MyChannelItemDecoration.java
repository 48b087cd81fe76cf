/*
 * Adds spacing around grid cells of view type 2 in the multi-channel RecyclerView. Horizontal
 * margins depend on the cell's column, and vertical margins depend on its row within its own list,
 * using getIndexForList and getListSize from the adapter's model. Other view types get no extra
 * offsets.
 */
package com.brameria.hnmedical.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brameria.hnmedical.adapter.MultiChannelAdapter;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.model.MultiChannelModel;
import com.brameria.hnmedical.util.DisplayUtil;

/**
 * @Description: 多频道页用于设置gridlayoutmanager的空间大小的类
 */
public class MyChannelItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These pixel values are computed once, from the application context, when the decoration is
     * created.
     */
    private int space1 = DisplayUtil.dip2px(HNApplication.app, 30);
    private int space2 = DisplayUtil.dip2px(HNApplication.app, 6);
    private int space3 = DisplayUtil.dip2px(HNApplication.app, 20);
    private int space4 = DisplayUtil.dip2px(HNApplication.app, 18);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // For single-span cells this is the column number; in a 2-column grid, span index 0 gives
        // 0 and span index 1 gives 1.
        int spanIndex = layoutParams.getSpanIndex() / layoutParams.getSpanSize();

        //每一行的格子数
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        //position：当前view的position
        int position = parent.getChildAdapterPosition(view);
        //itemtype满足
        if (parent.getAdapter().getItemViewType(position) == 2) {
            //spanIndex等于0为左边的，否则为右边的
            if (spanIndex == 0) {
                // Column 0 gets 30dp on its outer left and 6dp toward the middle, and every other
                // column is mirrored. This assumes two columns.
                outRect.left = space1;
                outRect.right = space2;
            } else {
                outRect.left = space2;
                outRect.right = space1;
            }
            //实体
            MultiChannelModel item = ((MultiChannelAdapter) parent.getAdapter()).getItem(position);
            // When there is no model, the cell keeps only its horizontal offsets.
            if (item != null) {
                //下标小于每行所占的item数，则是第一行
                if (item.getIndexForList() < spanCount) {
                    //下标加上每行所占的item数大于等于总数，则是唯一行，否则是第一行
                    if (item.getIndexForList() + spanCount >= item.getListSize()) {
                        // Example with spanCount 2 and listSize 6: index 0 gives 0+2<6, so a first
                        // row gets 20dp top and 18dp bottom; index 4 gives 4+2>=6, so a last row
                        // gets 18dp top and 20dp bottom.
                        outRect.top = space3;
                        outRect.bottom = space3;
                    } else {
                        outRect.top = space3;
                        outRect.bottom = space4;
                    }
                } else {
                    //下标加上每行所占的item数大于等于总数，则是最后一行，否则是中间行
                    if (item.getIndexForList() + spanCount >= item.getListSize()) {
                        outRect.top = space4;
                        outRect.bottom = space3;
                    } else {
                        outRect.top = space4;
                        outRect.bottom = space4;
                    }
                }
            }
        }
    }
}

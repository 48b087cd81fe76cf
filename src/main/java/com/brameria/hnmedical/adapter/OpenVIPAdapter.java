/*
 * Grid of VIP price options where one cell at a time is styled as selected; the selected cell
 * index is kept in the price list and starts at 0. Each bind sizes the cell from the parent width
 * and wires a click listener that moves the selection and refreshes. It then writes the rank and
 * price text and picks the selected or unselected background and text colors. getPrice exposes the
 * selection.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.OpenVIPPriceBean;
import com.brameria.hnmedical.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通vip-价格选择gridview
 */
public class OpenVIPAdapter extends BaseAdapter<OpenVIPPriceBean> {
    /**
     * Holds at most one cell index, not an amount; it starts as 0, the first cell.
     */
    private List<Integer> price = new ArrayList<>();
    private List<OpenVIPPriceBean> list;
    private Context context;

    public OpenVIPAdapter(Context context, List<OpenVIPPriceBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
        // 默认选择第一个
        price.add(0);

    }

    /**
     * Cell size is recalculated on every bind, so cells follow parent.getWidth() at bind time.
     * E.g. with a 1000 px parent and 30 dp converting to 90 px: (1000 - 90) / 2 = 455 wide and 455
     * / 2 = 227 high.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // 图片尺寸
        int width = (parent.getWidth() - DisplayUtil.dip2px(context, 30)) / 2;
        int height = width / 2;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.open_vip_gridview_item, parent, false);
            viewHolder.rankText = (TextView) view.findViewById(R.id.rank_type);
            viewHolder.priceText = (TextView) view.findViewById(R.id.price_txt);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            viewHolder.vip_layout = (LinearLayout) view.findViewById(R.id.vip_layout);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The cast requires vip_layout's parent in the item layout to be a LinearLayout, since
        // layout params come from that parent type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.vip_layout.getLayoutParams();
        params.width = width;
        params.height = height;
        viewHolder.vip_layout.setLayoutParams(params);
        viewHolder.vip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-selected cell changes nothing and skips the refresh. Any
                // other tap replaces the index and re-binds all cells.
                if (!price.contains(position)) {
                    // 只有当点击不等于当前选择时,才刷新
                    price.clear();
                    price.add(position);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.rankText.setText(list.get(position).getRankName());
        // E.g. price 30 and time "T" produce "30元/(T)".
        viewHolder.priceText.setText((list.get(position).getPrice()) + "元/(" + list.get(position).getTime() + ")");
        // 刷新选中背景
        if (price.contains(position)) {
            // Both branches set the background and both text colors, so a recycled cell loses the
            // other state's styling.
            viewHolder.vip_layout.setBackgroundResource(R.drawable.vip_price_y_bg);
            viewHolder.vip_layout.setBackgroundResource(R.mipmap.ic_rank_bg);
            viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.actionbar_bg_color_2));
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.actionbar_bg_color_2));
        } else {
            viewHolder.vip_layout.setBackgroundResource(R.drawable.vip_price_no_bg);
            viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.friends_comment_color));
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.forum_txt_color));
        }
        return view;
    }

    class ViewHolder {
        LinearLayout vip_layout;
        TextView rankText;
        TextView priceText;
        TextView text;
    }

    /**
     * Returns the live list rather than a copy; its single element is the selected cell index.
     */
    public List<Integer> getPrice() {
        return price;
    }
}

/*
 * Binds video items to grid cells with a rounded picture, a name and a price label. The label is
 * worked out per item from its price, whether it was bought and the logged-in user's member type.
 * getCount and getItem read this class's own list, so a list given to setList takes effect at the
 * next notifyDataSetChanged.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.List;

/**
 * Grid of videos (home page grids, a channel's video list): a picture, the name and the price
 * label of each item. setList swaps the list shown, e.g. for search results; the caller then
 * calls notifyDataSetChanged.
 */
public class HomeAdapter extends BaseAdapter<TjChannelBean.ListEntity> {

    /**
     * Kept only to convert the 6 dp corner radius to pixels.
     */
    private Context context;
    /**
     * Replaceable through setList, which is why the count, item and bind methods below read this
     * field.
     */
    private List<TjChannelBean.ListEntity> list;

    public HomeAdapter(Context context, List<TjChannelBean.ListEntity> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller notifies.
     */
    public void setList(List<TjChannelBean.ListEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no cells instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public TjChannelBean.ListEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies a cell, not a video.
        return position;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_grid, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The picture URL is HttpDomain.IP followed by the item's image path.
        TjChannelBean.ListEntity entity = list.get(position);
        HNApplication.downloadImageRounded(HttpDomain.IP + entity.getImg(), holder.imageView,
                DisplayUtil.dip2px(context, 6));
        holder.nameText.setText(StringUtil.toString(entity.getChannelname()));
        holder.priceText.setText(priceLabel(entity));
        return convertView;
    }

    /**
     * "免费" for no price or 0; "已购买" when bought or for a member; otherwise the price in yuan.
     */
    private String priceLabel(TjChannelBean.ListEntity entity) {
        // An empty or non-numeric price counts as 0, so "abc" shows 免费.
        double price = 0;
        if (!TextUtils.isEmpty(entity.getPrice())) {
            try {
                price = Double.parseDouble(entity.getPrice());
            } catch (NumberFormatException e) {
                price = 0;
            }
        }
        // The free check comes first, so a free item shows 免费 even when it was bought.
        if (price == 0) {
            return "免费";
        }
        // Membership is checked only after login is confirmed; any non-zero member type counts.
        boolean member = AppConfig.getInstance().getIsLogin()
                && AppConfig.getInstance().getUserData().getUser().getMembertype() != 0;
        if (entity.getHadbuy() == 1 || member) {
            return "已购买";
        }
        // Otherwise the price is formatted by NumberUtil.double2String and followed by 元.
        return NumberUtil.double2String(price) + "元";
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText, priceText;
    }
}

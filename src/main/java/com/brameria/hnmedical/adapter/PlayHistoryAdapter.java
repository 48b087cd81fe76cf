/*
 * Lists play-history videos with a rounded cover image, channel name and a price label. The label
 * is chosen from the entry's price string, the user's member type in AppConfig and the entry's
 * bought flag. The cover size is derived from the parent width when a row is first inflated.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.record.PlayHistoryBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.NumberUtil;

import java.util.List;

/**
 * 底部导航-我-播放记录
 */
public class PlayHistoryAdapter extends BaseAdapter<PlayHistoryBean.VideorecordEntity> {
    private List<PlayHistoryBean.VideorecordEntity> list;
    private Context context;

    public PlayHistoryAdapter(Context context, List<PlayHistoryBean.VideorecordEntity> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * For a paid entry, a member type of 0 together with a bought flag other than 1 shows the
     * price through NumberUtil.double2String plus 元; e.g. "12.5" shows double2String(12.5) + "元".
     * Any other member type, or hadbuy of 1, shows 已购买. AppConfig must hold user data whenever a
     * paid entry is bound.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_history_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_text);
            // 根据手机的分辨率 尺寸图片尺寸
            int width = (parent.getWidth() - DisplayUtil.dip2px(context, 25)) / 5 * 2;
            // Keeps a 161:103 ratio and is computed only on inflation. E.g. with a 1000 px parent
            // and 25 dp as 75 px, the width is 370 and the height is 370 * 103 / 161 = 38110 / 161
            // = 236.
            int height = (width * 103) / 161;
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Cover URL is HttpDomain.IP plus the entry's img path, drawn with corners of 16 dp
        // converted to pixels.
        HNApplication.downloadImageRounded(HttpDomain.IP + list.get(position).getImg(),
                viewHolder.imageView, DisplayUtil.dip2px(context, 16));

        // 判断 免费或显示价格
        if (TextUtils.isEmpty(list.get(position).getPrice()) || Float.parseFloat(list.get(position).getPrice()) == 0) {
            // A null or empty price, or one that parses to 0 such as "0.00", shows 免费. A price
            // that is not a number makes Float.parseFloat throw NumberFormatException.
            viewHolder.priceText.setText("免费");
        } else {
            // 判断是否为viP,是否为已购买

            if (AppConfig.getInstance().getUserData().getUser().getMembertype() == 0
                    && list.get(position).getHadbuy() != 1) {
                // 不是vip,并且没有购买
                viewHolder.priceText.setText(NumberUtil.double2String(Double.parseDouble(list.get(position).getPrice())) + "元");
            } else {
                // 是VIP或者已经购买过
                viewHolder.priceText.setText("已购买");
            }
        }
        viewHolder.textView.setText(list.get(position).getChannelname());
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row and kept in that row's tag.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView priceText;
    }

}

/*
 * Binds rows for a list of favorited videos, each showing a rounded thumbnail, the channel name
 * and a price label. Rows are inflated once and reused through a ViewHolder kept in the view tag.
 * Thumbnail sizing is done only when a row is inflated, while the image, price and name are bound
 * again for every position.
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
import com.brameria.hnmedical.bean.collection.CollVideoBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.NumberUtil;

import java.util.List;

public class CollectionVideoAdapter extends BaseAdapter<CollVideoBean.FavoriteslistEntity>
{

	/**
	 * Kept so createView can read each row by position; the same list reference is also handed to
	 * the superclass.
	 */
	private List<CollVideoBean.FavoriteslistEntity> list;
	private Context context;
	public CollectionVideoAdapter(Context context, List<CollVideoBean.FavoriteslistEntity> list)
	{
		super(context, list);
		this.list=list;
		this.context=context;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views already carry their ViewHolder in the tag, so the findViewById lookups
		// run only for new rows.
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.play_history_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.priceText=(TextView) convertView.findViewById(R.id.price_text);

			// Thumbnail width is two fifths of the parent width after a 25dp margin, and height is
			// scaled by 101/158 with integer division. For example, a 1080px parent and a 75px
			// margin give w=201, width 402 and height 256. Parent width is read only at inflation,
			// so recycled rows keep that size.
			int w = (parent.getWidth() - DisplayUtil.dip2px(context, 25)) / 5;
			int imageWidth = w * 2;
			int imageHeight = imageWidth * 101 / 158;
			ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
			lp.width = imageWidth;
			lp.height = imageHeight;
			viewHolder.imageView.setLayoutParams(lp);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HNApplication.downloadImageRounded(HttpDomain.IP + list.get(position).getImg(), viewHolder.imageView, DisplayUtil.dip2px(context, 16));
		// An empty price, or one that parses to zero, shows the free label; a non-empty price must
		// be numeric text or parseFloat throws.
		if (TextUtils.isEmpty(list.get(position).getPrice())||Float.parseFloat(list.get(position).getPrice())==0){
			viewHolder.priceText.setText("免费");
		}else {
			// The formatted price with the yuan unit appears only when the user's member type is 0
			// and hadbuy is not 1. Any other member type, or a bought item, shows the purchased
			// label.
			if (AppConfig.getInstance().getUserData().getUser().getMembertype()==0&&list.get(position).getHadbuy()!=1){
				viewHolder.priceText.setText(NumberUtil.double2String(Double.parseDouble(list.get(position).getPrice()))+"元");
			}else {
				viewHolder.priceText.setText("已购买");
			}
		}
		viewHolder.textView.setText(list.get(position).getChannelname());

		return convertView;
	}

	class ViewHolder{
		ImageView imageView;
		TextView textView,priceText;
	}
}

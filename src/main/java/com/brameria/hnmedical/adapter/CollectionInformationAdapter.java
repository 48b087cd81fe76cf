/*
 * Binds favourited news items to rows that show an optional picture, the title and a favourited-at
 * line. Rows are recycled through a ViewHolder, so every field is reset on each bind, including
 * the image visibility.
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
import com.brameria.hnmedical.bean.collection.CollVideoBean;

import java.util.List;

/**
 * Binds the user's favourited news items (favourites of type "2"); each row shows the picture,
 * the title and when it was favourited.
 */
public class CollectionInformationAdapter extends BaseAdapter<CollVideoBean.FavoriteslistEntity>
{

	/**
	 * Own reference to the constructor's list, indexed by position in createView.
	 */
	private List<CollVideoBean.FavoriteslistEntity> list;

	public CollectionInformationAdapter(Context context, List<CollVideoBean.FavoriteslistEntity> list)
	{
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.collection_information_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CollVideoBean.FavoriteslistEntity entity = list.get(position);
		// A news item may have no picture: the row then hides the image instead of showing the
		// picture of a recycled row.
		if (TextUtils.isEmpty(entity.getImg()))
		{
			viewHolder.imageView.setImageDrawable(null);
			viewHolder.imageView.setVisibility(View.GONE);
		} else
		{
			viewHolder.imageView.setVisibility(View.VISIBLE);
			// Visibility is restored first because this recycled view may have been hidden by an
			// earlier row without a picture; the URL is HttpDomain.IP followed by the item's image
			// path.
			HNApplication.downloadImage(HttpDomain.IP + entity.getImg(), viewHolder.imageView);
		}
		// The title is passed to setText unchanged.
		viewHolder.titleText.setText(entity.getTitle());
		// An empty add time gives an empty line rather than a bare prefix; an add time x shows as
		// "收藏于 x".
		viewHolder.timeText.setText(TextUtils.isEmpty(entity.getAddtime()) ? "" : "收藏于 " + entity.getAddtime());
		return convertView;
	}

	class ViewHolder
	{
		ImageView imageView;
		TextView titleText, timeText;
	}
}

/*
 * Lays out the pictures of one post as grid cells. Each cell's height depends on how many pictures
 * the post has, and each picture path is loaded after the server prefix.
 */
package com.brameria.hnmedical.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.DisplayUtil;

import java.util.List;

/**
 * The picture grid of one post: each cell loads a thumbnail path from the server (relative,
 * starting with "/"). A single picture gets a larger cell than a grid of several.
 */
public class FriendsCircleImageAdapter extends BaseAdapter<String> {

	private List<String> images;
	/**
	 * Kept only for the dp-to-pixel conversion of the cell height.
	 */
	private Activity activity;

	public FriendsCircleImageAdapter(Activity context, List<String> images) {
		super(context, images);
		this.images = images;
		this.activity = context;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_circle_image_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One picture gives a 180 dp cell; two or more give 90 dp cells, converted to pixels by
		// DisplayUtil.dip2px.
		int height = DisplayUtil.dip2px(activity, images.size() == 1 ? 180 : 90);
		// New layout params are set on every bind so a recycled cell always gets the height for
		// this adapter's picture count.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		// The URL is HttpDomain.IP followed by the picture path.
		HNApplication.downloadImage(HttpDomain.IP + images.get(position), holder.imageView);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}

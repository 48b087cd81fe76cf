/*
 * Shows the thumbnails for a post being composed, where each entry of pathList is either a path to
 * a local image or a fixed marker string that is drawn as the large add icon. Every row is built
 * by createView from the entry at its position.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.LogUtil;

import java.util.List;

public class SendDynamicAdapter extends BaseAdapter<String> {

	private List<String> pathList;

	public SendDynamicAdapter(Context context, List<String> pathList) {
		super(context, pathList);
		this.pathList = pathList;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, whatever convertView holds, so every position is
		// drawn from scratch.
		convertView = inflater.inflate(R.layout.send_dynamic_to_friends_image_item, parent,
				false);
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) convertView.findViewById(R.id.image);
		convertView.setTag(holder);
		LogUtil.e(pathList.toString());
		// Entries equal to the marker string get the large add icon instead of a loaded picture.
		if("2131361816".equals(pathList.get(position))){
			holder.imageView.setImageResource(R.mipmap.ic_big_add);
			LogUtil.e("mipmap->"+ position );
		}
		if(!"2131361816".equals(pathList.get(position))) {
			HNApplication.downloadImage("file://"+pathList.get(position), holder.imageView);
			LogUtil.e("file->"+ position );
		}
		return convertView;
	}
	class ViewHolder {
		ImageView imageView;
	}
}

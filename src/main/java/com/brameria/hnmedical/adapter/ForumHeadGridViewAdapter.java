/*
 * Binds a grid of circle names for a forum header, one TextView per entry, reused through a
 * ViewHolder in the view tag. The first three cells each get their own background drawable.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.forum.MyLookForumBean;

import java.util.List;

public class ForumHeadGridViewAdapter extends BaseAdapter<MyLookForumBean.MyCircleListEntity>{

	private List<MyLookForumBean.MyCircleListEntity> list;
	private CallBackListener callBackListener;

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public ForumHeadGridViewAdapter(Context context, List<MyLookForumBean.MyCircleListEntity> list) {
		super(context, list);
		this.list=list;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null){
			convertView=inflater.inflate(R.layout.forum_head_view_grid_item,parent,false);
			viewHolder=new ViewHolder();
			viewHolder.textView=(TextView)convertView.findViewById(R.id.qz_1);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// Only positions 0, 1 and 2 set a background here; every later position keeps whatever
		// background its inflated or recycled view already has.
		switch (position){
			case 0:
				viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg);
				break;
			case 1:
				viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg_2);
				break;
			case 2:
				viewHolder.textView.setBackgroundResource(R.drawable.forum_qz_bg_3);
				break;
		}

		// The text comes from the entry's nested preCircle, so that object must be non-null for
		// every entry.
		viewHolder.textView.setText(list.get(position).getPreCircle().getCirclename());

		return convertView;
	}

	/**
	 * Receives a grid position; setCallBackListener stores the instance in callBackListener.
	 */
	public interface CallBackListener{
		void callBackListener(int position);
	}

	class ViewHolder{
		TextView textView;
	}
}

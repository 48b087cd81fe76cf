/*
 * Binds a ranked list of doctor entries showing an avatar, nickname, circle name, like count, a
 * 1-based rank number and a favourite checkbox. Checkbox clicks are forwarded by row position to
 * an optional OnCollectionListener registered with setListener. The adapter changes no data
 * itself, so the box reflects the entry's type only after the caller updates the list and the rows
 * bind again.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.forum.DKBean;
import com.brameria.hnmedical.widget.RoundedImageView;

import java.util.List;

public class ForumAdapter extends BaseAdapter<DKBean.DoctorListEntity>{

	private List<DKBean.DoctorListEntity> list;
	private OnCollectionListener listener;
	public ForumAdapter(Context context, List<DKBean.DoctorListEntity> list) {
		super(context, list);
		this.list=list;
	}

	/**
	 * Can be set or replaced at any time; clicks made while it is null are dropped.
	 */
	public void setListener(OnCollectionListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null){
			convertView=inflater.inflate(R.layout.forum_list_item,parent,false);
			viewHolder=new ViewHolder();
			viewHolder.roundImage=(RoundedImageView)convertView.findViewById(R.id.roundImage);
			viewHolder.collImage=(CheckBox)convertView.findViewById(R.id.item_coll);
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.item_name);
			viewHolder.numberText =(TextView)convertView.findViewById(R.id.item_number);
			viewHolder.typeText=(TextView)convertView.findViewById(R.id.item_type);
			viewHolder.likeCountText=(TextView)convertView.findViewById(R.id.item_like);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		// A new click listener is attached on every bind, so a recycled checkbox reports the
		// position it now shows rather than the one it was inflated for.
		viewHolder.collImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onCollectionListener(position);
				}
			}
		});
		// Type 1 means checked and any other value clears the box; both branches are needed
		// because a recycled row would otherwise keep the previous entry's state.
		if (list.get(position).getType()==1){
			viewHolder.collImage.setChecked(true);
		}else {
			viewHolder.collImage.setChecked(false);
		}

		// Rank is position plus one, so the first row reads 1.
		viewHolder.numberText.setText(""+(position+1));
		HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImgurl(),viewHolder.roundImage);
		viewHolder.likeCountText.setText(""+list.get(position).getCount());
		viewHolder.nameText.setText(list.get(position).getNickname());
		viewHolder.typeText.setText(list.get(position).getUserCircle().getCirclename());

		return convertView;
	}

	/**
	 * index is the row position in the adapter's list, as captured when the row was bound.
	 */
	public interface OnCollectionListener{
		void onCollectionListener(int index);
	}

	class ViewHolder{
		RoundedImageView roundImage;
		CheckBox collImage;
		TextView nameText,numberText,typeText,likeCountText;
	}
}

/*
 * Binds each post row in a social feed. A row shows an avatar, a nickname with a fallback, a
 * relative post time, optional text, an optional linked news block and a delete button shown only
 * on the logged-in user's own posts. It also shows a like icon and a praise and comment area that
 * hides whatever is empty. For every bind, createView builds fresh nested adapters through
 * setImageData, setLikeData and setCommentData. Every click, top-level or nested, is forwarded to
 * one optional OnFriendsCircleListener with the post's position and, for nested lists, the inner
 * index.
 */
package com.brameria.hnmedical.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.ListViewForScrollView;
import com.brameria.hnmedical.widget.RoundedImageView;
import com.brameria.hnmedical.widget.text.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class FriendsCircleAdapter extends BaseAdapter<FriendsCircleBean.ResultdataEntity.DynamicListEntity> {

	private OnFriendsCircleListener listener;

	/**
	 * Read by position in every bind and by the three nested helpers; callbacks return that same
	 * position to the listener.
	 */
	private List<FriendsCircleBean.ResultdataEntity.DynamicListEntity> dList;
	/**
	 * Held as an Activity because the nested image and comment adapters are constructed with it.
	 */
	private Activity context;

	public void setListener(OnFriendsCircleListener listener) {
		this.listener = listener;
	}

	public FriendsCircleAdapter(Activity context, List<FriendsCircleBean.ResultdataEntity.DynamicListEntity> dList) {
		super(context, dList);
		this.dList = dList;
		this.context = context;
	}

	/**
	 * Each branch below sets visibility or content explicitly, because a recycled row otherwise
	 * keeps the previous post's state.
	 */
	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.roundedImageView = (RoundedImageView) convertView
					.findViewById(R.id.head_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.sendTimeText = (TextView) convertView.findViewById(R.id.send_time);
			viewHolder.sendContentText = (TextView) convertView.findViewById(R.id.send_content);
			viewHolder.imageGridView = (GridViewForScrollView) convertView.findViewById(R.id.image_gridView);
			viewHolder.likeGridView = (GridViewForScrollView) convertView.findViewById(R.id.like_gridView);
			viewHolder.commentListView = (ListViewForScrollView) convertView.findViewById(R.id.listView);
			viewHolder.likeImage = (ImageView) convertView.findViewById(R.id.image_like);
			viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.image_comment);
			viewHolder.tagCloudView = (TagCloudView) convertView.findViewById(R.id.tag_text_like);
			viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);
			viewHolder.infoImage = (ImageView) convertView.findViewById(R.id.info_image);
			viewHolder.infoText = (TextView) convertView.findViewById(R.id.info_text);
			viewHolder.comAndZanLayout = (RelativeLayout) convertView.findViewById(R.id.other_layout);
			viewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
			viewHolder.deleteText = (TextView)convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Avatar URL is the server base followed by the post's relative image path.
		HNApplication.downloadImage(HttpDomain.IP + dList.get(position).getImgurl(), viewHolder.roundedImageView);
		// A blank or null nickname is replaced by a placeholder label.
		viewHolder.nameText.setText(TextUtils.isEmpty(dList.get(position).getNickname())?"空的昵称":dList.get(position).getNickname());
		// The post time string is parsed to a date, then DateUtil formats it relative to now.
		viewHolder.sendTimeText.setText(DateUtil.getDateBefore(DateUtil.getString2Date(dList.get(position).getPostTime())));
		if (!TextUtils.isEmpty(dList.get(position).getContent())) {
			viewHolder.sendContentText.setVisibility(View.VISIBLE);
			viewHolder.sendContentText.setText(dList.get(position).getContent());
		} else {
			viewHolder.sendContentText.setVisibility(View.GONE);
		}

		// A post without a news id hides the linked-news block; with one, the news title and
		// thumbnail are filled in.
		if (TextUtils.isEmpty(dList.get(position).getNewsId())) {
			viewHolder.infoLayout.setVisibility(View.GONE);
		} else {
			viewHolder.infoLayout.setVisibility(View.VISIBLE);
			viewHolder.infoText.setText(dList.get(position).getNewsTitle());
			HNApplication.downloadImage(HttpDomain.IP + dList.get(position).getNewsImg(), viewHolder.infoImage);
		}

		// The login flag is checked first, so user data is read only when logged in. Delete shows
		// only when the current user's id equals the post's uid; INVISIBLE rather than GONE keeps
		// the button's layout space.
		if (AppConfig.getInstance().getIsLogin()&&AppConfig.getInstance().getUserData()
				.getUser().getId()==dList.get(position).getUid()) {
			viewHolder.deleteText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteText.setVisibility(View.INVISIBLE);
		}

		// Any non-empty type selects the filled like icon; an empty or null type selects the
		// unfilled one.
		if (!TextUtils.isEmpty(dList.get(position).getType())) {
			viewHolder.likeImage.setBackgroundResource(R.mipmap.ic_friends_zan);
		} else {
			viewHolder.likeImage.setBackgroundResource(R.mipmap.ic_friends_unzan);
		}

		// The whole praise and comment area is hidden when both lists are empty; otherwise each
		// part shows only if its own list has items. Both lists must be non-null.
		if (dList.get(position).getPraises().isEmpty() && dList.get(position).getComment().isEmpty()){
			viewHolder.comAndZanLayout.setVisibility(View.GONE);
		} else {
			viewHolder.comAndZanLayout.setVisibility(View.VISIBLE);
			if (dList.get(position).getPraises().isEmpty()) {
				viewHolder.zanLayout.setVisibility(View.GONE);
			} else {
				viewHolder.zanLayout.setVisibility(View.VISIBLE);
			}

			if (dList.get(position).getComment().isEmpty()) {
				viewHolder.commentListView.setVisibility(View.GONE);
			} else {
				viewHolder.commentListView.setVisibility(View.VISIBLE);
			}
		}

		setImageData(viewHolder.imageGridView,position);
		setLikeData(viewHolder.tagCloudView,position);
		setCommentData(viewHolder.commentListView,position);

		// Listeners are replaced on every bind, so each captured position matches the post the row
		// currently shows.
		viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteDynamicListener(position);
				}
			}
		});

		viewHolder.roundedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFriendsDetailsListener(position);
				}
			}
		});

		viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFriendsDetailsListener(position);
				}
			}
		});

		viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInformationClickListener(position);
				}
			}
		});

		viewHolder.likeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFriendsLikeListener(position);
				}
			}
		});

		viewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFriendsCommentListener(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Column count follows the number of images split from img2: one image gives 1 column, two or
	 * four give 2 (four form a 2 by 2 grid), and any other count, including 0, 3 or 5 and up,
	 * gives 3. The split runs twice, once to count and once for the adapter. Item clicks report
	 * the post position and the picture index.
	 */
	public void setImageData(GridViewForScrollView gridViewForScrollView,final int position){
		int num = StringUtil.subImageString(dList.get(position).getImg2()).size();
		switch (num) {
			case 1:
				gridViewForScrollView.setNumColumns(1);
				break;
			case 2:
				gridViewForScrollView.setNumColumns(2);
				break;
			case 4:
				gridViewForScrollView.setNumColumns(2);
				break;
			default:
				gridViewForScrollView.setNumColumns(3);
				break;
		}
		gridViewForScrollView.setAdapter(new FriendsCircleImageAdapter(context, StringUtil.subImageString(dList.get(position).getImg2())));
		gridViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				if (listener != null) {
					listener.onFriendsImageListener(position, i);
				}
			}
		});
	}

	public void setLikeData(TagCloudView tagCloudView,final int position){
		List<String> likeText = new ArrayList<>();
		// Above 34 praises, only the first 34 names become tags. The first 33 end with a
		// full-width comma and the 34th gets the total appended. For example, 50 praises give 33
		// comma-ended names, then the 34th name followed by 等50人. Exactly 34 takes the other
		// branch and lists all names without a total.
		if (dList.get(position).getPraises().size() > 34){
			for (int i = 0;i<34;i++){
				if (i!=33){
					likeText.add(dList.get(position).getPraises().get(i).getPnickname() + "，");
				}else {
					likeText.add(dList.get(position).getPraises().get(i).getPnickname() + "等" + dList.get(position).getPraises().size() +"人");
				}
			}
		} else {
			// Every name except the last ends with a full-width comma; zero praises yield an empty
			// tag list.
			for (int i = 0; i < dList.get(position).getPraises().size(); i++) {
				if (i < dList.get(position).getPraises().size() - 1) {
					likeText.add(dList.get(position).getPraises().get(i).getPnickname() + "，");
				} else {
					likeText.add(dList.get(position).getPraises().get(i).getPnickname());
				}
			}
		}
		LogUtil.e(likeText.toString());
		tagCloudView.setTags(likeText);
		// Tags were added in praise order, so the tag index equals the praise index.
		tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
			@Override
			public void onTagClick(int index) {
				if (listener != null) {
					listener.onFriendsLikeNameListener(position, index);
				}
			}
		});
	}

	/**
	 * A new comment adapter is created on each bind. Row clicks and the adapter's own comment
	 * callback both go to onFriendsRepCommentsListener, while name clicks go to their own
	 * callbacks, each carrying the post position.
	 */
	public void setCommentData(ListViewForScrollView listViewForScrollView,final int position){
		FriendsCircleCommentAdapter adapter = new FriendsCircleCommentAdapter(context, dList.get(position).getComment());
		listViewForScrollView.setAdapter(adapter);
		listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				if (listener != null) {
					listener.onFriendsRepCommentsListener(position, i);
				}
			}
		});
		adapter.setListener(new FriendsCircleCommentAdapter.OnCommentsListener() {
			@Override
			public void onCommentsListener(int index) {
				if (listener != null) {
					listener.onFriendsRepCommentsListener(position, index);
				}
			}

			@Override
			public void onCommentsNameListener(int index) {
				if (listener != null) {
					listener.onFriendsClickCommentsNameListener(position, index);
				}
			}

			@Override
			public void onToCommentsNameListener(FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity comment, int index) {
				if (listener != null) {
					listener.onFriendsClickToCommentsNameListener(comment, position, index);
				}
			}
		});
	}

	/**
	 * index is always the post's position in dList; a second int indexes into that post's image,
	 * praise or comment list.
	 */
	public interface OnFriendsCircleListener {
		void onDeleteDynamicListener(int index);

		void onFriendsDetailsListener(int index);

		void onInformationClickListener(int index);

		void onFriendsImageListener(int index, int picIndex);

		void onFriendsLikeNameListener(int index, int likeIndex);

		void onFriendsLikeListener(int index);

		void onFriendsCommentListener(int index);

		void onFriendsRepCommentsListener(int index, int commentIndex);

		void onFriendsClickCommentsNameListener(int index, int commentIndex);

		void onFriendsClickToCommentsNameListener(FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity comment, int index, int commentIndex);
	}

	class ViewHolder {
		RoundedImageView roundedImageView;
		GridViewForScrollView imageGridView;
		GridViewForScrollView likeGridView;
		ListViewForScrollView commentListView;
		ImageView likeImage, commentImage, infoImage;
		TextView nameText, sendTimeText, sendContentText, infoText, sendTitleText,deleteText;
		TagCloudView tagCloudView;
		LinearLayout infoLayout,zanLayout;
		RelativeLayout comAndZanLayout;
	}
}

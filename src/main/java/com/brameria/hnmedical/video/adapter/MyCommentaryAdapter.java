/*
 * Binds a mixed list of comment and reply objects to two row layouts, choosing the layout for each
 * item by whether it is a ReplyBean. Each row's views are looked up once, when it is inflated, and
 * kept in a holder tag, so a recycled row only gets new text and a new avatar. The screen width
 * given to the constructor fixes one size, a ninth of it, which is both the avatar's side and the
 * extra left indent of reply rows. Callers replace the list through setCommentaryOrReplyList and
 * must refresh the list view themselves, because the adapter never notifies.
 */
package com.brameria.hnmedical.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.video.bean.CommentaryBean;
import com.brameria.hnmedical.video.bean.ReplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论列表: one flat list of comments (CommentaryBean) each followed by its replies
 * (ReplyBean). A comment row shows the avatar, nickname, time and text; a reply row is indented
 * under it and reads "回复人 回复 被回复人：内容". The avatar is sized from the screen width given.
 */
public class MyCommentaryAdapter extends BaseAdapter {

	/**
	 * View type ids must stay in the range 0 to getViewTypeCount() - 1, which ListView requires,
	 * so 0 and 1 here pair with the count of 2.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REPLY = 1;

	private final LayoutInflater inflater;
	/**
	 * Width / 9, for example 1080 px gives 120 px. It is used as the avatar's side and as the
	 * reply indent.
	 */
	private final int headSize;
	/**
	 * The getter returns this same list, so changes made through it are what getCount and getView
	 * read after the next notifyDataSetChanged.
	 */
	private List<Object> commentaryOrReplyList = new ArrayList<Object>();

	public MyCommentaryAdapter(Context context, int width) {
		this.inflater = LayoutInflater.from(context);
		this.headSize = width / 9;
	}

	public List<Object> getCommentaryOrReplyList() {
		return commentaryOrReplyList;
	}

	public void setCommentaryOrReplyList(List<Object> commentaryOrReplyList) {
		// A null list becomes an empty one, so getCount never throws. The list is kept as given,
		// not copied, and no change notification is sent.
		this.commentaryOrReplyList = commentaryOrReplyList == null ? new ArrayList<Object>() : commentaryOrReplyList;
	}

	@Override
	public int getCount() {
		return commentaryOrReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentaryOrReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not a ReplyBean counts as a comment, and getView casts it to
		// CommentaryBean, so the list may hold only these two types. ListView only hands back a
		// convertView of the same type, so the tag is always the matching holder.
		return getItem(position) instanceof ReplyBean ? TYPE_REPLY : TYPE_COMMENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof ReplyBean) {
			ReplyHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_video_reply, parent, false);
				holder = new ReplyHolder();
				holder.content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				holder.time = (TextView) convertView.findViewById(R.id.tv_reply_time);
				// The indent is added once, at inflation. A recycled reply row keeps its padding,
				// so adding it on every bind would widen the row each time it is reused.
				convertView.setPadding(headSize + convertView.getPaddingLeft(), convertView.getPaddingTop(),
						convertView.getPaddingRight(), convertView.getPaddingBottom());
				convertView.setTag(holder);
			} else {
				holder = (ReplyHolder) convertView.getTag();
			}
			ReplyBean reply = (ReplyBean) item;
			// Null parts show as empty text; for example a null atnickname gives "A 回复 ：hi".
			holder.content.setText(toText(reply.rnickname) + " 回复 " + toText(reply.atnickname) + "：" + toText(reply.reply));
			holder.time.setText(timeText(reply.rposttime));
		} else {
			CommentHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_video_commentary, parent, false);
				holder = new CommentHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.iv_commentary_head);
				holder.nickname = (TextView) convertView.findViewById(R.id.tv_commentary_nickname);
				holder.time = (TextView) convertView.findViewById(R.id.tv_commentary_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_commentary_content);
				ViewGroup.LayoutParams lp = holder.head.getLayoutParams();
				// A width under 9 gives 0, and then the avatar keeps the size from the layout.
				if (headSize > 0) {
					lp.width = headSize;
					lp.height = headSize;
					holder.head.setLayoutParams(lp);
				}
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}
			CommentaryBean comment = (CommentaryBean) item;
			// This runs on every bind, so a recycled row's old avatar is replaced. A null img
			// requests just HttpDomain.IP.
			HNApplication.downloadHeadImage(HttpDomain.IP + toText(comment.img), holder.head);
			holder.nickname.setText(toText(comment.nickname));
			holder.time.setText(timeText(comment.posttime));
			holder.content.setText(toText(comment.comment));
		}
		return convertView;
	}

	private static String toText(String s) {
		return s == null ? "" : s;
	}

	/** "…前" for a server time, empty when there is none. */
	private static String timeText(String time) {
		// Null or "" returns "" without parsing; any other text is parsed to a date and then
		// turned into relative text.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		return DateUtil.getDateBefore(DateUtil.getString2Date(time));
	}

	static class CommentHolder {
		ImageView head;
		TextView nickname;
		TextView time;
		TextView content;
	}

	static class ReplyHolder {
		TextView content;
		TextView time;
	}
}

/*
 * Shows a list of comment entries, each with a head image and a channel image loaded from the
 * server, plus nickname, comment text, channel title and a posting time. createView reuses
 * recycled rows through a ViewHolder tag and rewrites every field on each bind, so no data from an
 * earlier row remains.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.basics.MyCommentBean;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.widget.RoundedImageView;

import java.util.List;

/**
 * 底部导航-我-我的评论
 */
public class MyCommentAdapter extends BaseAdapter<MyCommentBean.CommentsEntity> {
    private List<MyCommentBean.CommentsEntity> list;

    public MyCommentAdapter(Context context, List<MyCommentBean.CommentsEntity> list) {
        super(context, list);
        this.list = list;
    }

    /**
     * On each bind, both image views load the same URL: HttpDomain.IP followed by the entry's
     * getImg path. The posttime string is first parsed by DateUtil.getString2Date, and the
     * resulting date is passed to DateUtil.getDateBefore, whose text goes into the time field.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_comment_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.item_comment);
            viewHolder.dyText = (TextView) convertView.findViewById(R.id.dy_text);
            viewHolder.ivChannel = (ImageView) convertView.findViewById(R.id.iv_channel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg(), viewHolder.imageView);
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImg(), viewHolder.ivChannel);
        viewHolder.nameText.setText(list.get(position).getNickname());
        viewHolder.commentText.setText(list.get(position).getComment());
        viewHolder.dyText.setText(list.get(position).getChannelTitle());
        viewHolder.timeText.setText(DateUtil.getDateBefore(DateUtil.getString2Date(list.get(position).getPosttime())));
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row and kept in that row's tag.
     */
    class ViewHolder {
        RoundedImageView imageView;
        TextView nameText;
        TextView timeText;
        TextView commentText;
        TextView dyText;
        ImageView ivChannel;
    }
}

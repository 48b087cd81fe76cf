/*
 * Lists discussion entries and tells likes apart from comments, and image posts from text posts.
 * The logged-in user's id is read from AppConfig once in the constructor; allSubMyComment uses it
 * to find that user's own comment within an entry. createView reuses rows through a ViewHolder tag
 * and sets each view's visibility in both branches, because a recycled row may have shown the
 * other kind of entry.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.record.TakeSendBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.List;

/**
 * 底部导航-我-我的讨论适配器
 *
 */
public class MyTakeSendAdapter extends BaseAdapter<TakeSendBean.InvolvedListEntity> {
    /**
     * Text form of the user's id. Appending the id to "" makes it a string, so it can be compared
     * with getSubuserId() + "".
     */
    private String id = "";
    private List<TakeSendBean.InvolvedListEntity> list;

    public MyTakeSendAdapter(Context context, List<TakeSendBean.InvolvedListEntity> list) {
        super(context, list);
        this.list = list;
        // AppConfig must already hold user data with a user when the adapter is built, since the
        // chain is dereferenced here.
        id += AppConfig.getInstance().getUserData().getUser().getId();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.take_send_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (ImageView)convertView.findViewById(R.id.item_image);
            viewHolder.zanImage = (ImageView)convertView.findViewById(R.id.item_zan);
            viewHolder.contentImage = (ImageView)convertView.findViewById(R.id.item_content_image);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.item_name);
            viewHolder.commentText =(TextView)convertView.findViewById(R.id.item_content);
            viewHolder.timeText =(TextView)convertView.findViewById(R.id.item_time);
            viewHolder.contentText=(TextView)convertView.findViewById(R.id.item_content_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 判断点赞还是评论
        if(!TextUtils.isEmpty(list.get(position).getType())){
            // 点赞
            viewHolder.zanImage.setVisibility(View.VISIBLE);
            // A non-empty type marks a like: the like icon shows and the comment text is hidden.
            // Otherwise the like icon is INVISIBLE, which keeps its space in the layout, and the
            // comment text shows the user's own comment.
            viewHolder.commentText.setVisibility(View.GONE);
        }else{
            // 评论
            viewHolder.zanImage.setVisibility(View.INVISIBLE);
            viewHolder.commentText.setVisibility(View.VISIBLE);
            // Shows the first comment in this entry whose sub-user id matches the stored id, or an
            // empty string.
            viewHolder.commentText.setText(allSubMyComment(position));
        }

        // 判断是文字讨论还是图片讨论
        if(!TextUtils.isEmpty(list.get(position).getImg2())){
            // 图片讨论
            viewHolder.contentImage.setVisibility(View.VISIBLE);
            // A non-empty img2 marks an image post. Only the first element of the list returned by
            // StringUtil.subImageString is loaded, prefixed with HttpDomain.IP.
            viewHolder.contentText.setVisibility(View.GONE);
            HNApplication.downloadImage(HttpDomain.IP +
                    StringUtil.subImageString(list.get(position).getImg2()).get(0),viewHolder.contentImage);
        }else{
            // 文字讨论
            viewHolder.contentImage.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(list.get(position).getContent());
        }

        viewHolder.nameText.setText(list.get(position).getNickname());
        // The postTime string is parsed by DateUtil.getString2Date, then formatted for display by
        // DateUtils.getTimestampString.
        viewHolder.timeText.setText(DateUtils.getTimestampString(DateUtil.getString2Date(list.get(position).getPostTime())));
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getImgurl(),viewHolder.headImage);
        return convertView;
    }

    /**
     * 返回当前用户自己的评论
     *
     */
    private String allSubMyComment(int position){
        // Linear scan where the first match wins. E.g. with id "42" and comments whose sub-user
        // ids are 7, 42, 42, the comment at index 1 is returned. An empty comment list, or no
        // match, returns "".
        for (int i = 0; i < list.get(position).getComment().size(); i++) {
            if(id.equals(list.get(position).getComment().get(i).getSubuserId() + "")){
                return list.get(position).getComment().get(i).getComment();
            }
        }
        return "";
    }
    /**
     * Holds the child views found once per inflated row and kept in that row's tag.
     */
    class ViewHolder {
        ImageView headImage;
        ImageView zanImage;
        ImageView contentImage;
        TextView nameText;
        TextView timeText;
        TextView commentText;
        TextView contentText;
    }
}

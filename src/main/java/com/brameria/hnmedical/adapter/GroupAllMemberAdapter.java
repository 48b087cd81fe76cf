/*
 * Lists every group member with an avatar and a display name. The fields are tried in a fixed
 * order so that a member whose profile has not arrived still shows a local image and an id.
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
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;

import java.util.List;

/**
 * 群成员列表适配器: avatar and name of every group member. Until the profile has arrived a member
 * shows its local placeholder image and its chat id.
 */
public class GroupAllMemberAdapter extends BaseAdapter<GroupsDetailsBean.GroupPeopleBean> {

    private List<GroupsDetailsBean.GroupPeopleBean> list;

    public GroupAllMemberAdapter(Context context, List<GroupsDetailsBean.GroupPeopleBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_all_member_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupsDetailsBean.GroupPeopleBean people = list.get(position);
        if (TextUtils.isEmpty(people.getImageUrl())) {
            // An image resource of 0 means none was set, so the default avatar is used.
            holder.imageView.setImageResource(people.getImageRes() != 0 ? people.getImageRes() : R.drawable.ease_default_avatar);
        } else {
            HNApplication.downloadImage(HttpDomain.IP + people.getImageUrl(), holder.imageView);
        }
        // The name is tried in order: nickname, then user name, then user id.
        if (!TextUtils.isEmpty(people.getNickname())) {
            holder.textView.setText(people.getNickname());
        } else if (!TextUtils.isEmpty(people.getUserName())) {
            holder.textView.setText(people.getUserName());
        } else {
            holder.textView.setText(people.getUserId());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}

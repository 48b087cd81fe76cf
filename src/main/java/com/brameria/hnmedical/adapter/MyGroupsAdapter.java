/*
 * Lists the groups the user has joined, one name per row, falling back to the group id when a name
 * is missing.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.contact.GroupsBean;

import java.util.List;

/**
 * 我的群组适配器: one row per joined group, showing its name.
 */
public class MyGroupsAdapter extends BaseAdapter<GroupsBean> {

    private List<GroupsBean> list;

    public MyGroupsAdapter(Context context, List<GroupsBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_groups_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupsBean bean = list.get(position);
        // A null or empty group name shows the group id instead.
        holder.name.setText(bean.getGroupName() == null || bean.getGroupName().length() == 0
                ? bean.getGroupId() : bean.getGroupName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}

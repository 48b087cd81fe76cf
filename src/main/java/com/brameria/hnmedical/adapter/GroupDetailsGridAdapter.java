/*
 * Fills a grid of group members. A cell without an image URL shows a local drawable resource with
 * the user name. Otherwise the image is downloaded from HttpDomain.IP plus the entry's path, and
 * the cell shows the nickname.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;

import java.util.List;

/**
 * 群详情适配
 *
 */
public class GroupDetailsGridAdapter extends BaseAdapter<GroupsDetailsBean.GroupPeopleBean> {

    private List<GroupsDetailsBean.GroupPeopleBean> list;

    public GroupDetailsGridAdapter(Context context, List<GroupsDetailsBean.GroupPeopleBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so the tagged holder is never
        // read back here.
        convertView = inflater.inflate(R.layout.group_details_grid_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
        holder.textView = (TextView) convertView.findViewById(R.id.item_name);
        convertView.setTag(holder);

        // Entries with no image URL must carry a valid drawable id in getImageRes.
        if (TextUtils.isEmpty(list.get(position).getImageUrl())) {
            holder.imageView.setImageResource(list.get(position).getImageRes());
            holder.textView.setText(TextUtils.isEmpty(list.get(position).getUserName()) ? "" : list.get(position).getUserName());
        } else {
            // getImageUrl is a relative path appended directly to the server base.
            String url = HttpDomain.IP + list.get(position).getImageUrl();
            HNApplication.downloadImage(url, holder.imageView);
            holder.textView.setText(list.get(position).getNickname());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}

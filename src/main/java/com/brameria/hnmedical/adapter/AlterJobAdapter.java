/*
 * Fills each row's single text view with the circle name of the entry at that position, reusing
 * inflated rows through a view holder.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.forum.AllForumData;

import java.util.List;

/**
 * 科室选择列表: one row per circle name.
 */
public class AlterJobAdapter extends BaseAdapter<AllForumData.CircleEntity> {

    private List<AllForumData.CircleEntity> list;

    public AlterJobAdapter(Context context, List<AllForumData.CircleEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its text view cached; a recycled row takes the holder
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alter_job_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(list.get(position).getCirclename());
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
    }
}

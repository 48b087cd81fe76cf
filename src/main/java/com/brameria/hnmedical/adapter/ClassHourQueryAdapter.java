/*
 * Lists the user's video viewing records, one row each. Each row shows the video name, the viewing
 * time and a labelled time watched. The row layout is chosen by the caller through the
 * constructor.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.ClassHourQueryBean;
import com.brameria.hnmedical.util.StringUtil;

import java.util.List;

/**
 * 学时查询: one row per viewing record, with the video name, the viewing time and the time
 * watched. layoutId is the row layout.
 */
public class ClassHourQueryAdapter extends BaseAdapter<ClassHourQueryBean.VideorecordBean> {

    /**
     * The layout must contain the three text ids looked up below, because the results of
     * findViewById are used without a null check.
     */
    private final int layoutId;

    public ClassHourQueryAdapter(Context context, List<ClassHourQueryBean.VideorecordBean> list, int layoutId) {
        super(context, list);
        this.layoutId = layoutId;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_class_hour_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_class_hour_time);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_item_class_hour_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Here list is the field inherited from BaseAdapter, since this class keeps no copy of its
        // own.
        ClassHourQueryBean.VideorecordBean bean = list.get(position);
        holder.name.setText(StringUtil.toString(bean.getVideoname()));
        holder.time.setText(StringUtil.toString(bean.getViewtime()));
        // The duration is formatted by StringUtil.fomatTime and placed after the fixed label
        // 学习时长：.
        holder.duration.setText("学习时长：" + StringUtil.fomatTime(bean.getDuration()));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView duration;
    }
}

/*
 * Lists help entries, numbering each question by its row and showing the answer beneath it.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.HelpBean;

import java.util.List;

/**
 * 使用帮助列表: each row shows a question and its answer.
 */
public class HelpAdapter extends BaseAdapter<HelpBean.UseHelpListEntity> {

    private List<HelpBean.UseHelpListEntity> list;

    public HelpAdapter(Context context, List<HelpBean.UseHelpListEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HelpBean.UseHelpListEntity entity = list.get(position);
        // Numbers start at 1 from the position: row 0 with title "Login" shows "1. Login", and a
        // null title shows "1. ".
        viewHolder.titleText.setText((position + 1) + ". " + (entity.getTitle() == null ? "" : entity.getTitle()));
        // A null answer shows an empty text instead of passing null to setText.
        viewHolder.contentText.setText(entity.getContent() == null ? "" : entity.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView contentText;
    }
}

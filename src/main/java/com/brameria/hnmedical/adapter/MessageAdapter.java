/*
 * Shows a message list with two row layouts picked by MessageModel.getType. Type 0 shows the plain
 * message. Any other type shows the title in blue markup before the message, rendered through
 * Html.fromHtml. Each row's time comes from a millisecond string turned into a date string.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.MessageModel;
import com.brameria.hnmedical.util.DateUtil;

import java.util.List;

/**
 * 消息列表的adapter
 *
 */
public class MessageAdapter extends BaseAdapter<MessageModel> {
    private List<MessageModel> list;

    public MessageAdapter(Context context, List<MessageModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs this to lie in [0, getViewTypeCount()), so getType must return 0 or 1.
        return list.get(position).getType();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        MessageAdapter.ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when inflating; recycled views come back for the same view
            // type, so the layout matches the row.
            if (getItemViewType(position) != 0) {
                convertView = inflater.inflate(R.layout.message_list_item_2, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.message_list_item_1, parent, false);
            }
            holder = new MessageAdapter.ViewHolder();
            holder.messageNameText = (TextView) convertView.findViewById(R.id.message_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.message_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageAdapter.ViewHolder) convertView.getTag();
        }

        String titles = "";
        if (getItemViewType(position) == 0) {
            holder.messageNameText.setText(list.get(position).getMessage());
        } else {
            // The title is wrapped in a font tag so only it shows in blue ahead of the message
            // text.
            titles = "<font color = 'blue'>" + list.get(position).getTitle() + "</font>";
            String message = titles + list.get(position).getMessage();
            holder.messageNameText.setText(Html.fromHtml(message));
        }

        // getTime must be a decimal millisecond string; Long.parseLong throws
        // NumberFormatException on null or non-numeric text.
        holder.timeText.setText(DateUtil.getStringDateFromMilliseconds(Long.parseLong(list.get(position).getTime())));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts, type 0 and type 1.
        return 2;
    }

    class ViewHolder {
        TextView messageNameText;
        TextView timeText;
        TextView dateText;
    }

}

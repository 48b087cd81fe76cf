/*
 * Shows message detail rows in two layouts chosen by MessageModel.getType. Type 0 shows the
 * message in both a name view and a content view. Other types show the title plus message twice,
 * then either agree/ignore buttons or, once getManage() is 1, the result text from
 * getManageContent. Button taps go to OnAddOrOverlookFriendsListener with the row position. Times
 * are shown relative to now through DateUtil.getDateBefore.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.MessageModel;
import com.brameria.hnmedical.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 消息列表详情的adapter
 *
 */
public class MessageDetailsAdapter extends BaseAdapter<MessageModel> {
    /**
     * Optional; taps on agree or ignore are dropped while it is null.
     */
    private OnAddOrOverlookFriendsListener listener;
    private List<MessageModel> list;

    public void setListener(OnAddOrOverlookFriendsListener listener) {
        this.listener = listener;
    }

    public MessageDetailsAdapter(Context context, List<MessageModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1 to stay inside getViewTypeCount().
        return list.get(position).getType();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        MessageDetailsAdapter.ViewHolder holder;
        if (convertView == null) {
            // Each holder fills only the fields for its own layout; the other layout's fields stay
            // null, which the button checks further down rely on.
            holder = new MessageDetailsAdapter.ViewHolder();
            if (getItemViewType(position) != 0) {
                convertView = inflater.inflate(R.layout.message_details_list_item_2, parent, false);
                holder.messageNameText2 = (TextView) convertView.findViewById(R.id.message_name_1);
                holder.agreeBtn = (TextView) convertView.findViewById(R.id.message_agree);
                holder.overlookBtn = (TextView) convertView.findViewById(R.id.message_overlook);
                holder.mangerLayout = (RelativeLayout) convertView.findViewById(R.id.manger_layout);
                holder.mangerContent = (TextView) convertView.findViewById(R.id.manger_text);

            } else {
                convertView = inflater.inflate(R.layout.message_details_list_item_1, parent, false);
                holder.messageContentText = (TextView) convertView.findViewById(R.id.message_content);
            }
            holder.messageNameText = (TextView) convertView.findViewById(R.id.message_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.message_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_time);


            convertView.setTag(holder);
        } else {
            holder = (MessageDetailsAdapter.ViewHolder) convertView.getTag();
        }
        String titles = "";
        // messageContentText exists only in type 0 holders, and recycling by view type ensures
        // this row got one.
        if (getItemViewType(position) == 0) {
            holder.messageNameText.setText(list.get(position).getMessage());
            holder.messageContentText.setText(list.get(position).getMessage());
        } else {
            titles = "<font color = 'blue'>" + list.get(position).getTitle() + "</font>";
            String message = titles + list.get(position).getMessage();

            holder.messageNameText.setText(Html.fromHtml(message));
            holder.messageNameText2.setText(Html.fromHtml(message));
            // Both views are set on every bind because a recycled row may hold the other state:
            // handled rows hide the buttons and show the result, pending rows do the reverse.
            if (list.get(position).getManage() == 1) {
                holder.mangerLayout.setVisibility(View.GONE);
                holder.mangerContent.setVisibility(View.VISIBLE);
                holder.mangerContent.setText(list.get(position).getManageContent());
            } else {
                holder.mangerLayout.setVisibility(View.VISIBLE);
                holder.mangerContent.setVisibility(View.GONE);
            }
        }


        // Type 0 holders have no buttons, so their fields are null.
        if (holder.agreeBtn != null) {
            // Set again on each bind so the captured position belongs to the row now shown.
            holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddFriendsListener(position);
                    }
                }
            });
        }

        if (holder.overlookBtn != null) {
            holder.overlookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOverlookFriendsListener(position);
                    }
                }
            });
        }

        //时间为毫秒字符串,需转换为long
        holder.timeText.setText(DateUtil.getDateBefore(new Date(Long.parseLong(list.get(position).getTime()))));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One count for each of the two layouts.
        return 2;
    }

    /**
     * Holds views for either layout; fields from the other layout stay null.
     */
    class ViewHolder {
        TextView messageNameText;
        TextView messageContentText;
        TextView messageNameText2;
        TextView timeText;
        TextView dateText;
        TextView agreeBtn;
        TextView overlookBtn;
        RelativeLayout mangerLayout;
        TextView mangerContent;
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface OnAddOrOverlookFriendsListener {
        void onAddFriendsListener(int position);

        void onOverlookFriendsListener(int position);
    }
}

/*
 * Shows the contacts already chosen as a strip of chips, each with an avatar and a name. A tap
 * only reports the chip's position to OnDeleteChoiceListener. The screen is left to untick the
 * matching member in the picker and to rebuild this list.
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
import com.brameria.hnmedical.bean.contact.GroupsMemberBen;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;

import java.util.List;

/**
 * The strip of chosen contacts above the member picker. Tapping a chip reports its position so
 * the screen can untick that contact.
 */
public class CreateGroupsHeadViewGridViewAdapter extends BaseAdapter<SortModel> {

    /**
     * Chosen contacts in chip order; the positions reported to the listener index this list.
     */
    private List<SortModel> list;
    private OnDeleteChoiceListener listener;

    public CreateGroupsHeadViewGridViewAdapter(Context context, List<SortModel> list) {
        super(context, list);
        this.list = list;
    }

    public void setListener(OnDeleteChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_details_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupsMemberBen ben = list.get(position).getMemberBen();
        // A row with no member still binds, with the placeholder avatar and an empty name, rather
        // than failing.
        if (ben == null || TextUtils.isEmpty(ben.getImageUrl())) {
            holder.imageView.setImageResource(R.drawable.ease_default_avatar);
        } else {
            HNApplication.downloadImage(HttpDomain.IP + ben.getImageUrl(), holder.imageView);
        }
        // An empty nickname falls back to the user id.
        holder.textView.setText(ben == null ? "" : (TextUtils.isEmpty(ben.getNickname()) ? ben.getUserId() : ben.getNickname()));
        // Re-set on every bind so a recycled chip reports its current position, not the one it had
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteChoiceListener(position);
                }
            }
        });
        return convertView;
    }

    /**
     * A chosen contact's chip was tapped: position is its index in the chosen list.
     */
    public interface OnDeleteChoiceListener {
        void onDeleteChoiceListener(int position);
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}

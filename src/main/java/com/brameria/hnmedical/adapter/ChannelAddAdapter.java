/*
 * Renders the grid used to add or remove channels. Each cell shows a rounded picture and the
 * channel name. In edit mode it also shows a mark whose icon and tap action both follow the
 * entity's isFav flag. The screen switches the mode with notifyDataChanged and hears about taps
 * through OnEditDataListener. The listener gets only the cell position, which indexes the list
 * passed to the constructor, so the screen maps it back to that list itself.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.List;

/**
 * Grid of channels. In edit mode (notifyDataChanged(true)) each cell shows a remove mark when the
 * channel is already in the user's channels (isFav 1) and an add mark otherwise; tapping the mark
 * reports the cell's position to the listener.
 */
public class ChannelAddAdapter extends BaseAdapter<ChannelBean.ChannellistEntity> {

    /**
     * Kept only to convert the 6 dp corner radius to pixels.
     */
    private Context context;
    /**
     * The list handed to the constructor, read by position on every bind.
     */
    private List<ChannelBean.ChannellistEntity> list;
    /**
     * False until notifyDataChanged(true) is called; createView reads it on every bind, so one
     * toggle changes every cell at the next redraw.
     */
    private boolean edit;
    private OnEditDataListener listener;

    public ChannelAddAdapter(Context context, List<ChannelBean.ChannellistEntity> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    public void setListener(OnEditDataListener listener) {
        this.listener = listener;
    }

    /**
     * Switches edit mode on (true) or off (false) and redraws the grid.
     */
    public void notifyDataChanged(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_channel_add, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below can use it; isFav is read again when the tap happens,
        // so a flag changed on the same object after binding decides the action.
        final ChannelBean.ChannellistEntity entity = list.get(position);
        // The picture URL is HttpDomain.IP followed by the entity's image path; the corner radius
        // is 6 dp converted by DisplayUtil.dip2px.
        HNApplication.downloadImageRounded(HttpDomain.IP + entity.getImg(), holder.imageView,
                DisplayUtil.dip2px(context, 6));
        holder.nameText.setText(StringUtil.toString(entity.getChannelname()));

        if (edit) {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.editImage.setImageResource(entity.getIsFav() == 1 ? R.mipmap.ic_delete : R.mipmap.ic_add);
            // A new listener is set on each bind, replacing the one left by whatever cell this
            // recycled view showed before, so a tap always reports this cell's position.
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the mark do nothing.
                    if (listener == null) {
                        return;
                    }
                    if (entity.getIsFav() == 1) {
                        listener.onEditDeleteDataListener(position);
                    } else {
                        listener.onEditAddDataListener(position);
                    }
                }
            });
        } else {
            // The listener is cleared as well as hidden so that a view recycled from an edit-mode
            // bind keeps no handler from its earlier cell.
            holder.editImage.setVisibility(View.GONE);
            holder.editImage.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Called with the cell's index in the adapter's list: the delete method when the entity's
     * isFav is 1, the add method for any other value.
     */
    public interface OnEditDataListener {
        void onEditAddDataListener(int position);

        void onEditDeleteDataListener(int position);
    }

    class ViewHolder {
        ImageView imageView;
        ImageView editImage;
        TextView nameText;
    }
}

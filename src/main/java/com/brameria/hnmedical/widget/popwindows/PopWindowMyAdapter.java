/*
 * Binds each entry of a shared circle list to a grid row with the circle's name and a delete
 * image, and reports taps on that image by row position through OnDeleteForumListener. The owner
 * edits the list in place, so it must call notifyDataSetChanged afterwards for the grid to match.
 */
package com.brameria.hnmedical.widget.popwindows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.BaseAdapter;
import com.brameria.hnmedical.bean.forum.AllForumData;

import java.util.List;

public class PopWindowMyAdapter extends BaseAdapter<AllForumData.CircleEntity> {

    private OnDeleteForumListener onDeleteForumListener;
    /**
     * Same list object handed to the superclass, read by position to fill in the circle name.
     */
    private List<AllForumData.CircleEntity> list;

    public void setOnDeleteForumListener(OnDeleteForumListener onDeleteForumListener) {
        this.onDeleteForumListener = onDeleteForumListener;
    }

    public PopWindowMyAdapter(Context context, List<AllForumData.CircleEntity> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popwindow_list_item_my, parent, false);
            holder = new ViewHolder();
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.edit_image);
            holder.textView = (TextView) convertView.findViewById(R.id.qz_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-set on each bind so a recycled row reports its current position; position is final so
        // the anonymous listener can capture it.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener has been set.
                if (onDeleteForumListener != null) {
                    onDeleteForumListener.onDeleteForumListener(position);
                }
            }
        });
        // position indexes this shared list directly, so a removal must be followed by
        // notifyDataSetChanged before rows are drawn again.
        holder.textView.setText(list.get(position).getCirclename());
        return convertView;
    }

    public interface OnDeleteForumListener {
        void onDeleteForumListener(int position);
    }

    class ViewHolder {
        ImageView deleteImage;
        TextView textView;
    }
}

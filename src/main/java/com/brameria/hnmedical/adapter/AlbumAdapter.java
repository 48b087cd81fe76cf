/*
 * Each local image path is drawn as a square grid cell with a check box. The selection lives in a
 * position map that the click handler toggles. Cells take their check state from that map on every
 * bind, so recycled views stay correct, and the listener gets the same live map after each change.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Photo grid of the album picker. Tapping a photo selects or deselects it; the photos chosen here
 * plus those chosen before (setcCount) may not pass 9. The selection is kept as position -> true
 * and reported to the listener after every change.
 */
public class AlbumAdapter extends BaseAdapter<String> {

    /** At most this many photos in all. */
    private static final int MAX_COUNT = 9;

    private List<String> list;
    /** Photos already chosen before this screen opened. */
    private int cCount;
    /**
     * Keys are list positions and only true is ever stored, so containsKey alone decides whether a
     * photo is selected.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
    private OnImageCountListener listener;

    public interface OnImageCountListener {
        void onImageCountListener(HashMap<Integer, Boolean> hashMap);
    }

    public AlbumAdapter(Context context, List<String> list) {
        super(context, list);
        this.list = list;
    }

    /**
     * The limit check reads this on every tap, so a change applies from the next tap on.
     */
    public void setcCount(int cCount) {
        this.cCount = cCount;
    }

    public void setListener(OnImageCountListener listener) {
        this.listener = listener;
    }

    /** The selected positions (each mapped to true). */
    public HashMap<Integer, Boolean> getHashMap() {
        // This is the live map, so any change made through it shows on the next redraw.
        return hashMap;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // Square cells: a third of the grid's width.
            int columns = parent instanceof GridView && ((GridView) parent).getNumColumns() > 0
                    ? ((GridView) parent).getNumColumns() : 3;
            // Width divided by the column count, e.g. 1080 px over 3 columns gives 360 px cells.
            // Before layout the width is 0, so the size check keeps the image's own height.
            int size = parent.getWidth() / columns;
            if (size > 0) {
                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                params.height = size;
                viewHolder.image.setLayoutParams(params);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HNApplication.downloadImage("file://" + list.get(position), viewHolder.image);
        final CheckBox checkBox = viewHolder.checkBox;
        // Set on every bind because a recycled cell still shows the previous photo's check state.
        checkBox.setChecked(hashMap.containsKey(position));
        // A new listener on each bind captures this position and check box, replacing the one from
        // the cell's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed, even at the limit.
                if (hashMap.containsKey(position)) {
                    hashMap.remove(position);
                    checkBox.setChecked(false);
                } else if (cCount + hashMap.size() >= MAX_COUNT) {
                    ToastUtil.show("最多只能选择" + MAX_COUNT + "张图片");
                    return;
                } else {
                    hashMap.put(position, true);
                    checkBox.setChecked(true);
                }
                if (listener != null) {
                    listener.onImageCountListener(hashMap);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        CheckBox checkBox;
    }
}

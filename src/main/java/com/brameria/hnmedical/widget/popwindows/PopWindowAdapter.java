/*
 * Binds a list of strings to rows inflated from popwindow_list_item, each row showing one string
 * in its pop_item_text view.
 */
package com.brameria.hnmedical.widget.popwindows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.BaseAdapter;

import java.util.List;

/**
 * The rows of PopWindows' drop-down menu: one text each.
 */
public class PopWindowAdapter extends BaseAdapter<String> {

    /**
     * This is the same list reference handed to the superclass, read here by position.
     */
    private List<String> datas;

    public PopWindowAdapter(Context context, List<String> datas) {
        super(context, datas);
        this.datas = datas;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popwindow_list_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.pop_item_text);
        text.setText(datas.get(position));
        return convertView;
    }
}

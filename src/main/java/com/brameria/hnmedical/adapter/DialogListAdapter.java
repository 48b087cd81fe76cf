/*
 * Shows a plain list of strings as single-text rows.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;

import java.util.List;

/**
 * The rows of HNDialog's pick-one list: one text each.
 */
public class DialogListAdapter extends BaseAdapter<String> {

    private List<String> items;

    public DialogListAdapter(Context context, List<String> items) {
        super(context, items);
        this.items = items;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_list_item, parent, false);
        }
        // There is no holder: the one text view is looked up again on every bind.
        TextView text = (TextView) convertView.findViewById(R.id.dialog_item_text);
        text.setText(items.get(position));
        return convertView;
    }
}

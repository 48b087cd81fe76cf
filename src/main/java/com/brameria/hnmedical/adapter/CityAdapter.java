/*
 * Feeds PinnedSectionListView one flat list of SortModel rows, where a row named "1" is a section
 * header and every other row is a city. The two view types keep header and city layouts from being
 * recycled into each other. The pinned flag makes headers stick at the top, and isEnabled keeps
 * them from being tapped. getPositionForSection lets an index bar jump to a letter by scanning the
 * same list.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;

import java.util.List;

/**
 * City picker list: section header rows (name "1", showing the group's letters) and city rows.
 * Headers are pinned by PinnedSectionListView and are not clickable. Marker prefixes ('*' popular,
 * '%' located) are hidden from what is shown.
 */
public class CityAdapter extends BaseAdapter<SortModel> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_CITY = 0;
    private static final int TYPE_HEADER = 1;
    /** The name CityActivity gives header rows. */
    private static final String HEADER_NAME = "1";

    /**
     * Own reference to the constructor's list; every lookup below indexes it by position.
     */
    private List<SortModel> list;

    public CityAdapter(Context context, List<SortModel> list) {
        super(context, list);
        this.list = list;
    }

    private boolean isHeader(int position) {
        // Calling equals on the constant means a row with a null name counts as a city, not a
        // header.
        return HEADER_NAME.equals(list.get(position).getName());
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so ListView keeps a
        // separate recycle pool per layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_CITY;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled row by row instead of treating every row as
        // clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    /**
     * Position of the first row whose section letters start with the given character (the
     * section's header row), or -1 when no section starts with it.
     */
    public int getPositionForSection(int section) {
        // A linear scan where the first match wins. Both sides are upper-cased, so section 'b'
        // finds a row whose letters start with "B". The int section is narrowed to a char before
        // comparing.
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    private static String withoutMarker(String s) {
        // Example: "*Beijing" becomes "Beijing". A lone "*" is returned as is, because the length
        // must exceed 1, and null passes through.
        if (s != null && s.length() > 1 && (s.charAt(0) == '*' || s.charAt(0) == '%')) {
            return s.substring(1);
        }
        return s;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        boolean header = isHeader(position);
        TextView textView;
        // The tag holds only the TextView because both layouts expose one view with id name. The
        // view-type split guarantees convertView was inflated from the layout matching this row.
        if (convertView == null) {
            convertView = inflater.inflate(header ? R.layout.city_section_item : R.layout.city_list_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        SortModel model = list.get(position);
        // Headers show their sort letters and cities show their name, both with any marker
        // removed.
        textView.setText(withoutMarker(header ? model.getSortLetters() : model.getName()));
        return convertView;
    }
}

/*
 * Drives a pinned-section list for picking group members. Rows whose SortModel has no member are
 * letter headers; the others are tickable members. Ticks live in integerList as decimal row
 * positions, and each tap toggles one entry, redraws the list and hands the whole list to
 * OnChoiceContactListener. The screen can replace the ticks through setIntegerList, for example
 * after a chip is removed from the chosen strip.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.contact.GroupsMemberBen;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Member picker of the group screens. Rows without a member are letter headers (pinned by the
 * list); member rows carry a tick box. A tap on a member row ticks or unticks it and reports every
 * ticked row index (of the adapter's list, as decimal strings) in the order they were ticked.
 */
public class CreateGroupsAdapter extends BaseAdapter<SortModel>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_SECTION = 1;

    private List<SortModel> list;
    /**
     * Ticked rows as position strings, e.g. row 7 is "7", kept in tick order. The same object is
     * passed to the listener and is taken as is from setIntegerList, so changes made by either
     * side are seen by both.
     */
    private List<String> integerList = new ArrayList<>();
    private OnChoiceContactListener listener;

    public CreateGroupsAdapter(Context context, List<SortModel> list) {
        super(context, list);
        this.list = list;
    }

    public void setListener(OnChoiceContactListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the ticked row indices (the screen calls it after a chip was removed).
     */
    public void setIntegerList(List<String> integerList) {
        // A null argument becomes an empty list so that contains and add below never meet null.
        this.integerList = integerList == null ? new ArrayList<String>() : integerList;
        notifyDataSetChanged();
    }

    /**
     * The first row whose letter is the given one (its header), or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            // Only the row's letters are upper-cased, not section. So 'B' matches letters "b" or
            // "B", while a lower-case section matches nothing.
            if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSection(int position) {
        // A row is a header only because it has no member, whatever its letters are.
        return list.get(position).getMemberBen() == null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_MEMBER;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be tapped; member taps are handled by the row's own click listener set in
        // createView.
        return !isSection(position);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        SortModel model = list.get(position);
        // getItemViewType separates the two kinds of row, so a recycled convertView always carries
        // the holder type cast here.
        if (isSection(position)) {
            SectionHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.create_groups_section_item, parent, false);
                holder = new SectionHolder();
                holder.letter = (TextView) convertView.findViewById(R.id.letter);
                convertView.setTag(holder);
            } else {
                holder = (SectionHolder) convertView.getTag();
            }
            holder.letter.setText(model.getSortLetters());
            return convertView;
        }

        MemberHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_groups_item, parent, false);
            holder = new MemberHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        GroupsMemberBen ben = model.getMemberBen();
        // An empty nickname falls back to the user id.
        holder.name.setText(TextUtils.isEmpty(ben.getNickname()) ? ben.getUserId() : ben.getNickname());
        if (TextUtils.isEmpty(ben.getImageUrl())) {
            // The placeholder is set explicitly so a recycled row does not keep the previous
            // member's avatar.
            holder.imageView.setImageResource(R.drawable.ease_default_avatar);
        } else {
            HNApplication.downloadImage(HttpDomain.IP + ben.getImageUrl(), holder.imageView);
        }
        // Ticks are keyed by row position, not by member, so they stay with whatever member sits
        // at that position if the list changes.
        final String key = String.valueOf(position);
        holder.checkBox.setChecked(integerList.contains(key));
        // The whole row takes the tap; the tick box only mirrors integerList and is redrawn from
        // it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (integerList.contains(key)) {
                    // Because key is a String, this is List.remove(Object), which removes the
                    // matching entry rather than an index.
                    integerList.remove(key);
                } else {
                    integerList.add(key);
                }
                // The list is redrawn before the callback so the tick boxes already match when the
                // screen reacts.
                notifyDataSetChanged();
                if (listener != null) {
                    // The live list is passed, not a copy.
                    listener.onChoiceContactListener(integerList);
                }
            }
        });
        return convertView;
    }

    /**
     * The ticked rows changed: all ticked row indices, in the order they were ticked.
     */
    public interface OnChoiceContactListener {
        void onChoiceContactListener(List<String> choiceList);
    }

    class SectionHolder {
        TextView letter;
    }

    class MemberHolder {
        CheckBox checkBox;
        ImageView imageView;
        TextView name;
    }
}

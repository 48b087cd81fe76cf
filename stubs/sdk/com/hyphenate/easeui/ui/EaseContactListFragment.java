// Stand-in for EaseUI's EaseContactListFragment (as the app's modified copy has it): a ListView built
// in code with two header rows, "消息" (onListHeadMsgClicked) and "群组" (onListHeadGroupClicked), then
// the contacts of the map given to setContactsMap, sorted by shown name (nickname, else chat user
// name), with the user name under a nickname and the EaseUser's avatar URL beside, shown through the
// app's Universal Image Loader (set up by the app). A tap calls onListItemClicked, a long press
// onListItemLongClicked. refresh() re-reads the map. There is no search box, so isKeyDisplay (the
// keyboard is up) stays false.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EaseContactListFragment extends Fragment {

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);

        void onListItemLongClicked(EaseUser user);

        void onListHeadMsgClicked();

        void onListHeadGroupClicked();
    }

    /** Whether the soft keyboard is shown for this list (it has no text field, so never). */
    public boolean isKeyDisplay;

    private static final int HEADER_COUNT = 2;

    private Map<String, EaseUser> contactsMap;
    private final List<EaseUser> contactList = new ArrayList<>();
    private final ContactAdapter adapter = new ContactAdapter();
    private EaseContactListItemClickListener listener;

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the list from the contacts map; call on the main thread. */
    public void refresh() {
        contactList.clear();
        if (contactsMap != null) {
            contactList.addAll(contactsMap.values());
        }
        // Contacts are ordered here by Chinese collation of the whole shown name, while EaseUI's
        // own list sorts by each user's initial letter with "#" last, so the order can differ.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                return collator.compare(shownName(a), shownName(b));
            }
        });
        adapter.notifyDataSetChanged();
    }

    private static String shownName(EaseUser u) {
        String name = TextUtils.isEmpty(u.getNick()) ? u.getUsername() : u.getNick();
        return name == null ? "" : name;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context c = inflater.getContext();
        ListView listView = new ListView(c);
        listView.setBackgroundColor(Color.WHITE);
        listView.addHeaderView(headerRow(c, "消息"), null, true);
        listView.addHeaderView(headerRow(c, "群组"), null, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == 0) {
                    listener.onListHeadMsgClicked();
                } else if (position == 1) {
                    listener.onListHeadGroupClicked();
                } else if (position - HEADER_COUNT < contactList.size()) {
                    listener.onListItemClicked(contactList.get(position - HEADER_COUNT));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - HEADER_COUNT;
                if (listener == null || index < 0 || index >= contactList.size()) {
                    return false;
                }
                listener.onListItemLongClicked(contactList.get(index));
                return true;
            }
        });
        refresh();
        return listView;
    }

    private TextView headerRow(Context c, String text) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(0xFF3A8EE6);
        t.setBackgroundColor(0xFFF5F5F5);
        t.setPadding(dp(16), dp(14), dp(16), dp(14));
        return t;
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = parent.getContext();
            LinearLayout row = new LinearLayout(c);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            EaseUser u = contactList.get(position);
            ImageView avatar = new ImageView(c);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
            ImageLoader.getInstance().displayImage(u.getAvatar(), avatar);
            LinearLayout texts = new LinearLayout(c);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(12), 0, 0, 0);
            row.addView(texts);
            TextView name = new TextView(c);
            name.setText(shownName(u));
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            texts.addView(name);
            if (!TextUtils.isEmpty(u.getNick())) {
                TextView id = new TextView(c);
                id.setText(u.getUsername());
                id.setTextSize(12);
                id.setTextColor(Color.GRAY);
                texts.addView(id);
            }
            return row;
        }
    }
}

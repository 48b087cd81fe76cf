/*
 * Rebuilds the conversation list from the chat SDK's local store each time the screen returns to
 * the front, instead of listening for new messages. loadConversations refills the one list shared
 * with the adapter, drops conversations that have no messages and sorts them by last-message time.
 * The adapter then resolves each row's name and avatar: group names come from the SDK's group
 * manager, and user nicknames and avatars from the contact map in EMClientListenerHelper. The raw
 * conversation id is the fallback in both cases. The list, the adapter and the click handler all
 * index the same ArrayList, so its order is the order on screen.
 */
package com.brameria.hnmedical.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.BaseAdapter;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.EMClientListenerHelper;
import com.brameria.hnmedical.widget.Actionbar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 消息: the conversations the chat SDK holds for the signed-in user, latest first, with the last
 * message and the unread count. A tap opens the chat (type 2 for a group, 1 for a user).
 */
public class ConversationActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
        AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private ListView listView;
    private TextView emptyText;
    private List<EMConversation> list;
    private ConversationAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.empty);
        // Registered with AppManager here and removed in onDestroy, so every way out undoes it.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        // The adapter keeps this same list object. loadConversations must clear and refill it
        // rather than assign a new list, or the adapter would keep showing the old one.
        adapter = new ConversationAdapter(this, list);
        listView.setAdapter(adapter);
        // The empty text shows by itself whenever the list has no rows, for example before any
        // message has been exchanged.
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Reloads on every return, so read messages and new ones show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        list.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // A conversation without a last message has nothing to show and cannot be ordered.
            // This filter is also what lets compare and createView call getLastMessage without a
            // null check.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // b is compared before a, so larger times come first: a conversation whose last
                // message is at 1000 ms sorts above one at 500 ms.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = list.get(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", conversation.conversationId());
        // The same conversation id goes out as userId in both cases; only the type tells
        // ChatActivity whether it names a group.
        intent.putExtra("type", conversation.isGroup() ? 2 : 1);
        startActivity(intent);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private static class ConversationAdapter extends BaseAdapter<EMConversation> {

        private final List<EMConversation> conversations;

        ConversationAdapter(Context context, List<EMConversation> list) {
            super(context, list);
            // A separate reference to the activity's list, so createView reads the rows in their
            // current sorted order.
            this.conversations = list;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a given convertView already holds this layout. Every field
            // below is set again so that nothing from the row it showed before remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.conversation_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView message = (TextView) convertView.findViewById(R.id.message);
            TextView unread = (TextView) convertView.findViewById(R.id.unread);

            EMConversation conversation = conversations.get(position);
            String id = conversation.conversationId();
            if (conversation.isGroup()) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
                // Falls back to the group id when the group is not in the SDK's local group store
                // or has an empty name.
                name.setText(group != null && !TextUtils.isEmpty(group.getGroupName()) ? group.getGroupName() : id);
                image.setImageResource(R.drawable.group_icon);
            } else {
                HashMap<String, EaseUser> users = EMClientListenerHelper.getInstance().getHashMap();
                // The contact map may not be filled yet. A null map and a missing entry both lead
                // to the id as the name and the default avatar.
                EaseUser user = users == null ? null : users.get(id);
                name.setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : id);
                if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                    HNApplication.downloadImage(user.getAvatar(), image);
                } else {
                    image.setImageResource(R.drawable.ease_default_avatar);
                }
            }

            EMMessage last = conversation.getLastMessage();
            // Only text messages show their content. Image and voice messages show a fixed label,
            // and every other type shows the general one.
            if (last.getType() == EMMessage.Type.TXT) {
                message.setText(((EMTextMessageBody) last.getBody()).getMessage());
            } else if (last.getType() == EMMessage.Type.IMAGE) {
                message.setText("[图片]");
            } else if (last.getType() == EMMessage.Type.VOICE) {
                message.setText("[语音]");
            } else {
                message.setText("[消息]");
            }

            int count = conversation.getUnreadMsgCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped in the badge, so 150 shows as 99+. With 0 the badge is
            // hidden, although its text is still set.
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            return convertView;
        }
    }
}

// Stand-in for EaseUI's EaseCustomChatRowProvider: lets the app draw some chat rows itself.
// EaseChatFragment asks it for each message's row; null means the default row.
package com.hyphenate.easeui.widget.chatrow;

import android.view.View;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /**
     * Only the row method exists here, while EaseUI's interface also asks for the custom row type
     * count and each message's row type.
     */
    View getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}

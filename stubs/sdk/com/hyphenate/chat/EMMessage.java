// Stand-in for the Hyphenate chat SDK's EMMessage: one chat message (only text messages can be made
// here; the other types exist for the callers that test for them). The stand-in server
// (EMServer) gives it its time, status and direction.
package com.hyphenate.chat;

/**
 * Messages here have no id, and Type lacks the SDK's LOCATION, VIDEO, FILE and CMD; the SDK gives
 * each message a msgId.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    String from;
    String to;
    final Type type;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    volatile Status status = Status.CREATE;
    long msgTime;
    volatile boolean unread;
    final EMMessageBody body;

    EMMessage(Type type, EMMessageBody body) {
        this.type = type;
        this.body = body;
    }

    /** A text message from the signed-in user to username (a user, or a group id once setChatType(GroupChat)). */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage m = new EMMessage(Type.TXT, new EMTextMessageBody(content));
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = username;
        m.direct = Direct.SEND;
        m.msgTime = System.currentTimeMillis();
        return m;
    }

    /** The copy of a sent message that a recipient's conversation keeps. */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, body);
        m.from = from;
        m.to = to;
        m.chatType = chatType;
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.msgTime = msgTime;
        m.unread = true;
        return m;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The id of the conversation this message belongs to: the group, or the other user. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }
}

// Stand-in for the Hyphenate (Easemob) chat server, which can't be had: it keeps, in memory for the life
// of the process, every chat account (contacts, unanswered friend requests, conversations, what waits
// for the next login), every group, and which one account is signed in on this process's client
// (EMClient). Accounts exist for any non-empty name (the app's backend would have registered them).
// Messages and friend requests for the signed-in user reach the listeners at once; for another user
// they wait for that user's next login. The public static methods are test hooks that act as another
// user; nothing in the app calls them.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EMServer {

    private static final Object LOCK = new Object();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static long lastId = System.currentTimeMillis();
    /** The account signed in on this process's client, or null. */
    private static String online;

    private EMServer() {
    }

    private static final class Account {
        final LinkedHashSet<String> contacts = new LinkedHashSet<>();
        /** inviter -> reason, friend requests not yet answered. */
        final LinkedHashMap<String, String> invitations = new LinkedHashMap<>();
        final List<String> undeliveredInvitations = new ArrayList<>();
        final List<EMMessage> undeliveredMessages = new ArrayList<>();
        final LinkedHashMap<String, EMConversation> conversations = new LinkedHashMap<>();
    }

    private static final class Room {
        final String id;
        String name;
        final String description;
        final String owner;
        final LinkedHashSet<String> members = new LinkedHashSet<>();
        final Set<String> blocked = new HashSet<>();
        final int maxUsers;
        final EMGroupManager.EMGroupStyle style;

        Room(String id, String name, String description, String owner, int maxUsers, EMGroupManager.EMGroupStyle style) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.owner = owner;
            this.maxUsers = maxUsers;
            this.style = style;
        }
    }

    // ---- test hooks (act as another user) ----

    /** Test hook: user from sends a text to user to, or to group to when toGroup; delivered as any message. */
    public static EMMessage sendTextAs(String from, String to, boolean toGroup, String text) throws HyphenateException {
        EMMessage m = new EMMessage(EMMessage.Type.TXT, new EMTextMessageBody(text));
        m.from = from;
        m.to = to;
        m.direct = EMMessage.Direct.SEND;
        m.setChatType(toGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        send(m);
        return m;
    }

    /** Test hook: user from sends a friend request to user to. */
    public static void addContactAs(String from, String to, String reason) throws HyphenateException {
        invite(from, to, reason);
    }

    /** Test hook: user accepts the friend request that inviter sent. */
    public static void acceptInvitationAs(String user, String inviter) throws HyphenateException {
        accept(user, inviter);
    }

    /** Test hook: forget every account, group and message, and sign the client out. */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            rooms.clear();
            online = null;
        }
    }

    // ---- sign in ----

    static String online() {
        synchronized (LOCK) {
            return online;
        }
    }

    static void signIn(String user) throws HyphenateException {
        synchronized (LOCK) {
            if (online != null && !online.equals(user)) {
                throw new HyphenateException(EMError.USER_ALREADY_LOGIN, "User is already login: " + online);
            }
            online = user;
            account(user);
        }
    }

    static void signOut() {
        synchronized (LOCK) {
            online = null;
        }
    }

    /** Hands what waited for user's login to the listeners. */
    static void deliverWaiting(String user) {
        List<EMMessage> messages;
        Map<String, String> invites = new LinkedHashMap<>();
        synchronized (LOCK) {
            if (!user.equals(online)) {
                return;
            }
            Account a = account(user);
            messages = new ArrayList<>(a.undeliveredMessages);
            a.undeliveredMessages.clear();
            for (String inviter : a.undeliveredInvitations) {
                if (a.invitations.containsKey(inviter)) {
                    invites.put(inviter, a.invitations.get(inviter));
                }
            }
            a.undeliveredInvitations.clear();
        }
        if (!messages.isEmpty()) {
            EMClient.getInstance().chatManager().dispatchReceived(messages);
        }
        for (Map.Entry<String, String> e : invites.entrySet()) {
            deliverInvitation(user, e.getKey(), e.getValue());
        }
    }

    private static Account account(String user) {
        Account a = accounts.get(user);
        if (a == null) {
            a = new Account();
            accounts.put(user, a);
        }
        return a;
    }

    static String requireUser(String user) throws HyphenateException {
        if (TextUtils.isEmpty(user)) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }

    private static String nextId() {
        return String.valueOf(++lastId);
    }

    // ---- messages and conversations ----

    static void send(EMMessage m) throws HyphenateException {
        requireUser(m.from);
        if (TextUtils.isEmpty(m.to)) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "No recipient");
        }
        List<EMMessage> forOnline = new ArrayList<>();
        synchronized (LOCK) {
            List<String> recipients = new ArrayList<>();
            EMConversation.EMConversationType type;
            if (m.chatType == EMMessage.ChatType.GroupChat) {
                Room r = room(m.to);
                if (!r.members.contains(m.from)) {
                    throw new HyphenateException(EMError.GROUP_NOT_JOINED, "Not a member of group " + m.to);
                }
                for (String member : r.members) {
                    if (!member.equals(m.from) && !r.blocked.contains(member)) {
                        recipients.add(member);
                    }
                }
                type = EMConversation.EMConversationType.GroupChat;
            } else {
                if (m.to.equals(m.from)) {
                    throw new HyphenateException(EMError.MESSAGE_INVALID, "Can't send a message to oneself");
                }
                recipients.add(m.to);
                type = EMConversation.EMConversationType.Chat;
            }
            m.msgTime = System.currentTimeMillis();
            m.direct = EMMessage.Direct.SEND;
            m.status = EMMessage.Status.SUCCESS;
            conversation(account(m.from), m.to, type, true).add(m);
            for (String r : recipients) {
                EMMessage copy = m.receivedCopy();
                Account a = account(r);
                conversation(a, type == EMConversation.EMConversationType.GroupChat ? m.to : m.from, type, true).add(copy);
                if (r.equals(online)) {
                    forOnline.add(copy);
                } else {
                    a.undeliveredMessages.add(copy);
                }
            }
        }
        if (!forOnline.isEmpty()) {
            EMClient.getInstance().chatManager().dispatchReceived(forOnline);
        }
    }

    private static EMConversation conversation(Account a, String id, EMConversation.EMConversationType type, boolean create) {
        EMConversation c = a.conversations.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            a.conversations.put(id, c);
        }
        return c;
    }

    static EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(id)) {
            return null;
        }
        synchronized (LOCK) {
            return conversation(account(user), id, type, create);
        }
    }

    static Map<String, EMConversation> conversations(String user) {
        if (TextUtils.isEmpty(user)) {
            return new LinkedHashMap<>();
        }
        synchronized (LOCK) {
            return new LinkedHashMap<>(account(user).conversations);
        }
    }

    static boolean deleteConversation(String user, String id) {
        if (TextUtils.isEmpty(user) || id == null) {
            return false;
        }
        synchronized (LOCK) {
            EMConversation c = account(user).conversations.remove(id);
            if (c != null) {
                c.clear();
            }
            return c != null;
        }
    }

    // ---- contacts ----

    static List<String> contacts(String user) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            return new ArrayList<>(account(user).contacts);
        }
    }

    static void invite(String from, String to, String reason) throws HyphenateException {
        requireUser(from);
        if (TextUtils.isEmpty(to)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "No user name");
        }
        if (to.equals(from)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "Can't add oneself as a contact");
        }
        boolean now;
        synchronized (LOCK) {
            Account a = account(to);
            if (a.contacts.contains(from)) {
                return;
            }
            a.invitations.put(from, reason);
            now = to.equals(online);
            if (!now && !a.undeliveredInvitations.contains(from)) {
                a.undeliveredInvitations.add(from);
            }
        }
        if (now) {
            deliverInvitation(to, from, reason);
        }
    }

    private static void deliverInvitation(String user, String inviter, String reason) {
        if (EMClient.getInstance().getOptions().getAcceptInvitationAlways()) {
            try {
                accept(user, inviter);
            } catch (HyphenateException ignored) {
                // answered meanwhile
            }
        } else {
            EMClient.getInstance().contactManager().dispatchInvited(inviter, reason);
        }
    }

    /**
     * Neither side's listener hears of the new contact, and the inviter is not told; the SDK
     * reports it through onContactAdded and onFriendRequestAccepted.
     */
    static void accept(String user, String inviter) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Account a = account(user);
            if (inviter == null || !a.invitations.containsKey(inviter)) {
                throw new HyphenateException(EMError.USER_NOT_FOUND, "No friend request from " + inviter);
            }
            a.invitations.remove(inviter);
            a.undeliveredInvitations.remove(inviter);
            a.contacts.add(inviter);
            account(inviter).contacts.add(user);
        }
    }

    /**
     * The inviter is not told; the SDK calls the inviter's onFriendRequestDeclined.
     */
    static void decline(String user, String inviter) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Account a = account(user);
            if (inviter == null || !a.invitations.containsKey(inviter)) {
                throw new HyphenateException(EMError.USER_NOT_FOUND, "No friend request from " + inviter);
            }
            a.invitations.remove(inviter);
            a.undeliveredInvitations.remove(inviter);
        }
    }

    static void deleteContact(String user, String other) throws HyphenateException {
        requireUser(user);
        boolean otherOnline;
        synchronized (LOCK) {
            Account a = account(user);
            if (other == null || !a.contacts.remove(other)) {
                throw new HyphenateException(EMError.USER_NOT_FOUND, other + " is not a contact");
            }
            account(other).contacts.remove(user);
            EMConversation c = a.conversations.remove(other);
            if (c != null) {
                c.clear();
            }
            otherOnline = other.equals(online);
        }
        if (otherOnline) {
            EMClient.getInstance().contactManager().dispatchDeleted(user);
        }
    }

    // ---- groups ----

    private static Room room(String id) throws HyphenateException {
        Room r = id == null ? null : rooms.get(id);
        if (r == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "No group " + id);
        }
        return r;
    }

    private static EMGroup snapshot(Room r, String viewer) {
        return new EMGroup(r.id, r.name, r.description, r.owner, new ArrayList<>(r.members),
                viewer != null && r.blocked.contains(viewer));
    }

    private static void requireOwner(Room r, String user) throws HyphenateException {
        if (!r.owner.equals(user)) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "Only the owner of group " + r.id + " may do this");
        }
    }

    private static void requireMember(Room r, String user) throws HyphenateException {
        if (!r.members.contains(user)) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, user + " is not a member of group " + r.id);
        }
    }

    static EMGroup createGroup(String owner, String name, String description, String[] members,
                               EMGroupOptions options) throws HyphenateException {
        requireUser(owner);
        if (TextUtils.isEmpty(name)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "No group name");
        }
        int maxUsers = options != null && options.maxUsers > 0 ? options.maxUsers : 200;
        EMGroupManager.EMGroupStyle style = options != null && options.style != null ? options.style
                : EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
        LinkedHashSet<String> all = new LinkedHashSet<>();
        all.add(owner);
        if (members != null) {
            for (String m : members) {
                if (!TextUtils.isEmpty(m)) {
                    all.add(m);
                }
            }
        }
        if (all.size() > maxUsers) {
            throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "More than " + maxUsers + " members");
        }
        synchronized (LOCK) {
            Room r = new Room(nextId(), name, description == null ? "" : description, owner, maxUsers, style);
            r.members.addAll(all);
            rooms.put(r.id, r);
            return snapshot(r, owner);
        }
    }

    static List<EMGroup> joinedGroups(String user) {
        List<EMGroup> list = new ArrayList<>();
        if (TextUtils.isEmpty(user)) {
            return list;
        }
        synchronized (LOCK) {
            for (Room r : rooms.values()) {
                if (r.members.contains(user)) {
                    list.add(snapshot(r, user));
                }
            }
        }
        return list;
    }

    /** The group as the client holds it: only groups the user is in. */
    static EMGroup joinedGroup(String user, String id) {
        if (TextUtils.isEmpty(user) || id == null) {
            return null;
        }
        synchronized (LOCK) {
            Room r = rooms.get(id);
            return r != null && r.members.contains(user) ? snapshot(r, user) : null;
        }
    }

    static EMGroup groupFromServer(String user, String id) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            return snapshot(room(id), user);
        }
    }

    static void destroyGroup(String user, String id) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            requireOwner(r, user);
            // No member is told, and their conversations with this group stay; the SDK tells
            // members through EMGroupChangeListener.onGroupDestroyed.
            rooms.remove(id);
        }
    }

    static void leaveGroup(String user, String id) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            requireMember(r, user);
            if (r.owner.equals(user)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "The owner can't leave the group; destroy it instead");
            }
            r.members.remove(user);
            r.blocked.remove(user);
        }
    }

    static void joinGroup(String user, String id) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            if (r.members.contains(user)) {
                throw new HyphenateException(EMError.GROUP_ALREADY_JOINED, "Already a member of group " + id);
            }
            // No way to ask to join exists here; the SDK's applyJoinToGroup sends such a request
            // to the owner.
            if (r.style != EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "Group " + id + " can't be joined freely");
            }
            if (r.members.size() >= r.maxUsers) {
                throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "Group " + id + " is full");
            }
            r.members.add(user);
        }
    }

    static void inviteUsers(String user, String id, String[] users) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            requireMember(r, user);
            if (r.style == EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite) {
                requireOwner(r, user);
            }
            LinkedHashSet<String> add = new LinkedHashSet<>();
            if (users != null) {
                for (String u : users) {
                    if (!TextUtils.isEmpty(u) && !r.members.contains(u)) {
                        add.add(u);
                    }
                }
            }
            if (r.members.size() + add.size() > r.maxUsers) {
                throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "Group " + id + " would have more than " + r.maxUsers + " members");
            }
            // Invitees are added without any notice; the SDK tells them through
            // EMGroupChangeListener.
            r.members.addAll(add);
        }
    }

    static void removeUser(String user, String id, String target) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            requireOwner(r, user);
            if (r.owner.equals(target)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "The owner can't be removed");
            }
            requireMember(r, target);
            // The removed user is not told; the SDK calls onUserRemoved on that user's
            // EMGroupChangeListener.
            r.members.remove(target);
            r.blocked.remove(target);
        }
    }

    static void renameGroup(String user, String id, String name) throws HyphenateException {
        requireUser(user);
        if (TextUtils.isEmpty(name)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "No group name");
        }
        synchronized (LOCK) {
            Room r = room(id);
            requireOwner(r, user);
            r.name = name;
        }
    }

    static void blockGroup(String user, String id, boolean block) throws HyphenateException {
        requireUser(user);
        synchronized (LOCK) {
            Room r = room(id);
            requireMember(r, user);
            if (block) {
                r.blocked.add(user);
            } else {
                r.blocked.remove(user);
            }
        }
    }
}

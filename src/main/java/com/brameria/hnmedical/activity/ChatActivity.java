/*
 * Hosts an EaseChatFragment for the conversation id and chat type given in the intent, and sends
 * the fragment's callbacks to the group details and friend details screens. For a group chat (type
 * 2), a background thread collects the group members who are neither the user's contacts nor the
 * user. A Handler passes that list to the main thread, which then requests each member's nickname
 * and avatar from the server. The results collect in a map of EaseUser keyed by member id, and the
 * map is handed to EMClientListenerHelper after every reply. On creation the activity also
 * registers with AppManager and stores itself in a static field.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.FriendsDetailsBean;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.EMClientListenerHelper;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements EaseChatFragment.EaseChatFragmentListener {

    private EaseChatFragment chatFragment;
    private String userId;
    private int type;
    /**
     * Holds the most recently created instance and is assigned in initView.
     */
    public static ChatActivity activity;
    private FriendsDetailsBean detailsBean;
    private Gson gson;
    private RequestParams params;
    private RequestUserMobileBean userIdBean;
    private List<String> list;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage and getUserInfo run there and not on the worker thread. A message with a null
     * obj is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                list = (List<String>) msg.obj;
                getUserInfo();
            }
        }
    };
    /**
     * Filled one member at a time as replies arrive.
     */
    private HashMap<String, EaseUser> hashMap;

    @Override
    protected int setContentView() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        chatFragment = new EaseChatFragment();
        userId = getIntent().getStringExtra("userId");
        // Defaults to -1 when the extra is absent.
        type = getIntent().getIntExtra("type", -1);
        activity = this;
        AppManager.getAppManager().addActivity(this);
        hashMap = new HashMap<>();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * init view
     */
    private void initChatView(String userId, int type) {
        Bundle bundle = new Bundle();
        // Only a positive type is passed on, so a missing type leaves the fragment's own default
        // chat type.
        if (type > 0) {
            bundle.putInt("chatType", type);
        }
        bundle.putString("userId", userId);
        chatFragment.setArguments(bundle);
        // The arguments are set before the fragment is added, so the fragment can read them when
        // it starts.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

    }

    @Override
    protected void initData() {
        initChatView(userId, type);

        getNoFriendsInfo();
    }

    @Override
    protected void setListener() {
        chatFragment.setChatFragmentListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();
        // Auth is added once here, while getUserInfo replaces the info value for each member.
        params.put("auth", gson.toJson(new Auth()));
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {
        //群详情
        Intent intent = new Intent(ChatActivity.this, GroupDetailsActivity.class);
        // In a group chat userId is the group id, because getNoFriendsInfo looks it up with
        // getGroup.
        intent.putExtra("userId", userId);
        LogUtil.e( "userId:" + userId);
        startActivity(intent);
    }

    @Override
    public void onAvatarClick(String username) {
        //跳转至好友详情
        Intent intent = new Intent(ChatActivity.this, FriendsDetailsActivity.class);
        // The clicked username is passed as the friend id, together with the fixed type "ty".
        intent.putExtra("id", username);
        intent.putExtra("type", "ty");
        startActivity(intent);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public void finish() {
        // Result code 200 is set on every exit that goes through finish.
        setResult(200);
        LogUtil.e( "ChatActivity->执行了finish");
        super.finish();
    }

    private void getNoFriendsInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Only type 2 does anything, so other chat types never fill the map.
                    if (type == 2) {

                        List<String> members = EMClient.getInstance().groupManager().getGroup(userId).getMembers();
                        // getAllContactsFromServer is a blocking server call that can throw
                        // HyphenateException, which is why this runs on its own thread.
                        List<String> contactsFromServer = EMClient.getInstance().contactManager().getAllContactsFromServer();
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < members.size(); i++) {
                            // Example: with members a, b and the user's own mobile, and contacts
                            // holding only a, the list becomes just b.
                            if (!contactsFromServer.contains(members.get(i)) && !AppConfig.getInstance().getUserData().getUser().getMobile().equals(members.get(i))) {
                                list.add(members.get(i));
                            }
                        }
                        Message message = new Message();
                        // The list is sent even when it is empty, and getUserInfo then loops zero
                        // times.
                        message.obj = list;
                        handler.sendMessage(message);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void getUserInfo() {
        // Sends one request per member, and the replies may arrive in any order.
        for (int i = 0; i < list.size(); i++) {
            userIdBean.setMobile(list.get(i));
            params.put("info", gson.toJson(userIdBean));
            LogUtil.e( "getUserInfo->" + params.toString());
            // The loop index is copied so that each reply is stored under the member it asked
            // about.
            final int finalI = i;
            HttpUtil.post(HttpDomain.IP + "/api/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                        if (errCode == 0) {
                            detailsBean = JSON.parseObject(new String(bytes), FriendsDetailsBean.class);
                            if (detailsBean != null && detailsBean.getUser() != null) {
                                EaseUser user = new EaseUser(list.get(finalI));
                                // imgurl is prefixed with HttpDomain.IP to build the full avatar
                                // URL.
                                user.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
                                user.setNick(detailsBean.getUser().getNickname());
                                hashMap.put(list.get(finalI), user);
                                // The whole map is handed over again after each reply, so the
                                // helper sees a growing map.
                                EMClientListenerHelper.getInstance().setHashMap(hashMap);
                                LogUtil.e( "map->" + hashMap.toString());
                            }
                        } else if (-100 == errCode) {
                            reLogin(true, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request is skipped, and that member gets no entry in the map.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }

    }
}

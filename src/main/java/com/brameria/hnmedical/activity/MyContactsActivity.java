/*
 * Builds the user's chat contact list from the Hyphenate EMClient server and fills in each
 * contact's nickname and avatar from the app backend. getContacts fetches contact ids on a
 * background thread and passes them to handler on the main thread. handler puts a placeholder
 * EaseUser for each id into hashMap, adds the signed-in user, then calls getUserInfo. getUserInfo
 * replaces each placeholder from the shared cache in EMClientListenerHelper or from a per-contact
 * HTTP request. The fragment is attached in initData and redrawn after each map change.
 * Long-pressing a contact opens a confirm dialog, and confirming deletes the contact on the server
 * and drops it from both maps.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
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
import com.brameria.hnmedical.widget.HNDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactsActivity extends BaseActivity implements EaseContactListFragment.EaseContactListItemClickListener , HNDialog.OnDialogConfirmOrCancelListener {

    private static final int REFRESH_DATA =0;
    private EaseContactListFragment contactListFragment;
    private HNDialog hnDialog;
    private InputMethodManager manager;

    private Gson gson;
    private RequestParams params;
    private RequestUserMobileBean userIdBean;//请求参数类bean
    private FriendsDetailsBean detailsBean;

    /**
     * Contacts keyed by chat username, which this code also sends as a mobile number. The fragment
     * is handed this same map object, and entries are swapped in as profiles arrive.
     */
    private HashMap<String ,EaseUser> hashMap =new HashMap<>();

    public void setContactListFragment(EaseContactListFragment contactListFragment) {
        this.contactListFragment = contactListFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the fragment reports its keyboard as shown, a touch only hides the keyboard and is
        // consumed, so it never reaches the list or any other view.
        if (contactListFragment.isKeyDisplay) {
            hintKbTwo();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 隐藏键盘
     */
    public void hintKbTwo() {
        // Hiding the keyboard needs a focused view's window token, so with no focused view nothing
        // is done.
        if (manager.isActive() && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_contact_2;
    }

    @Override
    protected void initView() {
        // The fragment object is created here because setListener and handler use it. It is
        // attached to the container only in initContactView.
        contactListFragment =new EaseContactListFragment();
        hnDialog=new HNDialog(this);
        hnDialog.setDialogDefaultLayout("您确定要删除该联系人吗？");
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AppManager.getAppManager().addActivity(MyContactsActivity.this);

    }
    private void initContactView() {
        // The fragment gets the same map object that handler fills later, and is then added to
        // R.id.container.
        contactListFragment.setContactsMap(hashMap);
        getSupportFragmentManager().beginTransaction().add(R.id.container,contactListFragment).commit();
    }

    @Override
    protected void initData() {
        // getContacts returns at once, and the contact ids arrive later through handler.
        getContacts();
        initContactView();
    }

    @Override
    protected void setListener() {
        contactListFragment.setContactListItemClickListener(this);
        hnDialog.setOnDialogConfirmOrCancelListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();

        Auth auth = new Auth();
        // Only auth is set here. The info parameter is set per contact inside getUserInfo.
        params.put("auth", gson.toJson(auth));
    }

    /**
     * 根据环信id查找医师名字及头像
     */
    private void getUserInfo(final List<String> list) {

        // Each iteration overwrites the shared info parameter with the current contact before
        // deciding whether a request is needed.
        for (int i=0;i<list.size();i++) {
            userIdBean.setMobile(list.get(i));
            params.put("info", gson.toJson(userIdBean));

            HashMap<String ,EaseUser> hashMap= EMClientListenerHelper.getInstance().getHashMap();
            // A cached entry counts only when its nickname is non-empty. A cached placeholder
            // without a nick falls through to the network lookup.
            if (hashMap!=null && hashMap.containsKey(list.get(i)) && !TextUtils.isEmpty(hashMap.get(list.get(i)).getNick())){

                // On a cache hit the cached user replaces the local placeholder, and the fragment
                // keeps showing the local map.
                this.hashMap.put(list.get(i), hashMap.get(list.get(i)));
                contactListFragment.setContactsMap(this.hashMap);
                contactListFragment.refresh();
            }else {
                LogUtil.e("getUserInfo->" + params.toString());
                // Copied to a final local so the callback reads the contact for its own request,
                // not a later value of i.
                final int finalI = i;
                HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject object = new JSONObject(new String(responseBody));
                            int errCode = object.optInt("errCode");
                            if (0 == errCode) {
                                detailsBean = JSON.parseObject(new String(responseBody), FriendsDetailsBean.class);
                                if (detailsBean != null) {
                                    if (detailsBean.getUser() != null) {

                                        EaseUser user = new EaseUser(list.get(finalI));
                                        // The avatar URL is built by prefixing HttpDomain.IP to
                                        // the returned imgurl.
                                        user.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
                                        user.setNick(detailsBean.getUser().getNickname());

                                        if (MyContactsActivity.this.hashMap.containsKey(list.get(finalI))) {
                                            MyContactsActivity.this.hashMap.remove(list.get(finalI));
                                        }
                                        MyContactsActivity.this.hashMap.put(list.get(finalI), user);
                                        // The whole local map, placeholders included, becomes the
                                        // shared cache. Later cache checks and the delete path
                                        // then see the resolved entries.
                                        EMClientListenerHelper.getInstance().setHashMap(MyContactsActivity.this.hashMap);
                                        contactListFragment.setContactsMap(MyContactsActivity.this.hashMap);
                                        contactListFragment.refresh();
                                    }
                                }
                            } else if (-100 == errCode) {
                                reLogin(true, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        }
    }

    public void getContacts(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAllContactsFromServer blocks on the network, which is why it runs on a
                    // worker thread. On HyphenateException no message is sent, and the map stays
                    // as it was.
                    final List<String> list= EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Message message=new Message();
                    message.obj=list;
                    handler.sendMessage(message);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * This handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may update views and hashMap.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj!=null){
                List<String> list= (List<String>) msg.obj;
                LogUtil.e("环信获取联系人："+list.toString());
                for (int i=0;i<list.size();i++){
                    hashMap.put(list.get(i),new EaseUser(list.get(i)));
                }
                // The signed-in user is added with profile data already held in AppConfig, so no
                // request is made for them.
                EaseUser user = new EaseUser(AppConfig.getInstance().getUserData().getUser().getMobile());
                user.setAvatar(HttpDomain.IP + AppConfig.getInstance().getUserData().getUser().getImgurl());
                user.setNick(AppConfig.getInstance().getUserData().getUser().getNickname());
                hashMap.put(AppConfig.getInstance().getUserData().getUser().getMobile(),user);
                contactListFragment.setContactsMap(hashMap);
                contactListFragment.refresh();
                getUserInfo(list);
            }
        }
    };

    @Override
    public void onListItemClicked(EaseUser user) {
        // Tapping your own row does nothing. Any other row opens a chat keyed by its username.
        if (user.getUsername().equals(AppConfig.getInstance().getUserData().getUser()
                .getMobile())) {
            return;
        }
        startActivity(new Intent(this, ChatActivity.class).putExtra("userId",
                user.getUsername()));
    }

    private EaseUser user;
    @Override
    public void onListItemLongClicked(EaseUser user) {
        if (user.getUsername().equals(AppConfig.getInstance().getUserData().getUser()
                .getMobile())) {
            return;
        }
        // Kept in a field for onDialogConfirmListener, because the dialog callbacks carry no user.
        this.user=user;
        hnDialog.show();
    }

    @Override
    public void onListHeadMsgClicked() {
        startActivityForResult(new Intent(MyContactsActivity.this,ConversationActivity.class),0);
    }

    @Override
    public void onListHeadGroupClicked() {
        startActivity(new Intent(MyContactsActivity.this, MyGroupsActivity.class));
    }

    @Override
    public void onDialogConfirmListener() {
        hnDialog.dismiss();

        // deleteContact blocks, so it runs off the main thread and the maps and list are updated
        // back on it. If it throws, neither map is changed. The loop returns right after the first
        // removal, so the key set is never iterated again once it has been changed.
        final EaseUser user = this.user;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().deleteContact(user.getUsername());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The local map is updated only when the username is found in the
                            // shared cache. If the cache lacks the key, the list is not redrawn
                            // even though the server delete succeeded.
                            HashMap<String,EaseUser> hashMap=EMClientListenerHelper.getInstance().getHashMap();
                            Iterator<String> iterator= hashMap.keySet().iterator();
                            while (iterator.hasNext()){
                                String key=iterator.next();
                                if (key.equals(user.getUsername())){
                                    hashMap.remove(user.getUsername());
                                    MyContactsActivity.this.hashMap.remove(user.getUsername());
                                    contactListFragment.setContactsMap(MyContactsActivity.this.hashMap);
                                    contactListFragment.refresh();
                                    return;
                                }
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDialogCancelListener() {
        hnDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the app-wide stack it joined in initView.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}

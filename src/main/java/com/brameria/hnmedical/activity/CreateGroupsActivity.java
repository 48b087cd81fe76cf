/*
 * Builds a picker for creating a chat group from the user's Hyphenate contacts. getContacts
 * fetches contact usernames on a worker thread and passes them to a main-thread Handler. The
 * Handler first lists the raw usernames, then requests each contact's profile, and rebuilds the
 * list with nicknames once every profile has arrived. loadData sorts contacts by pinyin initial
 * into list, then builds strings, which has a header entry before each letter group; the
 * pinned-section adapter and the side bar both index strings. The adapter reports selections as
 * index strings into strings, mirrored by gridList in the header grid, and the right action-bar
 * button creates a public group from gridList's user ids.
 */
package com.brameria.hnmedical.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.CreateGroupsAdapter;
import com.brameria.hnmedical.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.GroupsMemberBen;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.pinnedsection.CharacterParser;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.PinyinComparator;
import com.brameria.hnmedical.widget.pinnedsection.SideBar;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建组
 */

public class CreateGroupsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener, CreateGroupsAdapter.OnChoiceContactListener {
    private Actionbar actionbar;
    private PinnedSectionListView listView;
    private CreateGroupsAdapter adapter;

    private PinyinComparator comparator;
    private CharacterParser parser;
    /**
     * Sorted contacts without headers; loadData rebuilds it on each call.
     */
    private List<SortModel> list;
    /**
     * The adapter's data: list with a header entry inserted before each letter group, so choice
     * indexes and section positions refer to this list.
     */
    private List<SortModel> strings;
    private RelativeLayout layout;
    private GridViewForScrollView gridView;
    private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
    /**
     * Members currently chosen, in the same order as choiceList, so one position removes the same
     * member from both.
     */
    private List<SortModel> gridList;
    /**
     * Each entry is a decimal index into strings; it stays null until the adapter first reports a
     * choice.
     */
    private List<String> choiceList;//条目的选中状态下标

    private TextView tvDialog;
    private SideBar sideBar;
    /**
     * Group name and description come from the "groupname" and "groupgg" extras and are passed
     * unchanged to createGroup.
     */
    private String groupName;
    private String groupGG;
    private RequestParams params;
    private Gson gson;
    /*获取用户资料请求头*/
    private RequestUserMobileBean userIdBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_create_groups;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar)findViewById(R.id.actionbar);
        listView = (PinnedSectionListView)findViewById(R.id.listView);
        tvDialog = (TextView)findViewById(R.id.tv_dialog);
        sideBar = (SideBar)findViewById(R.id.sideBar);

        // The header adds one row above the adapter rows, which is why the side bar selects
        // position + 1.
        listView.addHeaderView(getHeadView());
        groupName = getIntent().getStringExtra("groupname");
        groupGG = getIntent().getStringExtra("groupgg");
        AppManager.getAppManager().addActivity(CreateGroupsActivity.this);
    }

    @Override
    protected void initData() {
        // Both adapters are created here, before getContacts, so the Handler's loadData finds them
        // ready.
        initListView();
        initHeadGridViewData();

        getContacts();//获取联系人列表

    }

    /**
     * 获取个人资料
     * @param contacts
     */
    private void getUserInfo(final List<String> contacts) {

        // Sends one POST per contact and reuses one params object, replacing "info" with that
        // contact's mobile before each send.
        LogUtil.e("ls->"+contacts.size());
        // Profiles are collected in arrival order; loadData runs only when the count reaches
        // contacts.size(), so any failed or non-zero response leaves the raw usernames on screen.
        final List<GroupsMemberBen> dt = new ArrayList<>();
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();
        params.put("auth",gson.toJson(new Auth()));
        for(int i = 0;i<contacts.size();i++) {
            userIdBean.setMobile(contacts.get(i));
            params.put("info",gson.toJson(userIdBean));
            LogUtil.e(params.toString());
            // Captures the loop index so each callback stamps its profile with its own contact's
            // id. Example: with contacts a, b, c the callback for index 1 always sets b, whatever
            // order replies arrive in.
            final int finalI = i;
            HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do",params,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        int errCode =  new JSONObject(new String(bytes)).optInt("errCode");
                        if(errCode == 0) {
                            GroupsMemberBen ben = new GroupsMemberBen();
                            // The profile's image URL and nickname are read from the "user" object
                            // in the reply.
                            ben.setImageUrl(new JSONObject(new String(bytes)).optJSONObject("user").optString("imgurl"));
                            ben.setNickname(new JSONObject(new String(bytes)).optJSONObject("user").optString("nickname"));
                            ben.setUserId(contacts.get(finalI));
                            dt.add(ben);
                            LogUtil.e("QQQQ");
                            if(dt.size() == contacts.size()) {
                                LogUtil.e("QQQQ->"+finalI+",dt->"+dt.size());
                                loadData(null,dt);
                            }
                        }else if(-100 == errCode) {
                            // -100 calls BaseActivity's re-login with (true, 1), unlike the
                            // channel page's (false, 0).
                            reLogin(true,1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }

    }

    /**
     * 获得联系人
     *
     */
    public void getContacts() {
        // getAllContactsFromServer blocks on the network, so it runs off the main thread; on
        // HyphenateException no message is sent and the list stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Message msg = new Message();
                    msg.obj = usernames;

                    handler.sendMessage(msg);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created on the main thread with that thread's looper, so handleMessage can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null) {
                // Usernames are shown at once; getUserInfo later replaces them with nicknames
                // through the second loadData path.
                loadData((List<String>) msg.obj,null);//加载数据

                getUserInfo((List<String>) msg.obj);
            }
        }
    };
    /**
     * 获得头标
     *
     */
    private View getHeadView() {
        View view = LayoutInflater.from(CreateGroupsActivity.this).inflate(R.layout.create_groups_head_view,null);
        gridView = (GridViewForScrollView)view.findViewById(R.id.gridView);
        layout = (RelativeLayout)view.findViewById(R.id.layout);
        return view;
    }

    /**
     * 头标 gridView
     *
     */
    private void initHeadGridViewData() {
        gridList = new ArrayList<>();
        gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this, gridList);
        gridView.setAdapter(gridViewAdapter);

        // The chosen-members strip stays hidden until at least one contact is selected.
        layout.setVisibility(View.GONE);
    }

    /**
     * 侧滑栏
     *
     */
    private void initListView() {
        list = new ArrayList<>();
        strings = new ArrayList<>();
        parser = new CharacterParser();
        comparator = new PinyinComparator();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sideBar.setTextView(tvDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry starts with that letter, so the list does not move.
                if (position != -1) {
                    listView.setSelection(position+1);
                }
            }
        });

        adapter = new CreateGroupsAdapter(this, strings);
        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     * @param contact
     */
    private void loadData(List<String> contact,List<GroupsMemberBen> dt) {
        // Both lists are cleared so the second call, with profiles, replaces the username rows
        // instead of appending to them.
        this.list.clear();
        strings.clear();
        // Exactly one argument is non-null: the Handler passes (usernames, null) and getUserInfo
        // passes (null, profiles).
        if(dt != null ) {
            //添加实体
            LogUtil.e("dt->"+dt.size());
            for(int i = 0; i<dt.size(); i++) {
                SortModel model = new SortModel();
                model.setMemberBen(dt.get(i));
                String pinyin = parser.getSelling( dt.get(i).getNickname());
                // Uppercased first pinyin letter becomes the group key; anything outside A-Z, such
                // as a leading digit, is grouped under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                list.add(model);
            }

        }else {
            //添加实体
            for(int i = 0; i<contact.size(); i++) {
                SortModel model = new SortModel();
                GroupsMemberBen bean = new GroupsMemberBen();
                bean.setUserId(contact.get(i));
                model.setMemberBen(bean);
                String pinyin = parser.getSelling(contact.get(i));
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                list.add(model);
            }
        }

        // Sorting puts equal letters next to each other, which the header insertion below depends
        // on.
        Collections.sort(this.list, comparator);

        // A single contact yields one header followed by that contact.
        if(list.size() == 1) {
            SortModel sm = new SortModel();
            sm.setSortLetters(list.get(0).getSortLetters());
            strings.add(sm);
            strings.addAll(list);
        }else {
            // temp makes the first pass emit the first header and first contact; every pass then
            // adds a header when letters i and i+1 differ, before adding contact i+1. Example:
            // letters A, A, B give header A, A1, A2, header B, B1; an empty list gives no rows.
            boolean temp = true;
            for(int i = 0; i < list.size() - 1; i++) {
                if(temp) {
                    SortModel sm = new SortModel();
                    sm.setSortLetters(list.get(i).getSortLetters());
                    sm.setName("1");//用于被设置标签用
                    strings.add(sm);//添加标签
                    strings.add(list.get(i));//添加实体
                    temp = false;
                }
                if(!list.get(i).getSortLetters().equals(list.get(i+1).getSortLetters())) {
                    SortModel model = new SortModel();
                    model.setSortLetters(list.get(i+1).getSortLetters());
                    strings.add(model);
                }
                strings.add(list.get(i+1));
            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(CreateGroupsActivity.this);
        adapter.setListener(CreateGroupsActivity.this);
        gridViewAdapter.setListener(CreateGroupsActivity.this);
    }

    @Override
    public void rightOnClickListener(View v) {
        createGroup();
    }

    /**
     * 创建群
     *
     */
    private void createGroup() {

        // User ids are the contact usernames, set on both the username path and the profile path.
        final String[] members = new String[gridList.size()];
        for(int i = 0;i<gridList.size();i++) {
            members[i] = gridList.get(i).getMemberBen().getUserId();
        }
        final EMGroupOptions option = new EMGroupOptions();
        // Allows at most 200 members, and the group style lets anyone join without approval.
        option.maxUsers = 200;

        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

        // createGroup blocks, so it runs off the main thread; success is handed back to it with
        // runOnUiThread and returns result code 200. On HyphenateException the page stays open and
        // no message is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fourth argument is the invitation reason sent to the chosen members.
                    EMClient.getInstance().groupManager().createGroup(groupName,groupGG,members,"邀请你加入讨论组",option);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("创建成功");
                            setResult(200);
                            finish();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDeleteChoiceListener(int position) {
        // Deletes the choiceList entry at position, which lines up with gridList. Example:
        // ["3","7","9"] with position 1 becomes ["3","9"], and the second grid member is dropped.
        for(int i = 0;i<choiceList.size();i++) {
            if(i == position) {
                choiceList.remove(position);
            }
        }
        // Passes the shortened list back so the adapter's checked rows match the strip.
        adapter.setIntegerList(choiceList);
        gridList.remove(position);
        gridViewAdapter.notifyDataSetChanged();

        // The right button label always shows the number of chosen members.
        actionbar.setRightTxt("创建("+gridList.size()+")");

        if(gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChoiceContactListener(List<String> choiceList) {
        layout.setVisibility(View.VISIBLE);
        gridList.clear();
        for(int i = 0;i<choiceList.size();i++) {
            gridList.add(strings.get(Integer.parseInt(choiceList.get(i))));
        }
        // Keeps the adapter's own list so onDeleteChoiceListener edits the same selection the
        // adapter holds.
        this.choiceList = choiceList;
        gridViewAdapter.notifyDataSetChanged();
        actionbar.setRightTxt("创建("+gridList.size()+")");

        // An empty selection hides the strip again.
        if(gridList.size() == 0) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes this activity from AppManager's tracked activities, which were added in
        // initView.
        AppManager.getAppManager().finishActivity(this);
    }
}

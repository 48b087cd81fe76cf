/*
 * Shows the details of one chat group and lets the user manage it. getClusterMember fetches the
 * group from the Hyphenate server on a worker thread, builds a GroupsDetailsBean and passes it to
 * the main-thread handler. The handler sets the owner button label, then asks the app server for
 * the QR image and notice (loadData) and for each member's avatar and nickname
 * (getClusterMemberInfo). Both of those replies redraw the screen through refresh. The field bean
 * is the shared snapshot that every view and child screen reads, and results from the child
 * screens trigger a re-fetch.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.GroupDetailsGridAdapter;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;
import com.brameria.hnmedical.bean.contact.RequestGroupDetailsBean;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private GridViewForScrollView gridView;
    private RelativeLayout groupAllLayout;
    private RelativeLayout groupNameLayout;
    private RelativeLayout groupCodeLayout;
    private RelativeLayout groupNoticeLayout;
    private RelativeLayout groupClearLayout;
    private TextView allCountText;
    private TextView nameText;
    private TextView noticeText;
    private ImageView codeImage;
    private EaseSwitchButton button;
    private Button btn;
    private GroupDetailsGridAdapter adapter;
    /**
     * Backing list of the grid adapter: up to eight members followed by the add tile and then the
     * delete tile, so the last two positions hold those tiles.
     */
    private List<GroupsDetailsBean.GroupPeopleBean> list;
    /**
     * Current group snapshot; replaced whole in handleMessage, then filled in place by the app
     * server replies.
     */
    private GroupsDetailsBean bean;

    private RequestParams params;
    private RequestGroupDetailsBean requestGroupDetailsBean;
    private RequestParams mParams;
    private RequestUserMobileBean userIdBean;
    /**
     * Filled from the intent extra "userId" and passed as the group id to every Hyphenate call and
     * to the details request.
     */
    private String id;
    /**
     * Mirrors the do-not-disturb switch position; set from bean in refresh and toggled in onClick.
     */
    private boolean flag = false;
    /**
     * Group owner id, compared with the logged-in user's mobile before every owner-only action.
     */
    private String qzId;
    private EMGroup group;
    /**
     * Request codes for the child screens, matched in onActivityResult.
     */
    private static final int ADD_MEMBER = 1;
    private static final int DELETE_MEMBER = 2;
    private static final int ALTER_GROUP_NAME = 3;
    private static final int ALTER_GROUP_GG = 4;

    private WaitProgressDialog dialog;
    private int up = 0;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * touch views. A message without an object is ignored. The order matters: isQZ needs qzId, and
     * both loaders read the newly assigned bean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                bean = (GroupsDetailsBean) msg.obj;
                LogUtil.e("GroupsDetailsBean->" + bean.toString());
                isQZ();
                loadData();
                getClusterMemberInfo();
            }
        }
    };

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        gridView = (GridViewForScrollView) findViewById(R.id.gridView);
        groupAllLayout = (RelativeLayout) findViewById(R.id.all_layout);
        groupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
        groupCodeLayout = (RelativeLayout) findViewById(R.id.group_code_layout);
        groupNoticeLayout = (RelativeLayout) findViewById(R.id.group_notice_layout);
        groupClearLayout = (RelativeLayout) findViewById(R.id.group_clean_layout);
        allCountText = (TextView) findViewById(R.id.group_all_count);

        nameText = (TextView) findViewById(R.id.group_name_text);
        noticeText = (TextView) findViewById(R.id.group_notice_text);
        codeImage = (ImageView) findViewById(R.id.group_code_image);
        button = (EaseSwitchButton) findViewById(R.id.switch_btn);
        btn = (Button) findViewById(R.id.btn);
        dialog = new WaitProgressDialog(this);
        id = getIntent().getStringExtra("userId");
        // Registered on the app-wide activity stack; removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // The grid shows only the add and delete tiles until the group data arrives.
        initGridData();
        getClusterMember();
    }

    private void isQZ() {
        // The owner gets the dissolve label and everyone else the leave label; byeGroup later
        // branches on this exact text, so the strings in both places must match.
        if (AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)) {
            btn.setText("解散该群");
        } else {
            btn.setText("退出该群");
        }
    }

    /**
     * Dissolves or leaves the group depending on the button label. The Hyphenate call blocks, so
     * it runs on a new thread. On success the open chat screen and this screen are closed on the
     * UI thread. On a HyphenateException only the dialog is dismissed and the screen stays open.
     */
    private void byeGroup() {
        if ("解散该群".equals(btn.getText().toString())) {
            dialog.setTextContent("解散中...");
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().destroyGroup(bean.getGroupId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.activity.finish();
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } catch (HyphenateException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if ("退出该群".equals(btn.getText().toString())) {
            dialog.setTextContent("退出中...");
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().leaveGroup(bean.getGroupId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.activity.finish();
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } catch (HyphenateException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Placeholder grid with only the add and delete tiles, shown before any member is loaded.
     */
    private void initGridData() {
        list = new ArrayList<>();
        GroupsDetailsBean.GroupPeopleBean people = new GroupsDetailsBean.GroupPeopleBean();
        people.setImageRes(R.mipmap.ic_big_add);
        GroupsDetailsBean.GroupPeopleBean people2 = new GroupsDetailsBean.GroupPeopleBean();
        people2.setImageRes(R.mipmap.ic_big_delete);
        list.add(people);
        list.add(people2);
        adapter = new GroupDetailsGridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        groupAllLayout.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        groupCodeLayout.setOnClickListener(this);
        groupNoticeLayout.setOnClickListener(this);
        groupClearLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * Sends one app server request per member to get that member's avatar and nickname. Each
     * successful reply fills the member object in place and adds it to updateList. Only when
     * updateList is as long as the member list are the members replaced and refresh called. For
     * example, with three members the third success makes 3 == 3 and triggers the redraw. Members
     * end up in reply order, and one failed or non-zero reply keeps the default avatars and ids.
     */
    private void getClusterMemberInfo() {
        final List<GroupsDetailsBean.GroupPeopleBean> updateList = new ArrayList<>();
        for (int i = 0; i < bean.getPeopleBeen().size(); i++) {
            final GroupsDetailsBean.GroupPeopleBean po = bean.getPeopleBeen().get(i);
            userIdBean.setMobile(po.getUserId());
            mParams.put("info", new Gson().toJson(userIdBean));
            HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    try {
                        // errCode 0 is success and -100 triggers reLogin; any other code is
                        // ignored.
                        int reCode = new JSONObject(new String(bytes)).optInt("errCode");
                        if (reCode == 0) {
                            po.setImageUrl(new JSONObject(new String(bytes)).optJSONObject("user").optString("imgurl"));
                            po.setNickname(new JSONObject(new String(bytes)).optJSONObject("user").optString("nickname"));
                            updateList.add(po);
                            if (updateList.size() == bean.getPeopleBeen().size()) {
                                bean.setPeopleBeen(updateList);
                                refresh();
                            }
                        } else if (-100 == reCode) {
                            reLogin(true, 1);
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
     * Reloads the group from Hyphenate on a worker thread because getGroupFromServer blocks. Each
     * member starts with the default avatar and the raw member id as both user id and display
     * name; nicknames arrive later from getClusterMemberInfo. The local bean hides the field and
     * becomes current only in handleMessage. Any exception is only printed and no message is sent,
     * so the screen keeps its previous state.
     */
    private void getClusterMember() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    group = EMClient.getInstance().groupManager().getGroupFromServer(id);//需异步处理
                    List<String> member = group.getMembers();
                    // Set before the message is sent, so isQZ in the handler already sees the
                    // owner.
                    qzId = group.getOwner();

                    LogUtil.e(member.toString());
                    GroupsDetailsBean bean = new GroupsDetailsBean();//实例化自己定义的数据结构
                    List<GroupsDetailsBean.GroupPeopleBean> bean2 = new ArrayList<>();
                    for (int i = 0; i < member.size(); i++) {
                        GroupsDetailsBean.GroupPeopleBean people = new GroupsDetailsBean.GroupPeopleBean();
                        people.setUserId(member.get(i));
                        people.setUserName(member.get(i));
                        people.setImageRes(R.drawable.ease_default_avatar);
                        bean2.add(people);
                    }
                    bean.setPeopleBeen(bean2);
                    bean.setGroupName(group.getGroupName());
                    // Affiliations count, which the all-members row displays.
                    bean.setGroupCount(group.getAffiliationsCount());
                    bean.setMsgBlocked(group.isMsgBlocked());
                    bean.setGroupId(id);
                    bean.setGroupNotice(group.getDescription());

                    Message message = new Message();
                    message.obj = bean;

                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Redraws every view from bean. It is called after the notice and QR reply and again after all
     * member info arrives, so it can run twice per load.
     */
    private void refresh() {
        //刷新视图
        allCountText.setText("全部成员 (" + bean.getGroupCount() + ")");
        nameText.setText(bean.getGroupName());
        noticeText.setText(bean.getGroupNotice());
        HNApplication.downloadImage(HttpDomain.IP + bean.getGroupImage(), codeImage);
        // The switch and flag follow the blocked state reported by Hyphenate.
        if (bean.isMsgBlocked()) {
            button.openSwitch();
            flag = true;
        } else {
            button.closeSwitch();
            flag = false;
        }
        list.clear();
        // At most eight members fit in the grid, followed by the add and delete tiles: 5 members
        // give 7 items, and 12 members give 8 + 2 = 10 items.
        if (bean.getPeopleBeen().size() <= 8) {
            list.addAll(bean.getPeopleBeen());//成员
        } else {
            for (int i = 0; i < 8; i++) {//成员
                list.add(bean.getPeopleBeen().get(i));
            }
        }
        GroupsDetailsBean.GroupPeopleBean people = new GroupsDetailsBean.GroupPeopleBean();
        people.setImageRes(R.mipmap.ic_big_add);
        GroupsDetailsBean.GroupPeopleBean people2 = new GroupsDetailsBean.GroupPeopleBean();
        people2.setImageRes(R.mipmap.ic_big_delete);
        list.add(people);
        list.add(people2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the group name and id to the app server to get the QR code image path and the notice.
     * A notice that is empty or the literal text "null" is skipped, so the Hyphenate description
     * stays. Failures are dropped without feedback.
     */
    private void loadData() {
        //获取服务器群详情
        requestGroupDetailsBean.setGroupname(bean.getGroupName());
        params.put("info", new Gson().toJson(requestGroupDetailsBean));
        LogUtil.e("requestGroupDetailsBean->" + params.toString());
        HttpUtil.post(HttpDomain.IP + "/app/groupChat/getGroupData.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int reCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (reCode == 0) {
                        bean.setGroupImage(new JSONObject(new String(bytes)).optJSONObject("groupchat").optString("qrcodeimg"));
                        String s = new JSONObject(new String(bytes)).optJSONObject("groupchat").optString("notice");
                        if (!TextUtils.isEmpty(s)&&!"null".equals(s)) {
                            bean.setGroupNotice(s);
                        }
                        refresh();
                    } else if (-100 == reCode) {
                        reLogin(true, 1);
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

    @Override
    protected int setContentView() {
        return R.layout.activity_group_details;
    }

    /**
     * Builds two parameter sets, each carrying a JSON auth block: params for the group details
     * request and mParams for the per-member lookup. id must already hold the intent value from
     * initView, because it is copied into the request bean here.
     */
    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        requestGroupDetailsBean = new RequestGroupDetailsBean();
        requestGroupDetailsBean.setGroupid(id);
        params.put("auth", new Gson().toJson(new Auth()));

        //这是获取群成员
        mParams = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        mParams.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    /**
     * Every row, the switch and the bottom button reach this method through setListener. Renaming
     * the group and editing the notice are owner-only: they compare the user's mobile with qzId
     * and stop with a toast otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.all_layout:
                in.setClass(this, AllGroupMemberActivity.class);
                in.putExtra("bean", bean);
                startActivityForResult(in,1);
                break;
            case R.id.group_name_layout:
                //修改群名称
                if (!AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)) {
                    ToastUtil.show("您不是群主，没有权限修改群昵称哦！");
                    return;
                }
                in.setClass(this, AlterGroupNameActivity.class);
                in.putExtra("groupname", bean.getGroupName());
                in.putExtra("groupid", bean.getGroupId());
                startActivityForResult(in, ALTER_GROUP_NAME);
                break;
            case R.id.group_clean_layout:
                //清理聊天记录
                clean();
                break;
            case R.id.group_code_layout:
                //跳转二维码
                in.setClass(this, Group2CodeActivity.class);
                in.putExtra("bean", bean);
                startActivity(in);
                break;
            case R.id.group_notice_layout:
                //群公告
                if (!AppConfig.getInstance().getUserData().getUser().getMobile().equals(qzId)) {
                    ToastUtil.show("您不是群主，没有权限修改群公告哦！");
                    return;
                }
                in.setClass(this, AlterGroupGGActivity.class);
                in.putExtra("groupGG", bean.getGroupNotice());
                in.putExtra("groupid", bean.getGroupId());
                startActivityForResult(in, ALTER_GROUP_GG);
                break;
            case R.id.btn:
                //退出或者解散
                byeGroup();
                break;
            case R.id.switch_btn:
                //消息免打扰开关
                if (flag) {
                    button.closeSwitch();
                    flag = false;
                } else {
                    button.openSwitch();
                    flag = true;
                }
                setMsgModel(flag);
                break;
            default:
                break;
        }

    }

    /**
     * Blocks or unblocks group messages for id on a worker thread, since the Hyphenate calls
     * block.
     */
    private void setMsgModel(final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (flag) {
                        EMClient.getInstance().groupManager().blockGroupMessage(id);
                    } else {
                        EMClient.getInstance().groupManager().unblockGroupMessage(id);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void clean() {
        // Deletes the local conversation for this group; true also drops its stored messages.
        EMClient.getInstance().chatManager().deleteConversation(id, true);
        ToastUtil.show("清除成功");
    }

    /**
     * Child screens report success with result code 200, and other codes are ignored. After adding
     * members the screen waits 1.5 seconds before re-fetching. Deleting members or renaming
     * re-fetch at once, and a notice change only reloads the app server details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            switch (requestCode) {
                case ADD_MEMBER:
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getClusterMember();
                        }
                    }, 1500);
                    break;
                case DELETE_MEMBER:
                    getClusterMember();//刷新视图
                    break;
                case ALTER_GROUP_NAME:
                    getClusterMember();
                    break;
                case ALTER_GROUP_GG:
                    loadData();
                    break;
            }
        }
    }

    /**
     * The last two grid positions are the add and delete tiles that refresh appends; every earlier
     * position is a member. With 10 items, position 8 opens add, position 9 opens delete, and 0 to
     * 7 open that member's profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Intent in = new Intent();
        if (position == list.size() - 2) {
            //添加
            in.setClass(this, AddGroupMemberActivity.class);
            in.putExtra("bean", bean);
            in.putExtra("groupId", id);
            startActivityForResult(in, ADD_MEMBER);
        } else if (position == list.size() - 1) {
            //删除
            String s = "" + AppConfig.getInstance().getUserData().getUser().getMobile();
            if (!s.equals(qzId)) {
                ToastUtil.show("您不是群主，没有权限T人哦");
                return;
            }
            in.setClass(this, DeleteGroupMemberActivity.class);
            in.putExtra("bean", bean);
            startActivityForResult(in, DELETE_MEMBER);
        } else {
            in.setClass(this, FriendsDetailsActivity.class);
            in.putExtra("type", "groupTO");
            in.putExtra("id", list.get(position).getUserId());
            startActivity(in);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app-wide activity stack that initView added it to.
        AppManager.getAppManager().finishActivity(this);
    }

}

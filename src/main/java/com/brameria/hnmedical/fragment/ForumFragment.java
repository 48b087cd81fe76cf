/*
 * Shows the forum tab: a header row with up to three of the user's circles plus a grid, and a
 * pull-to-refresh list of ranked doctors that can be followed or unfollowed. initView builds the
 * views and initData creates the lists before loadData starts three POSTs (all circles, my
 * circles, doctor ranking) whose async callbacks fill those lists and the popup. The counter
 * isLoadFinish and the shared WaitProgressDialog link the my-circles and ranking callbacks, so the
 * dialog closes only when every request it waits on has answered. Login and logout events,
 * pull-down, saves and follow changes all go back through refresh, loadMyForumData or loadDKData.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BasicsDocumentActivity;
import com.brameria.hnmedical.activity.FriendsCircleActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.StarFamilyActivity;
import com.brameria.hnmedical.adapter.ForumAdapter;
import com.brameria.hnmedical.adapter.ForumHeadGridViewAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.forum.AllForumData;
import com.brameria.hnmedical.bean.forum.DKBean;
import com.brameria.hnmedical.bean.forum.MyLookForumBean;
import com.brameria.hnmedical.bean.forum.RequestAddOrCancelBean;
import com.brameria.hnmedical.bean.forum.RequestMyForumBean;
import com.brameria.hnmedical.bean.forum.RequestSaveForumBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.brameria.hnmedical.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ForumFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ForumAdapter.OnCollectionListener,
        AdapterView.OnItemClickListener, Actionbar.ActionbarOnClickListener, NetErrUtil.OnNetErrListener {

    private PullToRefreshListView listView;
    private ForumAdapter adapter;
    private Actionbar actionbar;
    private TextView editTextMore;
    private ImageView moreImage;
    /**
     * Backs ForumAdapter; it is cleared and refilled in place so the adapter keeps the same list
     * instance.
     */
    private List<DKBean.DoctorListEntity> list;//达人列表数据
    private List<AllForumData.CircleEntity> allList;//所有圈子列表数据
    private List<AllForumData.CircleEntity> myList;//我的圈子列表数据
    /**
     * The user's circles from the my-circles request; read by refreshQZ and by the header click
     * handlers, which index it directly.
     */
    private List<MyLookForumBean.MyCircleListEntity> headList;//头部我的圈子
    private RequestParams mParams;
    private RequestParams dParams;//请求达人参数
    private RequestParams aParams;//所有圈子
    private RequestParams lParams;//处理是否喜欢
    private RequestParams sParams;//保存我的圈子
    /**
     * Reused for every follow toggle; only uid and fid are overwritten per call.
     */
    private RequestAddOrCancelBean addOrCancelBean;//添加喜欢或取消喜欢
    private AllForumData allForumData;//所有圈子
    private DKBean dkBean; //请求达人返回数据
    /**
     * Shared by loadMyForumData and loadDKData; each sets type and uid just before serializing it
     * into its request.
     */
    private RequestMyForumBean requestMyForumBean;
    private MyLookForumBean myLookForumBean;
    private Auth auth;
    private Gson gson;
    private WaitProgressDialog dialog;// 加载数据时等待
    private PopWindows popWindows;
    private HNDialog hintDialog;
    private NetErrUtil netErrUtil;
    private GridViewForScrollView gridView;
    private ForumHeadGridViewAdapter headAdapter;
    private LinearLayout mLayout;
    private TextView txt_1,txt_2,txt_3;
    /**
     * Counts answered requests while the wait dialog is up; dismiss() resets it to 0 once it
     * reaches the expected count.
     */
    private int isLoadFinish=0;

    @Override
    protected int setContentView() {
        // Registering here pairs with the unregister in onDestroy, so login and logout events
        // reach this fragment for as long as it lives.
        EventBus.getDefault().register(this);
        return R.layout.fragment_forum;
    }

    @Override
    protected void initView(View inflater) {
        actionbar=(Actionbar)inflater.findViewById(R.id.actionbar);
        listView = (PullToRefreshListView) inflater.findViewById(R.id.listView);
        // The header goes in before any adapter is set and is not selectable; together with the
        // list's own header it shifts item positions, which onItemClick corrects for.
        listView.getRefreshableView().addHeaderView(getHeadView(),null, false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);//头部分割线
        popWindows = new PopWindows(getActivity());
        actionbar.setRightTxt("");
        dialog=new WaitProgressDialog(getActivity(),"加载中...");
        hintDialog=new HNDialog(getActivity());
        netErrUtil=new NetErrUtil();
        // Offline, the list stays hidden until onNetConnected shows it and reloads.
        if (!NetUtils.isConnected(getActivity())) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        netErrUtil.init(inflater);
    }

    @Override
    protected void initData() {
        // Each init call creates a list or adapter that the async callbacks started by loadData
        // write into, so loadData has to run last; initHeadGridData also needs gridView, set by
        // getHeadView during initView.
        initHeadGridData();
        initListData();
        initPopWindowData();
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new ForumAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    private void initHeadGridData() {
        headList = new ArrayList<>();
        headAdapter=new ForumHeadGridViewAdapter(getActivity(), headList);
        gridView.setAdapter(headAdapter);
        refreshQZ();
    }

    /**
     * Offline, nothing is requested and the dialog is never shown, so isLoadFinish stays at 0
     * until onNetConnected calls this again.
     */
    private void loadData() {
        if (!NetUtils.isConnected(getActivity())) {
            return;
        }
        // The circle catalogue is fetched apart from refresh and never counts toward the dialog,
        // so its result only feeds the popup.
        loadAllForumData();
        boolean showDialog=true;
        refresh(showDialog);
    }

    /**
     * With showDialog true, each of the two requests below bumps isLoadFinish on reply; logged
     * out, loadMyForumData returns at once, which is why dismiss() waits for 1 instead of 2.
     */
    private void refresh(boolean showDialog) {
        if(showDialog==true){
            dialog.show();
        }
        loadMyForumData(showDialog);
        loadDKData(showDialog);
    }

    //请求我的圈子数据-----------------------------------------------------------------------------
    private void loadMyForumData(final boolean showDialog) {
        // No request goes out and no count is added, matching the threshold of 1 that dismiss()
        // uses when logged out.
        if(!AppConfig.getInstance().getIsLogin()){
            return;
        }
        requestMyForumBean.setType("1");//用户登录状态,0或1
        requestMyForumBean.setUid(AppConfig.getInstance().getUserData().getUser().getId()+"");//用户登录信息ID
        // Dropping the old info entry first leaves mParams with only this call's serialized bean.
        mParams.remove("info");
        mParams.put("info", gson.toJson(requestMyForumBean));
        LogUtil.e("ForumFragment->"+mParams.toString());
        HttpUtil.post(HttpDomain.IP + "/app/forum/myforum.do", mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    LogUtil.e("ForumFragment->" + new String(body));
                    // Counted before parsing, so a malformed body still lets the dialog close.
                    if (showDialog == true) {
                        isLoadFinish++;
                        dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(new String(body));
                    final int errorCode = jsonObject.optInt("errCode");
                    if (0 == errorCode) {
                        // Cleared before parsing, so a success reply without a circle list leaves
                        // the header empty instead of stale.
                        if (!headList.isEmpty()) {
                            headList.clear();
                        }
                        myLookForumBean = JSON.parseObject(new String(body), MyLookForumBean.class);
                        // If the body has no circle list, headList stays empty. The header is
                        // refreshed to match, but the popup is not refreshed on this path.
                        if(myLookForumBean==null||myLookForumBean.getMyCircleList()==null){
                            refreshQZ();
                            return;
                        }
                        headList.addAll(myLookForumBean.getMyCircleList());
                        // setMyForumData reads headList, so it has to be filled first.
                        setMyForumData(headList);
                        refreshQZ();
                    } else if (-100 == errorCode) {
                        reLogin(true, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // A failed request still counts, otherwise the dialog would stay open.
                if (showDialog == true) {
                    isLoadFinish++;
                    dismiss();
                }
            }
        });
    }

    /**
     * Example: logged in, pull-down shows the dialog; the ranking reply makes isLoadFinish 1 and
     * nothing happens, the my-circles reply makes it 2, so it resets to 0 and the dialog closes.
     * Logged out, the single ranking reply reaches 1 and closes it.
     */
    private void dismiss(){
        if(AppConfig.getInstance().getIsLogin()){
            if(isLoadFinish==2){
                isLoadFinish=0;
                dialog.dismiss();
            }
        }else{
            if(isLoadFinish==1){
                isLoadFinish=0;
                dialog.dismiss();
            }
        }
    }

    /**
     * Type "1" with the user id when logged in, otherwise type "0" and an empty uid, so the
     * ranking request also works for anonymous users.
     */
    private void initIsLoginParams(){
        if(AppConfig.getInstance().getIsLogin()){
            requestMyForumBean.setType("1");//用户登录状态,0或1
            requestMyForumBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");//用户登录信息ID
        }else{
            requestMyForumBean.setType("0");//用户登录状态,0或1
            requestMyForumBean.setUid("");//用户登录信息ID
        }
    }

    /**
     * Turns each my-circle entry into a CircleEntity holding only id and circle name, the shape
     * the popup uses for its selected list; myList is replaced, not appended to.
     */
    private void setMyForumData(List<MyLookForumBean.MyCircleListEntity> headList){
        myList.clear();
        for(int i=0;i<headList.size();i++){
            AllForumData.CircleEntity circleEntity=new AllForumData.CircleEntity();
            circleEntity.setId(headList.get(i).getCircleid());
            circleEntity.setCirclename(headList.get(i).getPreCircle().getCirclename());
            myList.add(circleEntity);
        }
        popWindows.setMyList(myList);
    }

    //请求达人数据----------------------------------------------------------------------------------
    private void loadDKData(final boolean showDialog) {
        // Sets the shared bean for the current login state before it is serialized below.
        initIsLoginParams();
        // put replaces the previous info value for this key, so repeated calls send only the
        // newest bean.
        dParams.put("info", gson.toJson(requestMyForumBean));
        HttpUtil.post(HttpDomain.IP + "/app/forum/famousRank.do", dParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] body) {
                        try {
                            if (showDialog == true) {
                                isLoadFinish++;
                                dismiss();
                            }
                            // The pull-to-refresh spinner is stopped for every response.
                            listView.onRefreshComplete();
                            JSONObject jsonObject = new JSONObject(new String(body));
                            final int errorCode = jsonObject.optInt("errCode");
                            if (0 == errorCode) {
                                dkBean = JSON.parseObject(new String(body), DKBean.class);
                                // A success without a doctor list keeps the rows already shown.
                                if(dkBean==null||dkBean.getDoctorList()==null){
                                    return;
                                }
                                // The list is replaced in place and then redrawn, so the adapter's
                                // reference stays valid.
                                if(!list.isEmpty()){
                                    list.clear();
                                }
                                list.addAll(dkBean.getDoctorList());
                                adapter.notifyDataSetChanged();
                            } else if (-100 == errorCode) {
                                // Same -100 handling as the my-circles request.
                                reLogin(true, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] body, Throwable error) {
                        // Stops the spinner before counting, like the success path.
                        listView.onRefreshComplete();
                        if (showDialog == true) {
                            isLoadFinish++;
                            dismiss();
                        }
                    }
                });
    }
    //没登录的时候也需要加载
    private void loadAllForumData() {
        // aParams carries only auth, so this request is the same whether or not the user is logged
        // in.
        HttpUtil.post(HttpDomain.IP + "/app/forum/queryAllCircle.do", aParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(body));
                    final int errorCode = jsonObject.optInt("errCode");
                    if (0 == errorCode) {
                        allForumData=JSON.parseObject(new String(body), AllForumData.class);
                        if(allForumData==null||allForumData.getCircle()==null){
                            return;
                        }
                        // Replaces the catalogue, so a later loadData call (for example after
                        // reconnecting) does not add it twice.
                        allList.clear();
                        allList.addAll(allForumData.getCircle());
                        // The popup gets the same list instance, so later clears and refills here
                        // change what it holds.
                        popWindows.setAllList(allList);
                    } else if (-100 == errorCode) {
                        reLogin(true,1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] body, Throwable throwable) {
            }
        });
    }

    /**
     * Returns true only when avatar URL, nickname and job are all non-empty. Otherwise it shows a
     * prompt whose confirm opens BasicsDocumentActivity, returns false, and callers stop before
     * opening anything. Callers only check it when logged in.
     */
    private boolean isUserData(){
        String imgurl = AppConfig.getInstance().getUserData().getUser().getImgurl();
        String nickName = AppConfig.getInstance().getUserData().getUser().getNickname();
        String job = AppConfig.getInstance().getUserData().getUser().getJob();
        if(TextUtils.isEmpty(imgurl)|| TextUtils.isEmpty(nickName)|| TextUtils.isEmpty(job)){
            hintDialog.setDialogDefaultLayout("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
            hintDialog.show();
            // The listener is attached on every failed check, so confirm and cancel always act on
            // the dialog shown at that moment.
            hintDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
                @Override
                public void onDialogConfirmListener() {
                    Intent intent = new Intent(getActivity(), BasicsDocumentActivity.class);
                    startActivity(intent);
                    hintDialog.dismiss();
                }
                @Override
                public void onDialogCancelListener() {
                    hintDialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }
    //登录成功
    @Subscriber
    private void login(UserDataBean userDataBean){
        boolean showDialog=false;
        refresh(showDialog);
    }
    //登出
    @Subscriber
    private void logout(Logout logout){
        // headList is emptied first so the header row hides right away; the silent refresh then
        // skips my circles and asks for the ranking with type "0".
        headList.clear();
        refreshQZ();
        boolean showDialog=false;
        refresh(showDialog);
    }

    /**
     * allList and myList have to exist before loadData starts, since its callbacks clear and fill
     * them.
     */
    private void initPopWindowData(){
        allList = new ArrayList<>();
        myList = new ArrayList<>();
        popWindows.setItemLayout2();
    }
    //头部视图
    private View getHeadView() {
        // Inflated with no parent; it is attached as a list header in initView, and the fields set
        // here are used by initHeadGridData and refreshQZ.
        View headView= LayoutInflater.from(getActivity()).inflate(R.layout.forum_head_view, null);
        editTextMore = (TextView) headView.findViewById(R.id.edit_text);
        moreImage = (ImageView) headView.findViewById(R.id.right_more_image);
        gridView=(GridViewForScrollView)headView.findViewById(R.id.gridView);
        mLayout=(LinearLayout)headView.findViewById(R.id.qz_layout);
        txt_1=(TextView)headView.findViewById(R.id.qz_1);
        txt_2=(TextView)headView.findViewById(R.id.qz_2);
        txt_3=(TextView)headView.findViewById(R.id.qz_3);
        // The click handlers read headList at click time, so binding them before any data arrives
        // is fine.
        setHeadGridListener();
        return headView;
    }

    /**
     * Shows one text per circle for sizes 1 to 3 and hides the unused slots with INVISIBLE so the
     * filled ones keep their places. Any other size, zero or more than three, hides the whole row.
     */
    private void refreshQZ(){
        if(headList.size()==3){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.VISIBLE);
            txt_3.setVisibility(View.VISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
            txt_2.setText(headList.get(1).getPreCircle().getCirclename());
            txt_3.setText(headList.get(2).getPreCircle().getCirclename());
        }else if(headList.size()==2){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.VISIBLE);
            txt_3.setVisibility(View.INVISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
            txt_2.setText(headList.get(1).getPreCircle().getCirclename());
        }else if(headList.size()==1){
            mLayout.setVisibility(View.VISIBLE);
            txt_1.setVisibility(View.VISIBLE);
            txt_2.setVisibility(View.INVISIBLE);
            txt_3.setVisibility(View.INVISIBLE);
            txt_1.setText(headList.get(0).getPreCircle().getCirclename());
        }else{
            mLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // adapter is created in initData, so this has to run after it.
        adapter.setListener(this);
        editTextMore.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        actionbar.setListener(this);
        setPopWindowsDismissListener();
        netErrUtil.setOnNetErrListener(this);
    }

    /**
     * Each click opens FriendsCircleActivity with the circle id and name at the matching headList
     * index; txt_1 to txt_3 are fixed to indexes 0, 1 and 2, the same ones refreshQZ fills them
     * from.
     */
    private void setHeadGridListener(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The profile check only runs when logged in; logged-out users go straight to the
                // circle.
                if(AppConfig.getInstance().getIsLogin()) {
                    boolean isUserData = isUserData();
                    if (!isUserData) {
                        return;
                    }
                }
                LogUtil.e("gridView");
                Intent intent=new Intent(getActivity(),FriendsCircleActivity.class);
                intent.putExtra("id",headList.get(position).getCircleid());
                intent.putExtra("title",headList.get(position).getPreCircle().getCirclename());
                startActivity(intent);
            }
        });
        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance().getIsLogin()) {
                    boolean isUserData = isUserData();
                    if (!isUserData) {
                        return;
                    }
                }
                Intent intent=new Intent(getActivity(),FriendsCircleActivity.class);
                intent.putExtra("id",headList.get(0).getCircleid());
                intent.putExtra("title",headList.get(0).getPreCircle().getCirclename());
                startActivity(intent);
            }
        });
        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance().getIsLogin()) {
                    boolean isUserData = isUserData();
                    if (!isUserData) {
                        return;
                    }
                }
                Intent intent=new Intent(getActivity(),FriendsCircleActivity.class);
                intent.putExtra("id",headList.get(1).getCircleid());
                intent.putExtra("title",headList.get(1).getPreCircle().getCirclename());
                startActivity(intent);
            }
        });
        txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance().getIsLogin()) {
                    boolean isUserData = isUserData();
                    if (!isUserData) {
                        return;
                    }
                }
                Intent intent=new Intent(getActivity(),FriendsCircleActivity.class);
                intent.putExtra("id",headList.get(2).getCircleid());
                intent.putExtra("title",headList.get(2).getPreCircle().getCirclename());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequestParams() {
        mParams = new RequestParams();
        dParams = new RequestParams();
        aParams = new RequestParams();
        lParams = new RequestParams();
        sParams = new RequestParams();
        requestMyForumBean = new RequestMyForumBean();
        addOrCancelBean = new RequestAddOrCancelBean();
        gson = new Gson();
        auth = new Auth();
        mParams.put("auth", gson.toJson(auth));
        dParams.put("auth", gson.toJson(auth));
        aParams.put("auth", gson.toJson(auth));
        lParams.put("auth", gson.toJson(auth));
        sParams.put("auth", gson.toJson(auth));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        boolean showDialog=true;
        refresh(showDialog);
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshTxtUtil.refreshTxtUtil2(listView);
                listView.onRefreshComplete();
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        // The text field and the more icon both open the circle editor popup; logged out, the
        // login screen opens instead with request code 1.
        switch (v.getId()) {
            case R.id.edit_text:
            case R.id.right_more_image:
                if(!AppConfig.getInstance().getIsLogin()){
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,1);
                    return;
                }
                popWindows.showPopWindow(actionbar);
                // The right action-bar text switches to save while the popup is open; the popup's
                // dismiss callback clears it again.
                actionbar.setRightTxt("保存");
                break;
        }
    }

    @Override
    public void onCollectionListener(int position) {
        if(!AppConfig.getInstance().getIsLogin()){
            adapter.notifyDataSetChanged();
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }else{
            addOrChannelLook(position);
        }
    }

    /**
     * position indexes list directly, as ForumAdapter passes it; on success the ranking reloads
     * silently so the follow state comes from the server.
     */
    private void addOrChannelLook(int position) {
        addOrCancelBean.setUid(AppConfig.getInstance().getUserData().getUser().getId());//用户登录信息ID
        addOrCancelBean.setFid(list.get(position).getId());
        lParams.put("info", gson.toJson(addOrCancelBean));
        HttpUtil.post(HttpDomain.IP + "/app/forum/managerMyFamous.do", lParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(body));
                            final int errorCode = jsonObject.optInt("errCode");
                            // 成功
                            if (0 == errorCode) {
                                boolean showDialog=false;
                                loadDKData(showDialog);
                            } else if (-100 == errorCode) {
                                reLogin(true, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] body, Throwable throwable) {
                        ToastUtil.show("请求失败");//数据请求失败
                    }
                });
    }

    /**
     * Public entry that sends a save of the given circle selection.
     */
    public void onSaveMyQzClick(List<AllForumData.CircleEntity> data) {
        requestSaveForum(data);
    }

    //请求保存我的圈子--------------------------------------------------------------------------------
    private RequestSaveForumBean saveCircleList(List<AllForumData.CircleEntity> data) {
        RequestSaveForumBean requestSaveForumBean=new RequestSaveForumBean();
        List<RequestSaveForumBean.MyEditForum> dataList=new ArrayList<>();
        for(int i=0;i<data.size();i++){
            RequestSaveForumBean.MyEditForum myEditForum=new RequestSaveForumBean.MyEditForum();
            myEditForum.setCircleid(data.get(i).getId());
            dataList.add(myEditForum);
        }
        requestSaveForumBean.setUid(AppConfig.getInstance().getUserData().getUser().getId());
        requestSaveForumBean.setCircleList(dataList);
        return requestSaveForumBean;
    }

    /**
     * On success the user's circles are reloaded silently, updating the header and the popup's
     * selection; other non-zero codes other than -100 show the server's msg text.
     */
    private void requestSaveForum(List<AllForumData.CircleEntity> data){
        sParams.put("info",gson.toJson(saveCircleList(data)));
        HttpUtil.post(HttpDomain.IP + "/app/forum/saveMyCircle.do", sParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(body));
                            final int errorCode = jsonObject.optInt("errCode");
                            // 成功
                            if (0 == errorCode) {
                                ToastUtil.show("保存成功");
                                boolean showDialog=false;
                                loadMyForumData(showDialog);
                            } else if (-100 == errorCode) {
                                reLogin(true, 1);
                            } else {
                                ToastUtil.show(new JSONObject(new String(body)).optString("msg"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] body, Throwable throwable) {
                        ToastUtil.show("请求失败");//数据请求失败
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 进入达人详情
        if(AppConfig.getInstance().getIsLogin()) {
            boolean isUserData = isUserData();
            if (!isUserData) {
                return;
            }
        }
        Intent intent = new Intent(getActivity(), StarFamilyActivity.class);
        intent.putExtra("id", list.get(position - 2).getId() + "");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void leftOnClickListener(View view) {

    }

    @Override
    public void rightOnClickListener(View view) {
        List<AllForumData.CircleEntity> circleEntities = popWindows.getMyList();
        if(circleEntities!=null){
            LogUtil.e("CircleEntity"+circleEntities.size());
            requestSaveForum(circleEntities);
        }else{
            LogUtil.e("data=null");
        }
        popWindows.dismissPopWindow();
    }

    private void setPopWindowsDismissListener(){
        // Only the dismiss callback does anything: it clears the save text that onClick put on the
        // action bar.
        popWindows.setListener(new PopWindows.OnPopWindowClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onPopWindowDismiss() {
                actionbar.setRightTxt("");
            }
        });
    }

    @Override
    public void onNetConnected() {
        listView.setVisibility(View.VISIBLE);
        loadData();
    }
}

/*
 * Shows a list of circle posts fetched for one id passed in the launching Intent, and lets the
 * user like them, comment, reply to or delete comments, delete a post, and open profiles, news or
 * images from them. initView reads the Intent extras, initRequestParams builds the fixed load
 * request from them, and initData then creates the adapter and loads; setListener needs that
 * adapter, so it must run after initData. loadData posts to the server, and permuteData copies
 * each returned item into the adapter's entity type and refreshes the list. Likes, comments and
 * comment deletions reload on success, while a post deletion removes its row locally. A hidden
 * input bar is used for comments and replies, with parentPosition and childPosition telling
 * onEditorAction which post and comment the typed text targets.
 */
package com.brameria.hnmedical.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.FriendsCircleAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.PraisesEntity;
import com.brameria.hnmedical.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnmedical.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnmedical.bean.circle.RequestSendCommentBean;
import com.brameria.hnmedical.bean.circle.RequestZanBean;
import com.brameria.hnmedical.bean.record.RequestTakeSendDetailBean;
import com.brameria.hnmedical.bean.record.TakeSendDetailBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关动态详情，支持点赞、评论和删除
 */
public class TakeSendDetailActivity extends BaseActivity implements FriendsCircleAdapter.OnFriendsCircleListener,
		TextView.OnEditorActionListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>, Actionbar.ActionbarOnClickListener {
	/**
	 * The pull-to-refresh list; initView enables only pulls from the start.
	 */
	private PullToRefreshListView scrollView;
	private RequestTakeSendDetailBean requestTakeSendDetailBean;
	private Gson gson;
	private Auth auth;
	/**
	 * requestParams is built once in initRequestParams and reused by every load; the other three
	 * are refilled before each request of their kind.
	 */
	private RequestParams requestParams, commentParams, zanParams, dParams;
	private RequestZanBean zanBean;
	private RequestSendCommentBean commentBean;
	private EditText editText;
	private RelativeLayout editLayout;
	/**
	 * parentPosition is the dList index of the post the input bar writes to; childPosition is the
	 * index of the comment being replied to, or -1 for a comment on the post itself. Both are set
	 * when the bar opens and read when the text is sent.
	 */
	private int parentPosition, childPosition = -1;
	/**
	 * Set by setEditFocus and cleared by hintKbTwo or the layout check; while true, the next touch
	 * only closes the keyboard.
	 */
	private boolean isKeyboard = false; // 输入框是否弹出键盘
	private TakeSendDetailBean sendDetailBean;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<DynamicListEntity> dList;
	private FriendsCircleAdapter adapter;
	private WaitProgressDialog dialog;
	private Actionbar actionbar;
	private HNDialog hnDialog;
	private RequestDeleteCommentBean deleteCommentBean;
	private RequestDeleteDynamicBean dynamicBean;
	private RequestParams dp;
	/**
	 * id is the Intent's "id" extra, sent as the load request's id; it is -1 when the extra is
	 * absent.
	 */
	private int id;private int cid;

	@Override
	protected int setContentView() {
		return R.layout.activity_take_send_detail;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);

		// 解决上拉refreshview顶部多出一条线
		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		// 设置刷新模式（下拉）
		scrollView.setMode(Mode.PULL_FROM_START);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
		// Registered with AppManager here and handed back to it in onDestroy.
		AppManager.getAppManager().addActivity(this);
		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);
		id = getIntent().getIntExtra("id", -1);
		cid=getIntent().getIntExtra("cid", -1);
		actionbar.setTitleTxt("详情");
		// The right action bar slot is blank, matching the empty rightOnClickListener.
		actionbar.setRightTxt("");
	}

	@Override
	protected void initData() {
		// The adapter must exist before loadData, whose success path fills dList and notifies the
		// adapter.
		initListData();
		loadData(true);
	}

	private void initListData() {
		dList = new ArrayList<DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * Loads the post list for id; b says whether the blocking progress dialog is shown, and silent
	 * reloads such as after a like pass false. requestParams must already be built by
	 * initRequestParams, or the toString call below throws a NullPointerException.
	 */
	private void loadData(final boolean b) {
		if (!NetUtils.isConnected(this)) {
			// Posted rather than called directly, so it runs on a later turn of the UI thread,
			// after the current call (possibly the pull callback itself) has returned.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.onRefreshComplete();
				}
			});
			return;
		}
		if (b) {
			dialog.show();
		}
		LogUtil.e(requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/app/circle/involvedById.do", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e(new String(responseBody));
					// Dismissed before parsing, so the dialog closes even when the body is not
					// valid JSON.
					if (b) {
						dialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// optInt yields 0 when errCode is absent, so such a reply is handled as
					// success.
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						sendDetailBean = JSON.parseObject(new String(responseBody), TakeSendDetailBean.class);
						// Old rows are dropped only after a successful reply; a failed or offline
						// load leaves the current rows on screen.
						if (!dList.isEmpty()) {
							dList.clear();
						}
						permuteData();
					} else if (-100 == errCode) {
						reLogin(true, 1);
					}
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				scrollView.onRefreshComplete();
				if (b) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Converts each item of the server's involvedByIdList into a DynamicListEntity, the type
	 * FriendsCircleAdapter renders, appending to dList in server order with fresh comment and
	 * praise lists for each post, then redraws once.
	 */
	private void permuteData() {
		for (int i = 0; i < sendDetailBean.getInvolvedByIdList().size(); i++) {
			List<CommentEntity> commList = new ArrayList<DynamicListEntity.CommentEntity>();
			List<PraisesEntity> praisesList = new ArrayList<DynamicListEntity.PraisesEntity>();
			DynamicListEntity dListEntity = new DynamicListEntity();
			dListEntity.setCid(sendDetailBean.getInvolvedByIdList().get(i).getCid());
			String type = sendDetailBean.getInvolvedByIdList().get(i).getType();
			// A null or empty type becomes "", so the adapter never receives null here.
			if (TextUtils.isEmpty(type)) {
				type = "";
			}
			dListEntity.setType(type);
			dListEntity.setContent(sendDetailBean.getInvolvedByIdList().get(i).getContent());
			dListEntity.setId(sendDetailBean.getInvolvedByIdList().get(i).getId());
			dListEntity.setImg(sendDetailBean.getInvolvedByIdList().get(i).getImg());
			dListEntity.setImg2(sendDetailBean.getInvolvedByIdList().get(i).getImg2());
			dListEntity.setNickname(sendDetailBean.getInvolvedByIdList().get(i).getNickname());
			dListEntity.setImgurl(sendDetailBean.getInvolvedByIdList().get(i).getImgurl());
			dListEntity.setPostTime(sendDetailBean.getInvolvedByIdList().get(i).getPostTime());
			dListEntity.setUid(sendDetailBean.getInvolvedByIdList().get(i).getUid());
			dListEntity.setNewsId(sendDetailBean.getInvolvedByIdList().get(i).getNewsId());
			dListEntity.setNewsTitle(sendDetailBean.getInvolvedByIdList().get(i).getNewsTitle());
			dListEntity.setNewsImg(sendDetailBean.getInvolvedByIdList().get(i).getNewsImg());
			for (int j = 0; j < sendDetailBean.getInvolvedByIdList().get(i).getComment().size(); j++) {
				CommentEntity commentEntity = new DynamicListEntity.CommentEntity();
				// Both uid and subuserId take the comment author's id; the "" + prefix turns each
				// value into a String, and a null becomes the text "null".
				commentEntity.setUid("" + sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getSubuserId());
				commentEntity.setSubuserId("" + sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getSubuserId());
				commentEntity.setSubnickname("" + sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getSubnickname());
				commentEntity.setCommentId("" + sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getCommentId());
				commentEntity.setComment("" + sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getComment());
				// uid2, the id of the user being replied to, is turned from null into "" so
				// top-level comments carry an empty value.
				String uid2 = sendDetailBean.getInvolvedByIdList().get(i).getComment().get(j).getUid2();
				if (TextUtils.isEmpty(uid2)) {
					uid2 = "";
				}
				commentEntity.setUid2(uid2);
				commList.add(commentEntity);
			}
			for (int j = 0; j < sendDetailBean.getInvolvedByIdList().get(i).getPraises().size(); j++) {
				PraisesEntity praisesEntity = new PraisesEntity();
				praisesEntity.setPuserId(sendDetailBean.getInvolvedByIdList().get(i).getPraises().get(j).getPuserId());
				praisesEntity.setPnickname(sendDetailBean.getInvolvedByIdList().get(i).getPraises().get(j).getPnickname());
				praisesList.add(praisesEntity);
			}
			dListEntity.setComment(commList);
			dListEntity.setPraises(praisesList);
			dList.add(dListEntity);
		}
		// One notify after all rows are added, instead of one per row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		adapter.setListener(this);
		setEditLayoutListener();
	}

	@Override
	protected void initRequestParams() {
		gson = new Gson();
		auth = new Auth();
		requestParams = new RequestParams();
		requestTakeSendDetailBean = new RequestTakeSendDetailBean();
		// The load request is fixed here: the current user's id and the Intent's id become
		// Strings, so id must already be read by initView. Example: user 42 and id 7 give uid "42"
		// and id "7".
		requestTakeSendDetailBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		requestTakeSendDetailBean.setId("" + id);
		// Each request body has two form fields, auth and info, both JSON text made by Gson.
		requestParams.put("auth", gson.toJson(auth));
		requestParams.put("info", gson.toJson(requestTakeSendDetailBean));
		zanParams = new RequestParams();
		zanBean = new RequestZanBean();
		commentParams = new RequestParams();
		commentBean = new RequestSendCommentBean();
		dParams = new RequestParams();
		dParams.put("auth", gson.toJson(auth));

		deleteCommentBean = new RequestDeleteCommentBean();

		dp = new RequestParams();
		dynamicBean = new RequestDeleteDynamicBean();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull reload passes true, so the progress dialog is shown as well.
		loadData(true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reload as a pull-down.
		loadData(true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's Send action is handled; returning false leaves other actions to
		// their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = editText.getText().toString().trim();
			// Blank input is skipped but inner spaces are kept: "  a b " sends "a b", while "   "
			// sends nothing. The bar is hidden, the keyboard closed and the text cleared either
			// way.
			if (!TextUtils.isEmpty(content.replace(" ", ""))) {
				postComment(parentPosition, childPosition, content);
			}
			editLayout.setVisibility(View.INVISIBLE);
			hintKbTwo();
			editText.setText("");
			// 隐藏键盘时输入布局的位置
			editLayoutY = editLayout.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点击页面其他地方如果有键盘则隐藏
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The first tap while the keyboard is up is consumed only to close it, so it never
			// reaches the view underneath; the following tap goes through.
			if (isKeyboard) {
				hintKbTwo();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDeleteDynamicListener(final int position) {
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		hnDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
			@Override
			public void onDialogConfirmListener() {
				deleteDynamic(position);
				hnDialog.dismiss();
			}

			@Override
			public void onDialogCancelListener() {
				hnDialog.dismiss();
			}
		});
	}

	private void deleteDynamic(final int position) {
		// The post's id is sent as zid, and auth is built fresh for this request too.
		dynamicBean.setZid("" + dList.get(position).getId());
		dp.put("auth", gson.toJson(new Auth()));
		dp.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/deleteDynamic.do", dp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						// On success the row is removed locally by the position given at tap time
						// instead of reloading; failures show nothing.
						dList.remove(position);
						adapter.notifyDataSetChanged();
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

	@Override
	public void onFriendsLikeListener(int position) {
		// When not logged in, LoginActivity is opened instead of liking.
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		postLike(position);
	}

	/** 点赞请求 **/
	private void postLike(final int position) {
		zanBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		// The like targets the post's id, sent under the name cid, not the post's own cid field.
		zanBean.setCid("" + dList.get(position).getId());
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						// Reloads without the dialog so the updated praise list appears quietly.
						loadData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsCommentListener(int position) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		parentPosition = position;
		// Reset to -1 so a reply target left from an earlier repCom does not turn this into a
		// reply.
		childPosition = -1;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("评论:");
	}

	/**
	 * childPosition here is the parameter, shadowing the field. With -1 the comment goes to the
	 * post with an empty uid2; otherwise uid2 is the author of the comment at that index. Example:
	 * parPosition 0 and childPosition 2 reply to the third comment of the first post.
	 */
	private void postComment(int parPosition, int childPosition, String content) {
		if (childPosition != -1) {
			commentBean.setUid2("" + dList.get(parPosition).getComment().get(childPosition).getSubuserId());
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		commentBean.setCid("" + dList.get(parPosition).getId());
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());
		HttpUtil.post(HttpDomain.IP + "/app/circle/sendComment.do", commentParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						// Reloads with the dialog shown so the new comment appears from server
						// data.
						loadData(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsDetailsListener(int position) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// The poster's uid is passed as a String extra named "id".
		intent.putExtra("id", "" + dList.get(position).getUid());
		startActivity(intent);
	}

	@Override
	public void onInformationClickListener(int position) {
		Intent intent = new Intent(this, InformationDetailsActivity.class);
		// newsId must parse as a decimal int; otherwise Integer.parseInt throws
		// NumberFormatException.
		intent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent);
	}

	@Override
	public void onFriendsImageListener(int position, int index) {
		Intent intent = new Intent(this, LookImageActivity.class);
		// The cast needs subImageString to return an ArrayList; index is the tapped image's place
		// in that list.
		intent.putStringArrayListExtra("images", (ArrayList<String>) StringUtil.subImageString(dList.get(position).getImg()));
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Override
	public void onFriendsLikeNameListener(int position, int clickPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// The tapped praiser's id, sent as a String.
		intent.putExtra("id", dList.get(position).getPraises().get(clickPosition).getPuserId() + "");
		startActivity(intent);
	}

	@Override
	public void onFriendsRepCommentsListener(final int parPosition, final int chiPosition) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Ids are compared as Strings: the current user's id 42 becomes "42" and matches a comment
		// whose subuserId is "42", which offers deletion; any other author opens a reply instead.
		if (("" + AppConfig.getInstance().getUserData().getUser().getId()).equals(dList.get(parPosition).getComment()
				.get(chiPosition).getSubuserId())) {
			hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
			hnDialog.show();
			hnDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {

				@Override
				public void onDialogConfirmListener() {
					hnDialog.dismiss();
					// 删除
					deleteCom(dList.get(parPosition).getComment().get(chiPosition).getCommentId());
				}

				@Override
				public void onDialogCancelListener() {
					hnDialog.dismiss();
				}
			});
		} else {
			// 回复
			repCom(parPosition, chiPosition);
		}
	}

	private void repCom(int parPosition, int chiPosition) {
		// Stores both indexes so the next Send in onEditorAction posts a reply to this comment.
		parentPosition = parPosition;
		childPosition = chiPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复" + dList.get(parPosition).getComment().get(chiPosition).getSubnickname() + ":");
	}

	/** 删除评论请求 **/
	private void deleteCom(String commentId) {
		// The comment's server id, as copied in permuteData, is sent as id.
		deleteCommentBean.setId(commentId);
		// "auth" is built again for each delete, so a login on this screen counts.
		dParams.put("auth", gson.toJson(new Auth()));
		dParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/app/circle/delComment.do", dParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int errCode = jsonObject.optInt("errCode");
					// Success reloads the list; a nonzero code shows the server's msg, which
					// optString gives as "" when absent.
					if (errCode == 0) {
						ToastUtil.show("已删除");
						loadData(true);
					} else {
						ToastUtil.show(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsClickCommentsNameListener(int position, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		// The comment's uid holds its author's id, copied from subuserId in permuteData.
		intent.putExtra("id", dList.get(position).getComment().get(childPosition).getUid());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(DynamicListEntity.CommentEntity comment, int position, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		if (comment != null) {
			// uid is prefixed with "" so the extra is a String, like the other profile launches.
			intent.putExtra("id", "" + comment.getUid());
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	/** 隐藏虚拟键盘 **/
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view's window token, so nothing is hidden when no view has focus;
		// the flag is cleared in every case.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/**
	 * Focuses the input and asks for the keyboard, then records the bar's Y before the keyboard
	 * moves it; that value is the baseline the layout listener compares against.
	 */
	private void setEditFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		isKeyboard = true;
		editLayoutY = editLayout.getY();
	}

	/**
	 * Baseline screen Y of editLayout with the keyboard closed, set by setEditFocus and again
	 * after a send.
	 */
	private float editLayoutY;

	private void setEditLayoutListener() {
		// Fires on every layout pass of the tree; the 200 ms delay lets the position settle before
		// it is read.
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				editLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 键盘收起后输入布局未上移，则隐藏输入布局
						if (editLayoutY <= editLayout.getY()) {
							// Y grows downward: with a baseline of 1800 and the keyboard open at
							// 1100 the bar stays; once it is back at 1800 or lower it is hidden,
							// which covers closing the keyboard with the back key.
							editLayout.setVisibility(View.INVISIBLE);
							isKeyboard = false;
						}
					}
				}, 200);
			}
		});
	}

	@Override
	public void leftOnClickListener(View view) {
		// The left action bar button closes this screen.
		this.finish();
	}

	@Override
	public void rightOnClickListener(View view) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}

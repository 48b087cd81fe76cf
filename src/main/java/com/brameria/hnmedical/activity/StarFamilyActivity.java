/*
 * Shows one user's feed of posts, chosen by the intent extra "id", with a profile header,
 * pull-down reload and pull-up paging of five posts per page. Each load posts form params "auth"
 * and "info" (Gson JSON of a reused request bean) and reads "errCode" from the reply, 0 meaning
 * success and -100 going to reLogin. Likes, comments and comment deletions set flag and action,
 * then reload only the page holding that row and swap that one row into dList. A bottom input bar
 * opens with the soft keyboard for comments and replies and hides again when the keyboard closes.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.FriendsCircleAdapter;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnmedical.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnmedical.bean.circle.RequestSendCommentBean;
import com.brameria.hnmedical.bean.circle.RequestStarFamilyBean;
import com.brameria.hnmedical.bean.circle.RequestZanBean;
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
import com.brameria.hnmedical.widget.RoundedImageView;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StarFamilyActivity extends BaseActivity implements FriendsCircleAdapter.OnFriendsCircleListener,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView>, Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private PullToRefreshListView scrollView;
	private Auth auth;
	private FriendsCircleAdapter adapter;
	/**
	 * Page index sent as firstResult; reset to 0 on pull-down, raised by one on pull-up and
	 * lowered again if that request fails.
	 */
	private int pageItem = 0;
	private List<FriendsCircleBean.ResultdataEntity.DynamicListEntity> dList;
	private Gson gson;
	private RequestStarFamilyBean starFamilyBean;
	private RequestParams requestParams;
	/**
	 * Set once a reply holds fewer than five posts or none; pull-up then stops requesting until a
	 * pull-down load clears it.
	 */
	private boolean maxPage = false;
	private RequestZanBean zanBean;
	private RequestParams zanParams;
	private RequestSendCommentBean commentBean;
	private RequestParams commentParams;
	private RequestDeleteCommentBean deleteCommentBean;
	private RequestParams dParams;
	/**
	 * Last successful feed reply; rightOnClickListener takes the circle id for publishing from it,
	 * so publishing waits for the first load.
	 */
	private FriendsCircleBean circleBean;
	private String id;
	private RequestDeleteDynamicBean dynamicBean;
	private RequestParams dp;
	private EditText editText;
	private RelativeLayout editLayout;
	private HNDialog hnDialog;
	/**
	 * Y of the input bar recorded when it is opened or sent; the layout listener hides the bar
	 * once its Y is back at or below this value.
	 */
	private float layoutY;
	private int commentPosition;
	/**
	 * True while the input bar's keyboard is taken as open; dispatchTouchEvent then spends the
	 * next touch on closing it.
	 */
	private boolean isKeyboard = false;
	/**
	 * Index of the comment being replied to, or -1 for a plain comment on the post.
	 */
	private int replyPosition = -1;
	/**
	 * True while a like, comment or comment deletion is pending; the next successful load then
	 * replaces the one row at action instead of clearing or appending.
	 */
	private boolean flag = false;
	/**
	 * List position of the post to refresh after a like, comment or comment deletion.
	 */
	private int action;
	private TextView lookText;
	private RoundedImageView headImage;
	private TextView nickName;
	private WaitProgressDialog dialog;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		lookText = (TextView) findViewById(R.id.look_text);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);
		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		headImage = (RoundedImageView) findViewById(R.id.head_image);
		nickName = (TextView) findViewById(R.id.star_name);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);
		id = getIntent().getStringExtra("id");
		// The right action-bar text is cleared for anyone but a logged-in user of type 1 whose id
		// equals the page id.
		if (AppConfig.getInstance().getIsLogin()) {
			if (AppConfig.getInstance().getUserData().getUser().getType() != 1 || !id.equals(AppConfig.getInstance().getUserData().getUser().getId() + "")) {
				actionbar.setRightTxt("");
			}
		} else {
			actionbar.setRightTxt("");
		}
		// Registered with AppManager here; onDestroy removes it with finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		loadData(true, -1,true);
	}

	/**
	 * The adapter wraps dList itself, so later edits to dList show after notifyDataSetChanged.
	 */
	private void initListData() {
		dList = new ArrayList<FriendsCircleBean.ResultdataEntity.DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * b true reloads from the first page, b false loads the next page. An action of 0 or more
	 * reloads only the page holding that list position. Nothing is requested when offline, and
	 * the refresh indicator is closed.
	 */
	private void loadData(final boolean b, final int action,final boolean showDialog) {
		// Offline loads only close the refresh indicator; pageItem and maxPage stay as they were.
		if (!NetUtils.isConnected(this)) {
			onRefreshComplete();
			return;
		}
		// The dialog is shown before the maxPage check, so that branch must dismiss it again.
		if (showDialog){
			dialog.show();
		}
		if (maxPage && !b) {
			onRefreshComplete();
			if (showDialog){
				dialog.dismiss();
			}
			return;
		}
		// "auth" is rebuilt on each load, so a login made on this screen is sent.
		requestParams.put("auth", gson.toJson(new Auth()));
		if (AppConfig.getInstance().getIsLogin()) {
			starFamilyBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		}
		// setUid runs first so the "info" JSON rebuilt here carries the current user id.
		isDownOrUpOrAction(b, action);
		LogUtil.e("requestParams->" + requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/api/circle/dynamicByFid.do", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					LogUtil.e(new String(bytes));
					if (showDialog){
						dialog.dismiss();
					}
					// errCode is read with org.json first; only a reply with errCode 0 is mapped
					// to FriendsCircleBean with fastjson.
					JSONObject object = new JSONObject(new String(bytes));
					int errCode = object.optInt("errCode");
					if (0 == errCode) {
						circleBean = JSON.parseObject(new String(bytes), FriendsCircleBean.class);
						if (circleBean != null) {

							if (circleBean.getFamousDoctor()!=null){
								HNApplication.downloadImage(HttpDomain.IP + circleBean.getFamousDoctor().getImgurl(), headImage);
								lookText.setText("已有" + circleBean.getFamousDoctor().getAttentionCount() + "人关注");
								nickName.setText(circleBean.getFamousDoctor().getNickname());
							}

							if (circleBean.getResultdata() != null) {
								if (circleBean.getResultdata().getDynamicList() != null) {
									// Page size five: 5 posts leave maxPage false, 3 posts or 0
									// set it.
									if (circleBean.getResultdata().getDynamicList().size() == 0 || circleBean.getResultdata().getDynamicList().size() % 5 != 0) {
										maxPage = true;
									}

									if (circleBean.getResultdata().getDynamicList().size() > 0) {
										// A first-page reload replaces the list and re-enables
										// paging, except during a single-row refresh, which keeps
										// the list.
										if (pageItem == 0 && !dList.isEmpty()) {
											if (!flag) {
												dList.clear();
												maxPage = false;
											}
										}
										// Example: action 7 asks for page 7 / 5 = 1, removes
										// dList[7] and inserts reply item 7 % 5 = 2 at position 7;
										// for positions 0 to 4 the index is used as is, which
										// equals action % 5.
										if (flag) {
											flag = false;
											dList.remove(action);
											if (action > 4){
												dList.add(action,circleBean.getResultdata().getDynamicList().get(action%5));
											}else {
												dList.add(action,circleBean.getResultdata().getDynamicList().get(action));
											}
										} else {
											dList.addAll(circleBean.getResultdata().getDynamicList());
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					} else if (-100 == errCode) {
						// Session handling on -100 is left to reLogin from BaseActivity.
						reLogin(true, 1);
					}
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Only a failed pull-up takes pageItem back, so the next pull-up asks for the same
				// page again.
				if (!b && action < 0) {
					pageItem -= 1;
				}
				scrollView.onRefreshComplete();
				if (showDialog){
					dialog.dismiss();
				}
			}
		});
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
		// Request beans and params are created once and reused; each request overwrites "auth" and
		// "info" before posting. fid is the id that initView reads from the intent.
		requestParams = new RequestParams();
		starFamilyBean = new RequestStarFamilyBean();
		gson = new Gson();
		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));
		starFamilyBean.setFirstResult(pageItem);
		starFamilyBean.setFid(id);
		if (AppConfig.getInstance().getIsLogin()) {
			starFamilyBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		}
		requestParams.put("info", gson.toJson(starFamilyBean));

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
		loadData(true, -1,true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, -1,true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	private void onRefreshComplete() {
		// Ends the pull indicator 400 ms later rather than at once.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400L);
	}

	/**
	 * Sets firstResult for the three kinds of load and re-serializes "info", since the params hold
	 * a JSON string, not the bean.
	 */
	private void isDownOrUpOrAction(boolean b, int action) {
		if (action < 0) {
			if (b) {
				pageItem = 0;
				starFamilyBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(starFamilyBean));
			} else {
				pageItem++;
				starFamilyBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(starFamilyBean));
			}
		} else {
			// Row refresh: page of the row, e.g. position 12 gives page 2, and pageItem is left
			// unchanged so paging continues where it was.
			starFamilyBean.setFirstResult(action / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(starFamilyBean));
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Only the IME send action is handled; other editor actions return false to the system.
		if (i == EditorInfo.IME_ACTION_SEND) {
			String s = editText.getText().toString().trim();
			// Input made of spaces only sends nothing, yet the bar is still closed and cleared
			// below.
			if (!TextUtils.isEmpty(s.replace(" ", ""))) {
				flag = true;
				action = commentPosition;
				postComment(commentPosition, replyPosition, s);
			}
			hintKbTwo();
			editText.setText("");
			// Recording Y here lets the layout listener treat the bar as closed.
			layoutY = editLayout.getY();
			editLayout.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself closes the keyboard whenever a focused view
		// with a window exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				hintKbTwo();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onDeleteDynamicListener(final int position) {
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		hnDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
			@Override
			public void onDialogConfirmListener() {
				// deleteDynamic runs only after confirmation in the dialog.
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
		// position is fixed when the request is made; on success that index is removed locally
		// with no reload.
		dynamicBean.setZid(dList.get(position).getId() + "");
		dp.put("auth", gson.toJson(new Auth()));
		dp.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/api/circle/deleteDynamic.do", dp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					int errCode = object.optInt("errCode");

					if (0 == errCode) {
						dList.remove(position);
						adapter.notifyDataSetChanged();
					} else if (-100 == errCode) {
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
	public void onFriendsLikeListener(int position) {
		if (!AppConfig.getInstance().getIsLogin()) {
			// Without login the like goes to the login screen and nothing is sent.
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// flag and action are set before the request so the reload after success refreshes this
		// row.
		flag = true;
		action = position;
		postLike(position);

	}

	private void postLike(int position) {
		// cid is the post id and uid the current user; the success reload shows the new state of
		// the like.
		zanBean.setCid(dList.get(position).getId() + "");
		zanBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		zanParams.put("auth", gson.toJson(new Auth()));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/api/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					int errCode = object.optInt("errCode");
					// flag stays true only on errCode 0, so a rejected request cannot steer a
					// later load into row replacement.
					flag = 0 == errCode;
					if (0 == errCode) {

						// No dialog here; the row refresh runs in the background.
						loadData(true,action,false);
					} else if (-100 == errCode) {
						reLogin(true, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				flag = false;
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsCommentListener(int position) {
		if (!(AppConfig.getInstance().getIsLogin())) {
			// Request code 3 lets onActivityResult restore the publish button after login.
			startActivityForResult(new Intent(this, LoginActivity.class), 3);
			return;
		}

		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("评论:");
		commentPosition = position;
		// -1 marks a comment on the post itself, not a reply.
		replyPosition = -1;
	}

	private void postComment(int position, int replyPosition, String comment) {
		// A reply sends the author of the target comment as uid2; a plain comment sends an empty
		// uid2.
		if (replyPosition != -1) {
			commentBean.setUid2(dList.get(position).getComment().get(replyPosition).getSubuserId()+"");
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		commentBean.setCid(dList.get(position).getId() + "");
		commentBean.setContent(comment);
		commentParams.put("auth", gson.toJson(new Auth()));
		commentParams.put("info", gson.toJson(commentBean));
		HttpUtil.post(HttpDomain.IP + "/api/circle/sendComment.do", commentParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					int errCode = object.optInt("errCode");
					flag = 0 == errCode;
					if (0 == errCode) {
						// Reloads the page of the commented post and swaps in its updated row.
						loadData(true,action,true);
					} else if (-100 == errCode) {
						reLogin(true, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				flag = false;
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsDetailsListener(int position) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getUid() + "");
		startActivity(intent);
	}

	@Override
	public void onInformationClickListener(int position) {
		Intent intent = new Intent(this, InformationDetailsActivity.class);
		// newsId is parsed with Integer.parseInt, so it must hold a decimal integer.
		intent.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent);
	}

	@Override
	public void onFriendsImageListener(int position, int action) {
		Intent intent = new Intent(this, LookImageActivity.class);
		// Image URLs are split from the post's img string; "index" is the tapped image.
		intent.putStringArrayListExtra("images", (ArrayList<String>) StringUtil.subImageString(dList.get(position).getImg()));
		intent.putExtra("index", action);
		startActivity(intent);
	}

	@Override
	public void onFriendsLikeNameListener(int position, int pos) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getPraises().get(pos).getPuserId() + "");
		startActivity(intent);
	}

	@Override
	public void onFriendsRepCommentsListener(final int position, final int pos) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		action = position;
		// Tapping your own comment offers deletion; tapping anyone else's comment opens a reply to
		// it.
		if ((AppConfig.getInstance().getUserData().getUser().getId() + "").equals(dList.get(position).getComment().get(pos).getSubuserId())) {
			hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
			hnDialog.show();
			hnDialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {

				@Override
				public void onDialogConfirmListener() {
					flag = true;
					action = position;
					hnDialog.dismiss();
					deleteCom(dList.get(position).getComment().get(pos).getCommentId());

				}

				@Override
				public void onDialogCancelListener() {
					hnDialog.dismiss();
				}
			});
		} else {
			repCom(position, pos);
		}
	}

	private void repCom(int position, int replyPosition) {
		// Stores both positions for onEditorAction, which sends the reply on the IME send action.
		commentPosition = position;
		this.replyPosition = replyPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复" + dList.get(position).getComment().get(replyPosition).getSubnickname() + ":");
	}

	/**
	 * "auth" is built again for each delete, so a login on this screen counts.
	 */
	private void deleteCom(String commentId) {
		deleteCommentBean.setId(commentId);
		dParams.put("auth", gson.toJson(new Auth()));
		dParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/api/circle/delComment.do", dParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					int errCode = object.optInt("errCode");
					flag = 0 == errCode;
					if (0 == errCode) {
						ToastUtil.show("已删除");
						loadData(true, action,true);
					} else if (-100 == errCode) {
						reLogin(true, 1);
					} else {
						// Other error codes show the server's "msg" text.
						ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				flag = false;
				ToastUtil.show("请求失败");
			}
		});
	}

	@Override
	public void onFriendsClickCommentsNameListener(int position, int pos) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getComment().get(pos).getSubuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity entity, int parentPosition,
													 int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		if (entity != null) {
			intent.putExtra("id", entity.getSubuserId() + "");
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the keyboard is open, the first touch-down only closes it and is consumed, so it
		// never reaches the list.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isKeyboard) {
				hintKbTwo();
				return true;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 收起键盘
	 */
	public void hintKbTwo() {
		// isKeyboard is cleared even when nothing was hidden because the IME was inactive or no
		// view had focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/**
	 * 设置获取焦点,并弹出软键盘
	 *
	 * @param et
	 */
	private void setEditFocus(EditText et) {
		// The bar's current Y is stored after asking for the keyboard; the layout listener
		// compares later positions to it.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.setCursorVisible(true);
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
		isKeyboard = true;
		layoutY = editLayout.getY();
	}

	private void setEditLayoutListener() {
		// Each layout pass checks 200 ms later; if the bar has not moved above the recorded Y, the
		// keyboard is taken as closed and the bar is hidden.
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				editLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (layoutY <= editLayout.getY()) {
							editLayout.setVisibility(View.INVISIBLE);
							isKeyboard = false;
						}
					}
				}, 200L);
			}
		});
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_star_family;
	}

	@Override
	public void rightOnClickListener(View btn_right) {
		// Guards repeat the rule of initView because the button text may be set again after login.
		if (!AppConfig.getInstance().getIsLogin()) {
			return;
		}
		// Only the doctor whose page this is publishes here (the rule of initView).
		if (AppConfig.getInstance().getUserData().getUser().getType() != 1
				|| !id.equals(AppConfig.getInstance().getUserData().getUser().getId() + "")){
			return;
		}
		// Until a feed reply has arrived there is no circle id to pass on.
		if (circleBean == null || circleBean.getResultdata() == null) {
			return;
		}
		Intent intent = new Intent(this, SendDynamicToFriendsActivity.class);
		intent.putExtra("id", circleBean.getResultdata().getCircleId());
		startActivityForResult(intent, 5);
	}

	@Override
	public void leftOnClickListener(View btn_left) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 counts; other results are ignored.
		if (200 == resultCode) {
			switch (requestCode) {
				case 3:
					// After logging in from the comment prompt, the doctor of this page gets the
					// publish button back.
					if (AppConfig.getInstance().getUserData().getUser().getType() == 1
							&& id.equals(AppConfig.getInstance().getUserData().getUser().getId() + "")) {
						actionbar.setRightTxt("发布");
					}
					break;
				case 5:
					// Request code 5 is a finished publish: reload the first page without a dialog
					// and scroll to the top.
					loadData(true, -1,false);
					scrollView.getRefreshableView().smoothScrollToPosition(0);
					break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager, pairing the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}

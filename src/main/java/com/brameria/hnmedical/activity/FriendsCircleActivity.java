/*
 * Shows one circle's posts as a paged pull-to-refresh list and lets the user like, comment on,
 * reply to and delete them. Each list load posts a page index to the dynamic list endpoint.
 * Pulling down resets to page 0 and replaces the list, and pulling up appends the next page. A
 * load started by a like, comment or comment delete refetches only the page holding the touched
 * post and swaps that one item in place. The flag, action and pageItem fields carry that choice
 * from the user action through loadData to its response handler. The comment box shows with the
 * keyboard and hides once a layout pass finds it back at its resting height.
 */
package com.brameria.hnmedical.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.FriendsCircleAdapter;
import com.brameria.hnmedical.adapter.FriendsCircleAdapter.OnFriendsCircleListener;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity;
import com.brameria.hnmedical.bean.circle.RequestDeleteCommentBean;
import com.brameria.hnmedical.bean.circle.RequestDeleteDynamicBean;
import com.brameria.hnmedical.bean.circle.RequestFriendsCircleBean;
import com.brameria.hnmedical.bean.circle.RequestSendCommentBean;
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
import com.brameria.hnmedical.widget.Actionbar.ActionbarOnClickListener;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.HNDialog.OnDialogConfirmOrCancelListener;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's callback, the comment box's send handler, the list's refresh listener
 * and the action bar's click listener, so every user action in this screen enters through a method
 * here.
 */
public class FriendsCircleActivity extends BaseActivity implements OnFriendsCircleListener, OnEditorActionListener,
		OnRefreshListener2<ListView>, ActionbarOnClickListener {
	private Actionbar actionbar;
	private PullToRefreshListView scrollView;
	private WaitProgressDialog dialog;
	/**
	 * Replaced in initView by the intent's title extra, which is null when the extra is absent.
	 */
	private String title = "圈子";
	private TextView lookText;
	private RequestFriendsCircleBean requestFriendsBean;
	private RequestParams requestParams;
	private FriendsCircleBean circleBean;
	private FriendsCircleAdapter adapter;
	private List<DynamicListEntity> dList;
	/**
	 * Zero-based page index sent as firstResult; the % 5 and / 5 arithmetic in loadData and
	 * isDownOrUpOrAction treats a page as five posts.
	 */
	private int pageItem = 0;
	private RelativeLayout editLayout;
	private EditText editText;
	/**
	 * When true, the next successful list response replaces only the post at action instead of
	 * appending; the handler clears it, and any plain refresh or pull-up clears it too.
	 */
	private boolean flag = false;
	/**
	 * A childPosition of -1 means a top-level comment on the post at parentPosition, and any other
	 * value is the index of the comment being replied to; action is the post index whose page is
	 * refetched after a like, comment or comment delete.
	 */
	private int childPosition = -1, parentPosition, action;
	private HNDialog hnDialog;
	private String id;
	/**
	 * Set when a page comes back empty or with a count that is not a multiple of five; while it is
	 * set, pull-up loads end at once without a request.
	 */
	private boolean maxPage = false;
	private RequestParams zanParams;
	private RequestParams commentParams;
	private RequestParams dParams;
	private Auth auth;
	private Gson gson;
	private RequestZanBean zanBean;
	private RequestSendCommentBean commentBean;
	private RequestParams dp;
	private RequestDeleteDynamicBean dynamicBean;
	private RequestDeleteCommentBean deleteCommentBean;
	private boolean isKeyboard = false;
	/**
	 * Y of the comment box captured when the keyboard is requested, used as the resting baseline
	 * by the layout listener.
	 */
	private float editLayoutY;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		lookText = (TextView) findViewById(R.id.look_text);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);
		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		scrollView.setMode(Mode.BOTH);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
		// initRequestParams puts this circle id into the list request as cid, so it must be read
		// before that method runs.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		actionbar.setTitleTxt(title);
		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		loadData(true, -1, true);
	}

	private void initListData() {
		dList = new ArrayList<FriendsCircleBean.ResultdataEntity.DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * isDown picks a refresh or the next page, an action of zero or more picks a single-post
	 * refresh at that index, and showDialog controls the wait dialog. With no network a toast
	 * shows, the pull gesture ends after a delay and no request is made.
	 */
	private void loadData(final boolean isDown, final int action, final boolean showDialog) {
		if (!NetUtils.isConnected(FriendsCircleActivity.this)) {
			ToastUtil.show("当前无网络连接");
			onRefreshComplete();
			return;
		}
		if (showDialog) {
			dialog.show();
		}
		// The dialog may already be showing, so the early exit for a pull-up past the last page
		// has to dismiss it too.
		if (maxPage && !isDown) {
			onRefreshComplete();
			if (showDialog) {
				dialog.dismiss();
			}
			return;
		}
		// Auth and uid are rebuilt on each load so a login since the last request is picked up.
		// The uid has to be set before isDownOrUpOrAction, which serializes the bean into info.
		requestParams.put("auth", gson.toJson(new Auth()));
		requestFriendsBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		isDownOrUpOrAction(isDown, action);
		LogUtil.e(requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/circle/dynamicAllList.do", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e(new String(responseBody));
					if (showDialog) {
						dialog.dismiss();
					}
					// optInt returns 0 when errCode is missing, so a body without that field
					// counts as success.
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (0 == errCode) {
						circleBean = JSON
								.parseObject(new String(responseBody), FriendsCircleBean.class);
						if (circleBean != null && circleBean.getResultdata() != null) {
							// The follower count is updated by every successful load, single-post
							// refreshes included.
							lookText.setText("已有" + circleBean.getResultdata().getAttentionCount() + "人关注");
							if (circleBean.getResultdata().getDynamicList() != null) {
								// A page of 5 leaves maxPage alone, while a page of 3 or 0 sets
								// it. A last page holding exactly 5 is only detected by the next,
								// empty, response.
								if (circleBean.getResultdata().getDynamicList().size() == 0
										|| circleBean.getResultdata().getDynamicList().size() % 5 != 0) {
									maxPage = true;
								}
								if (circleBean.getResultdata().getDynamicList().size() > 0) {
									// Only a plain page-0 load with posts already shown replaces
									// the list; a single-post refresh keeps the list.
									if (pageItem == 0 && !dList.isEmpty() && !flag) {
										dList.clear();
										maxPage = false;
									}
									if (flag) {
										flag = false;
										// The refetched page starts at post (action / 5) * 5, so
										// the post sits at action % 5 within it. For action 7 the
										// page is 1 and its item 2 replaces dList[7]; below 5 both
										// branches pick the same item. The page must hold at least
										// action % 5 + 1 posts or get throws.
										dList.remove(action);
										if (action > 4) {
											dList.add(action, circleBean.getResultdata().getDynamicList()
													.get(action % 5));
										} else {
											dList.add(action, circleBean.getResultdata().getDynamicList().get(action));
										}
									} else {
										dList.addAll(circleBean.getResultdata().getDynamicList());
									}
									adapter.notifyDataSetChanged();
								}

							}

						}

					} else if (-100 == errCode) {
						// An errCode of -100 calls reLogin; other non-zero codes change nothing in
						// the list.
						reLogin(true, 1);
					}
					// Ends the pull gesture for every parsed response, error codes included.
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Undoes the increment made for a failed pull-up so the next pull-up asks for the
				// same page again; refreshes and single-post loads leave pageItem unchanged.
				if (!isDown && action < 0) {
					pageItem -= 1;
				}
				scrollView.onRefreshComplete();
				if (showDialog) {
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
		// The adapter is created in initData, so this needs initData to have run first.
		adapter.setListener(this);
		setEditLayoutListener();
	}

	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		requestFriendsBean = new RequestFriendsCircleBean();
		gson = new Gson();
		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));
		requestFriendsBean.setFirstResult(pageItem);
		requestFriendsBean.setCid(id);
		requestFriendsBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		requestParams.put("info", gson.toJson(requestFriendsBean));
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
		loadData(true, -1, true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, -1, true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	/**
	 * Rewrites the info param with the page to fetch: 0 for a refresh, pageItem + 1 for a pull-up,
	 * or action / 5 for a single-post refresh, so action 12 fetches page 2. A single-post refresh
	 * leaves both pageItem and flag unchanged.
	 */
	private void isDownOrUpOrAction(boolean isDown, int action) {
		if (action < 0) {
			flag = false;
			if (isDown) {
				pageItem = 0;
				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			} else {
				pageItem++;
				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			}
		} else {
			requestFriendsBean.setFirstResult(action / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(requestFriendsBean));
		}
	}

	private void onRefreshComplete() {
		// Ends the pull gesture 400 ms later, for exits from loadData that make no request.
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String editStr = editText.getText().toString().trim();
			// Text made only of spaces sends nothing, but the box is still hidden and cleared
			// below.
			if (!TextUtils.isEmpty(editStr.replace(" ", ""))) {
				flag = true;
				// The handler for the comment response reads action, not its parameter, so action
				// is set before posting.
				action = parentPosition;
				postComment(parentPosition, childPosition, editStr);
			}
			editLayout.setVisibility(View.INVISIBLE);
			hintKbTwo();
			editText.setText("");
			editLayoutY = editLayout.getY();
			// Returning true consumes the send action so the editor does not handle it further.
			return true;
		}
		return false;
	}

	@Override
	public void onDeleteDynamicListener(final int position) {
		// Deletion waits for the dialog's confirm; the shared hnDialog gets a new listener each
		// time it opens.
		hnDialog.setDialogDefaultLayout("您要删除该动态吗？");
		hnDialog.show();
		hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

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

	/**
	 * The post leaves the list only after the server returns errCode 0, with no refetch. position
	 * must still be a valid index when the response arrives.
	 */
	private void deleteDynamic(final int position) {
		dynamicBean.setZid(dList.get(position).getId() + "");
		dp.put("auth", gson.toJson(new Auth()));
		dp.put("info", gson.toJson(dynamicBean));
		HttpUtil.post(HttpDomain.IP + "/circle/deleteDynamic.do", dp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (0 == errCode) {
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
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(FriendsCircleActivity.this, LoginActivity.class));
		} else {
			flag = true;
			action = position;
			postLike(position);
		}
	}

	private void postLike(int position) {
		zanBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		zanBean.setCid(dList.get(position).getId() + "");
		zanParams.put("auth", gson.toJson(new Auth()));
		zanParams.put("info", gson.toJson(zanBean));
		HttpUtil.post(HttpDomain.IP + "/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (0 == errCode) {
						// Refetches the liked post's page without the wait dialog and swaps in the
						// updated post.
						loadData(true, action, false);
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
			startActivity(new Intent(FriendsCircleActivity.this, LoginActivity.class));
		} else {
			parentPosition = position;
			childPosition = -1;
			editLayout.setVisibility(View.VISIBLE);
			setEditFocus(editText);
			editText.setHint("评论:");
		}
	}

	private void postComment(int parentPosition, int childPosition, String editStr) {
		// A reply puts the author of the comment being answered in uid2; a top-level comment sends
		// an empty uid2.
		if (childPosition != -1) {
			commentBean.setUid2(dList.get(parentPosition).getComment().get(childPosition).getSubuserId() + "");
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		commentBean.setCid(dList.get(parentPosition).getId() + "");
		commentBean.setContent(editStr);
		commentParams.put("auth", gson.toJson(new Auth()));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());
		HttpUtil.post(HttpDomain.IP + "/circle/sendComment.do", commentParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (0 == errCode) {
						loadData(true, action, true);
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
		Intent intent2 = new Intent(FriendsCircleActivity.this, FriendsDetailsActivity.class);
		intent2.putExtra("id", dList.get(position).getUid() + "");
		startActivity(intent2);
	}

	@Override
	public void onInformationClickListener(int position) {
		Intent intent2 = new Intent(FriendsCircleActivity.this, InformationDetailsActivity.class);
		// newsId must be a numeric string, because Integer.parseInt throws NumberFormatException
		// otherwise.
		intent2.putExtra("id", Integer.parseInt(dList.get(position).getNewsId()));
		startActivity(intent2);
	}

	@Override
	public void onFriendsImageListener(int position, int index) {
		Intent intent3 = new Intent(FriendsCircleActivity.this, LookImageActivity.class);
		intent3.putStringArrayListExtra("images",
				(ArrayList<String>) StringUtil.subImageString(dList.get(position).getImg()));
		intent3.putExtra("index", index);
		startActivity(intent3);
	}

	@Override
	public void onFriendsLikeNameListener(int position, int index) {
		Intent intent = new Intent(FriendsCircleActivity.this, FriendsDetailsActivity.class);
		// index picks the liker within the post's praise list.
		intent.putExtra("id", dList.get(position).getPraises().get(index).getPuserId() + "");
		startActivity(intent);
	}

	@Override
	public void onFriendsRepCommentsListener(final int parentPosition, final int childPosition) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(FriendsCircleActivity.this, LoginActivity.class));
		} else {
			// The current user's id, turned into a string, is compared with the comment author's
			// id. A match opens the delete dialog, and any other comment opens a reply.
			if ((AppConfig.getInstance().getUserData().getUser().getId() + "").equals(dList.get(parentPosition)
					.getComment().get(childPosition).getSubuserId())) {
				// 删除评论
				hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
				hnDialog.show();
				hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {

					@Override
					public void onDialogConfirmListener() {
						// flag and action are set only on confirm, so a cancelled dialog leaves no
						// single-post refresh pending.
						flag = true;
						action = parentPosition;
						hnDialog.dismiss();
						deleteCom(dList.get(parentPosition).getComment().get(childPosition).getCommentId());
					}

					@Override
					public void onDialogCancelListener() {
						hnDialog.dismiss();
					}
				});
			} else {
				// 回复
				repCom(parentPosition, childPosition);
			}
		}
	}

	private void repCom(int parentPosition, int childPosition) {
		this.parentPosition = parentPosition;
		this.childPosition = childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		// The hint names the author of the comment being replied to, taken from the same comment
		// that postComment reads for uid2.
		editText.setHint("回复" + dList.get(parentPosition).getComment().get(childPosition).getSubnickname() + ":");
	}

	private void deleteCom(String commentId) {
		deleteCommentBean.setId(commentId);
		// The auth is built again for each delete, so a login on this screen counts.
		dParams.put("auth", gson.toJson(new Auth()));
		dParams.put("info", gson.toJson(deleteCommentBean));
		HttpUtil.post(HttpDomain.IP + "/circle/delComment.do", dParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
					if (0 == errCode) {
						ToastUtil.show("已删除");
						loadData(true, action, true);
					} else {
						// Any non-zero errCode shows the server's msg field as a toast.
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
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
	public void onFriendsClickCommentsNameListener(int position, int index) {
		Intent intent = new Intent(FriendsCircleActivity.this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getComment().get(index).getSubuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(CommentEntity commentEntity, int parentPosition,
			int childPosition) {
		Intent intent = new Intent(FriendsCircleActivity.this, FriendsDetailsActivity.class);
		if (commentEntity != null) {
			// With a null entity the toast shows and the details screen still opens, with no id
			// extra.
			intent.putExtra("id", commentEntity.getSubuserId() + "");
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch while the keyboard is open only closes the keyboard
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isKeyboard) {
				hintKbTwo();
				return true;
			}
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Hides the keyboard through the focused view's window token; isKeyboard is cleared even when
	 * nothing had focus.
	 */
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	private void setEditFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// 请求获取焦点
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		// The baseline is read right after the keyboard is requested, before the layout moves, so
		// the layout listener can tell a raised box from a resting one.
		editLayoutY = editLayout.getY();
		isKeyboard = true;
	}

	private void setEditLayoutListener() {
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The check runs 200 ms after each layout pass and compares the box's Y with the
				// baseline saved by setEditFocus or onEditorAction.
				editLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The layout did not move up, so the keyboard has been closed
						if (editLayoutY <= editLayout.getY()) {
							editLayout.setVisibility(View.INVISIBLE);
							isKeyboard = false;
						}
					}
				}, 200);
			}
		});
	}

	@Override
	public void rightOnClickListener(View v) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(FriendsCircleActivity.this, LoginActivity.class));
		} else if (circleBean != null && circleBean.getResultdata() != null) {
			Intent intent = new Intent(FriendsCircleActivity.this, SendDynamicToFriendsActivity.class);
			// This needs a successful load to have set circleBean. Until the first response
			// arrives the button does nothing.
			intent.putExtra("id", circleBean.getResultdata().getCircleId());
			// onActivityResult matches request code 6 to reload after a new post.
			startActivityForResult(intent, 6);
		}
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_friends_qz;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 for request code 6 reloads page 0 with the dialog and scrolls the
		// list to the top.
		if (200 == resultCode) {
			if (6 == requestCode) {
				loadData(true, -1, true);
				scrollView.getRefreshableView().smoothScrollToPosition(0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.e("onDestroy");
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}

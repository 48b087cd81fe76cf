/*
 * Shows the entries posted under the current user's id in a pull-to-refresh list, which the code
 * fetches in pages of five, and lets the user like, comment on, reply to or delete them. loadData
 * is the only path that fills the list. A pull-down reloads page zero and replaces the list, a
 * pull-up asks for the next page and appends it, and a position of zero or more reloads only the
 * page that holds that entry so it can be swapped in place. The like, comment and delete-comment
 * actions set flag and action before posting, and their success handlers call loadData with action
 * so that only the changed entry is refreshed. The comment box is shown on demand and hidden when
 * the keyboard closes, tracked through isKeyboard and layoutY.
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
 * 发布记录
 */
public class SendRecordActivity extends BaseActivity implements
		FriendsCircleAdapter.OnFriendsCircleListener, OnEditorActionListener,
		OnRefreshListener2<ListView>, ActionbarOnClickListener {

	private Actionbar actionbar;
	private PullToRefreshListView scrollView;
	private FriendsCircleAdapter adapter;
	private List<DynamicListEntity> dList;
	private WaitProgressDialog dialog;
	private RelativeLayout editLayout;
	private EditText editText;
	private HNDialog hnDialog;
	/**
	 * Zero-based page index sent as firstResult. A pull-up adds one, a pull-down resets it to
	 * zero, and a failed pull-up takes the one back.
	 */
	private int pageItem = 0;
	/**
	 * When true, the next successful load replaces the single entry at the given position instead
	 * of clearing or appending. It is set before like, comment and delete-comment requests, and
	 * cleared once used or by any plain page load.
	 */
	private boolean flag = false;
	/**
	 * Entry index the comment box posts to. childPosition is the comment being replied to within
	 * that entry, or -1 for a top-level comment.
	 */
	private int parentPosition;
	private int childPosition = -1;
	/**
	 * Set when a page arrives with zero entries or a count that is not a multiple of five. While
	 * it is set, pull-up loads return without a request.
	 */
	private boolean maxPage = false;
	/**
	 * True while the soft keyboard is taken as open; dispatchTouchEvent then spends the next touch
	 * on closing it.
	 */
	private boolean isKeyboard = false;
	/**
	 * Y of editLayout recorded before the keyboard opens and after it closes. The layout listener
	 * hides the box once its Y is back at or below this value.
	 */
	private float layoutY;
	/**
	 * List position of the entry whose page is reloaded after a like, comment or comment delete
	 * succeeds.
	 */
	private int action;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		scrollView = (PullToRefreshListView) findViewById(R.id.scrollView);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);

		scrollView.getRefreshableView().setHeaderDividersEnabled(false);
		scrollView.setMode(Mode.BOTH);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);

		dialog = new WaitProgressDialog(this, "加载中...");
		hnDialog = new HNDialog(this);

		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Creates the empty list and adapter, then loads page zero with the progress dialog. The load
	 * relies on requestFriendsBean and requestParams, so initRequestParams must already have run.
	 */
	@Override
	protected void initData() {
		initListData();
		loadData(true, -1, true);
	}

	/**
	 * dList is the adapter's own list, so the load and delete handlers change it in place and then
	 * call notifyDataSetChanged.
	 */
	private void initListData() {
		dList = new ArrayList<FriendsCircleBean.ResultdataEntity.DynamicListEntity>();
		adapter = new FriendsCircleAdapter(this, dList);
		scrollView.setAdapter(adapter);
	}

	/**
	 * isDown chooses between reloading page zero and fetching the next page. A position of zero or
	 * more overrides both and reloads only the five-entry page holding that entry. showDialog
	 * covers both the request and its answer.
	 */
	private void loadData(final boolean isDown, final int position,
			final boolean showDialog) {

		// With no connection nothing is shown or requested, and an active pull-to-refresh indicator
		// is closed here.
		if (!NetUtils.isConnected(this)) {
			onRefreshComplete();
			return;
		}

		if (showDialog) {
			dialog.show();
		}

		// 判断是否是最后一页
		if (maxPage && !isDown) {
			onRefreshComplete();
			// The dialog may already be showing at this point, so it is dismissed before
			// returning.
			if (showDialog) {
				dialog.dismiss();
			}
			return;
		}

		// Writes the page index into the shared requestParams "info" entry before the post.
		isDownOrUpOrAction(isDown, position);

		LogUtil.e(requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/circle/dynamicAllByUid.do", requestParams,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							if (showDialog) {
								dialog.dismiss();
							}
							// optInt yields 0 when errCode is absent, so such a reply is handled
							// as a success.
							int errCode = new JSONObject(new String(
									responseBody)).optInt("errCode");
							if (0 == errCode) {
								circleBean = JSON.parseObject(new String(
										responseBody),
										FriendsCircleBean.class);
								if (circleBean != null
										&& circleBean.getResultdata() != null
										&& circleBean.getResultdata()
												.getDynamicList() != null) {
									// A short page marks the end: a page of 5 entries leaves
									// maxPage as it was, while 3 or 0 entries set it.
									if (circleBean.getResultdata()
											.getDynamicList().size() == 0
											|| circleBean.getResultdata()
													.getDynamicList().size() % 5 != 0)
										maxPage = true;
									if (circleBean.getResultdata()
											.getDynamicList().size() > 0) {
										// 下拉刷新，清空旧数据
										if (pageItem == 0
												&& !dList.isEmpty()
												&& !flag) {
											dList.clear();
											// When page zero is reloaded while the list has
											// entries, the old entries are dropped and maxPage is
											// reset, even if this same page has just set it.
											maxPage = false;
										}
										// Single-entry refresh. The page fetched was position / 5,
										// so the entry sits at index position % 5 within that
										// page.
										if (flag) {
											flag = false;
											dList.remove(position);// 改变点赞或评论的数据
											// Example: position 7 fetched page 1 (entries 5 to 9),
											// and that page's item 7 % 5 = 2 replaces dList[7].
											if (position > 4) {
												dList.add(
														position,
														circleBean
																.getResultdata()
																.getDynamicList()
																.get(position % 5));
											} else {
												// For positions 0 to 4, position % 5 equals
												// position, so both branches pick the same index.
												dList.add(
														position,
														circleBean
																.getResultdata()
																.getDynamicList()
																.get(position));
											}
										} else {
											// Plain page load: the new page is appended after
											// whatever the list already holds.
											dList.addAll(circleBean
													.getResultdata()
													.getDynamicList());
										}
										adapter.notifyDataSetChanged();
									}
								}
								// 重新登录
							} else if (-100 == errCode) {
								reLogin(true, 1);
							}
							// 刷新完成
							scrollView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Only a pull-up raised pageItem, so only a failed pull-up steps it back,
						// and the same page is asked for on the next try.
						if (!isDown && position < 0) {
							pageItem -= 1;
						}
						// 刷新完成
						scrollView.onRefreshComplete();
						if (showDialog) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * The adapter is created in initListData, so initData must have run before this.
	 */
	@Override
	protected void setListener() {
		actionbar.setListener(this);
		scrollView.setOnRefreshListener(this);
		editText.setOnEditorActionListener(this);
		adapter.setListener(this);
		setEditLayoutListener();
	}

	// 请求参数
	private Auth auth;
	private RequestFriendsCircleBean requestFriendsBean;
	private RequestZanBean zanBean;
	private RequestSendCommentBean commentBean;
	private RequestDeleteCommentBean deleteCommentBean;
	private Gson gson;
	private RequestDeleteDynamicBean dynamicBean;
	private FriendsCircleBean circleBean;
	/**
	 * Shared by every list load. isDownOrUpOrAction swaps its "info" entry per request, while
	 * "auth" stays as set in initRequestParams.
	 */
	private RequestParams requestParams;
	private RequestParams zanParams;
	private RequestParams commentParams;
	/**
	 * Used by deleteCom, which rewrites both of its entries on each call.
	 */
	private RequestParams dParams;
	private RequestParams dp;

	/**
	 * Prepares the request objects once. The auth JSON used by the list, like and comment requests
	 * comes from the Auth built here, while the two delete calls build a fresh Auth each time.
	 */
	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		requestFriendsBean = new RequestFriendsCircleBean();
		gson = new Gson();

		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));

		// The page index starts at 0 here; every load overwrites it in isDownOrUpOrAction.
		requestFriendsBean.setFirstResult(pageItem);
		// 自己的uid
		requestFriendsBean.setUid(AppConfig.getInstance().getUserData()
				.getUser().getId()
				+ "");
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

	/**
	 * Pull-up asks for the next page; loadData returns without a request once maxPage is set.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, -1, true);
		RefreshTxtUtil.refreshTxtUtil2(scrollView);
	}

	/**
	 * Picks the page for the next request and rewrites "info" in requestParams. A negative
	 * position also clears flag, so the answer is handled as a plain page. For position 12 it asks
	 * for page 12 / 5 = 2 and leaves pageItem unchanged, so paging continues from where it was.
	 */
	private void isDownOrUpOrAction(boolean isDown, int position) {
		if (position < 0) {
			flag = false;
			if (isDown) {
				pageItem = 0;
				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			} else {
				pageItem += 1;
				requestFriendsBean.setFirstResult(pageItem);
				requestParams.remove("info");
				requestParams.put("info", gson.toJson(requestFriendsBean));
			}
		} else {
			requestFriendsBean.setFirstResult(position / 5);
			requestParams.remove("info");
			requestParams.put("info", gson.toJson(requestFriendsBean));
		}
	}

	/**
	 * Closes the refresh indicator 400 ms later on the view's message queue. It is used on the
	 * paths that return before any request is sent.
	 */
	private void onRefreshComplete() {
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 400);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME send action is handled; for any other action it returns false and leaves
		// the event alone.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String edit = editText.getText().toString().trim();
			// Text made only of spaces is not sent, but the box is still closed and cleared.
			if (!TextUtils.isEmpty(edit.replace(" ", ""))) {
				flag = true;
				// action takes parentPosition so that, once the comment posts, loadData refreshes
				// that entry.
				action = parentPosition;
				postComment(parentPosition, childPosition, edit);
			}
			editLayout.setVisibility(View.INVISIBLE);
			hintKbTwo();
			editText.setText("");
			// 键盘关闭后记录editLayout的Y值
			layoutY = editLayout.getY();
			return true;
		}
		return false;
	}

	/**
	 * While the keyboard is flagged open, the first touch-down only closes it and is consumed, so
	 * that tap never reaches the list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isKeyboard) {
			hintKbTwo();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDeleteDynamicListener(final int position) {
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
	 * On success the entry is removed locally, without a reload. A failed request leaves the list
	 * unchanged and shows nothing.
	 */
	private void deleteDynamic(final int position) {
		dynamicBean.setZid("" + dList.get(position).getId());
		dp.put("auth", gson.toJson(new Auth()));
		dp.put("info", gson.toJson(dynamicBean));

		HttpUtil.post(HttpDomain.IP + "/circle/deleteDynamic.do", dp,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							int errCode = new JSONObject(new String(
									responseBody)).optInt("errCode");
							if (0 == errCode) {
								dList.remove(position);
								adapter.notifyDataSetChanged();
								// 重新登录
							} else if (-100 == errCode) {
								reLogin(true, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * A user who is not logged in is sent to LoginActivity instead. The parameter shadows the
	 * field, hence this.action.
	 */
	@Override
	public void onFriendsLikeListener(int action) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		flag = true;
		this.action = action;
		postLike(action);
	}

	/**
	 * The success handler reloads the page of the action field without the dialog, and the entry
	 * is replaced when that load returns.
	 */
	private void postLike(final int position) {
		zanBean.setUid(AppConfig.getInstance().getUserData().getUser().getId()
				+ "");
		zanBean.setCid(dList.get(position).getId() + "");
		zanParams.put("auth", gson.toJson(auth));
		zanParams.put("info", gson.toJson(zanBean));

		HttpUtil.post(HttpDomain.IP + "/circle/sendPraise.do", zanParams, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					int errCode = new JSONObject(new String(responseBody))
							.optInt("errCode");
					if (0 == errCode) {
						loadData(true, action, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
			}
		});
	}

	/**
	 * childPosition -1 marks a top-level comment on this entry; the posting itself happens on the
	 * send key in onEditorAction.
	 */
	@Override
	public void onFriendsCommentListener(int position) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		parentPosition = position;
		childPosition = -1;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("评论:");
	}

	/**
	 * uid2 is the author of the comment being replied to, or empty for a top-level comment.
	 */
	private void postComment(int parentPosition, int childPosition,
			String content) {
		if (childPosition != -1) {
			commentBean.setUid2(dList.get(parentPosition).getComment()
					.get(childPosition).getSubuserId()
					+ "");
		} else {
			commentBean.setUid2("");
		}
		commentBean.setUid(AppConfig.getInstance().getUserData().getUser()
				.getId()
				+ "");
		commentBean.setCid(dList.get(parentPosition).getId() + "");
		commentBean.setContent(content);
		commentParams.put("auth", gson.toJson(auth));
		commentParams.put("info", gson.toJson(commentBean));
		LogUtil.e(commentParams.toString());

		HttpUtil.post(HttpDomain.IP + "/circle/sendComment.do", commentParams,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							int errCode = new JSONObject(new String(
									responseBody)).optInt("errCode");
							if (0 == errCode) {
								loadData(true, action, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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
		// 跳转到文章详情
		Intent intent2 = new Intent(this, InformationDetailsActivity.class);
		// newsId goes through Integer.parseInt, so a value that is not a whole number throws
		// NumberFormatException here.
		intent2.putExtra("id", Integer.parseInt(dList.get(position)
				.getNewsId()));
		startActivity(intent2);
	}

	@Override
	public void onFriendsImageListener(int position, int index) {
		Intent intent = new Intent(this, LookImageActivity.class);
		intent.putStringArrayListExtra(
				"images",
				(ArrayList<String>) StringUtil.subImageString(dList.get(
						position).getImg()));
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Override
	public void onFriendsLikeNameListener(int position, int index) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id",
				dList.get(position).getPraises().get(index).getPuserId() + "");
		startActivity(intent);
	}

	/**
	 * Tapping a comment written by the current user offers to delete it, and tapping anyone else's
	 * opens a reply to them. The match compares the user's id, turned into a string, with the
	 * comment's subuserId.
	 */
	@Override
	public void onFriendsRepCommentsListener(final int parentPosition,
			final int childPosition) {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if ((AppConfig.getInstance().getUserData().getUser().getId() + "")
				.equals(dList.get(parentPosition).getComment()
						.get(childPosition).getSubuserId())) {
			hnDialog.setDialogDefaultLayout("您要删除该评论吗？");
			hnDialog.show();
			hnDialog.setOnDialogConfirmOrCancelListener(new OnDialogConfirmOrCancelListener() {
				
				@Override
				public void onDialogConfirmListener() {
					// flag and action are set only on confirm, so a cancel leaves no single-entry
					// refresh pending.
					flag = true;
					action = parentPosition;
					hnDialog.dismiss();
					deleteCom(dList.get(parentPosition).getComment()
							.get(childPosition).getCommentId());
				}
				
				@Override
				public void onDialogCancelListener() {
					hnDialog.dismiss();
				}
			});
		} else {
			repCom(parentPosition, childPosition);
		}

	}

	/**
	 * Sets the reply target and shows the box with a hint naming the author of the comment being
	 * replied to.
	 */
	private void repCom(int parentPosition, int childPosition) {
		this.parentPosition = parentPosition;
		this.childPosition = childPosition;
		editLayout.setVisibility(View.VISIBLE);
		setEditFocus(editText);
		editText.setHint("回复"
				+ dList.get(parentPosition).getComment().get(childPosition)
						.getSubnickname() + ":");
	}

	/**
	 * A nonzero errCode shows the server's "msg" text in a toast instead of reloading.
	 */
	private void deleteCom(String cid) {
		deleteCommentBean.setId(cid);
		// "auth" is built again for each delete, so a login on this screen counts.
		dParams.put("auth", gson.toJson(new Auth()));
		dParams.put("info", gson.toJson(deleteCommentBean));

		HttpUtil.post(HttpDomain.IP + "/circle/delComment.do", dParams,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							int errCode = new JSONObject(new String(
									responseBody)).optInt("errCode");
							if (0 == errCode) {
								ToastUtil.show("已删除");
								loadData(true, action, true);
							} else {
								ToastUtil.show(new JSONObject(new String(
										responseBody)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
					}
				});
	}

	@Override
	public void onFriendsClickCommentsNameListener(int position,
			int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		intent.putExtra("id", dList.get(position).getComment()
				.get(childPosition).getSubuserId());
		startActivity(intent);
	}

	@Override
	public void onFriendsClickToCommentsNameListener(
			CommentEntity commentEntity, int position, int childPosition) {
		Intent intent = new Intent(this, FriendsDetailsActivity.class);
		if (commentEntity != null) {
			intent.putExtra("id", commentEntity.getSubuserId() + "");
		} else {
			ToastUtil.show("被评论人空");
		}
		startActivity(intent);
	}

	/**
	 * 第二种方式隐藏虚拟键盘
	 */
	public void hintKbTwo() {
		// isKeyboard is cleared even when no view has focus and nothing is hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isKeyboard = false;
	}

	/**
	 * layoutY is read in this same call, before any later layout pass moves the box for the
	 * keyboard, so it holds the closed-keyboard position.
	 */
	private void setEditFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		isKeyboard = true;

		layoutY = editLayout.getY();
	}

	/**
	 * Runs on every layout of the view tree. Each time it waits 200 ms, then hides the box once
	 * its Y is back at or below layoutY, which happens when the keyboard has closed and the box
	 * has returned to that position.
	 */
	private void setEditLayoutListener() {
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					// 键盘收起后editLayout回到原位置时隐藏输入框
					@Override
					public void onGlobalLayout() {
						editLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (layoutY <= editLayout.getY()) {
									editLayout
											.setVisibility(View.INVISIBLE);
									isKeyboard = false;
								}
							}

						}, 200);
					}
				});
	}

	@Override
	public void rightOnClickListener(View v) {
		startActivity(new Intent(this, MyTakeSendActivity.class));
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With requestCode == 6 required, the != 2 test adds nothing. Only result 200 for request
		// 6 reloads page zero without the dialog and scrolls to the top.
		if (200 == resultCode && requestCode != 2 && requestCode == 6) {
			loadData(true, -1, false);
			scrollView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Removes this activity from the AppManager stack it joined in initView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从栈中移除该Activity
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_send_record;
	}

}

/*
 * Lets the user compose a circle post of text plus up to nine images and upload it. Images come
 * from an album activity or the camera, and they can be removed in a full-size viewer. Each path
 * coming back through onActivityResult is appended to two parallel lists: imageFileNameList holds
 * the real file paths, and pathList feeds the grid and ends with an add-button placeholder while
 * flag is true. The base-class hooks set up views, data, listeners and a reusable RequestParams,
 * and sendDynamic then serializes the bean, attaches the files and posts them.
 */
package com.brameria.hnmedical.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.SendDynamicAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.circle.RequestFileBean;
import com.brameria.hnmedical.bean.circle.RequestSendDynamicBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.BitmapUtil;
import com.brameria.hnmedical.util.FileUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.brameria.hnmedical.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子->发布动态
 */
public class SendDynamicToFriendsActivity extends BaseActivity implements
		View.OnClickListener, Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener {

	// 是否显示"＋图片"按钮
	private boolean flag = true;
	/**
	 * Sent back to the calling activity through setResult, and only when the server reports
	 * errCode 0.
	 */
	private static final int RESULT_CODE = 200;
	// 这是临时的路径
	private String filePath = Environment.getExternalStorageDirectory()
			+ "/image/";
	private EditText editText;
	private GridView gridView;
	private SendDynamicAdapter adapter;
	private Actionbar actionbar;
	/**
	 * pathList mirrors imageFileNameList index for index, plus a trailing placeholder (the
	 * app_plus drawable id as a string) while flag is true; for example, two chosen photos give
	 * sizes 3 and 2.
	 */
	private List<String> pathList, imageFileNameList;
	private List<Bitmap> list;
	private PopWindows popWindows;
	// 拍照缓存图片
	private String cachePath;

	private static final String FILE_NAME = "image.png";

	private WaitProgressDialog dialog;

	/** 打开相册 **/
	private static final int OPEN_PHOTO = 1;
	/** 拍照 **/
	private static final int TAKE_PHOTO = 2;
	/** 查看大图 **/
	private static final int LOOK_PHOTO = 3;

	/** 发布按钮 **/
	private Button sendBtn;

	/** 打开相册，拍照，取消按钮 **/
	private Button openPhotoBtn, photographBtn, cancelBtn;
	/** 软键盘是否显示 **/
	private boolean isKeyDisplay = false;

	@Override
	protected int setContentView() {
		return R.layout.activity_send_dynamic_to_friends;
	}

	@Override
	protected void initView() {
		editText = (EditText) findViewById(R.id.edit_text);
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		gridView = (GridView) findViewById(R.id.gridView);
		sendBtn = (Button) findViewById(R.id.send_btn);

		editText.clearFocus();

		initPopWindowView();
		dialog = new WaitProgressDialog(this, "发布中...");

		// initRequestParams copies whatever cid holds when it runs into sendDynamicBean, so this
		// must be set first; a missing extra leaves it null.
		cid = getIntent().getStringExtra("id");

		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化放在popwindow中的控件
	 */
	private void initPopWindowView() {

		popWindows = new PopWindows(this);
		// 设置popwindow对应的界面
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_send_sel_layout, null);

		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.pop_layout);
		openPhotoBtn = (Button) view.findViewById(R.id.btn1);
		photographBtn = (Button) view.findViewById(R.id.btn2);
		cancelBtn = (Button) view.findViewById(R.id.btn3);

		popWindows.setCustomLayout(view);

		// Tapping the popup's background layout dismisses it, just like the cancel button.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWindows.dismissPopWindow();
			}
		});

		// Kept for hintKbTwo, which uses it to hide the soft keyboard.
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	private InputMethodManager manager;

	@Override
	protected void initData() {
		initGridViewData();
	}

	/**
	 * 初始化GriedView的数据
	 */
	private void initGridViewData() {
		imageFileNameList = new ArrayList<String>();
		list = new ArrayList<Bitmap>();
		pathList = new ArrayList<String>();
		// The grid starts with only the placeholder, so position 0 is the add button while
		// imageFileNameList is still empty.
		pathList.add(R.drawable.app_plus + "");
		adapter = new SendDynamicAdapter(this, pathList);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		sendBtn.setOnClickListener(this);
		openPhotoBtn.setOnClickListener(this);
		photographBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isKeyDisplay = true;
			}
		});

		// Both touch listeners hide the keyboard once the edit text has been tapped, then return
		// false so the touch still reaches normal handling such as a grid item click.
		findViewById(R.id.key_layout).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (isKeyDisplay) {
							hintKbTwo();
							return false;
						} else {
							return false;
						}
					}
				});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("callback", "gridView:OnTouch");
				if (isKeyDisplay) {
					hintKbTwo();
					return false;
				} else {
					return false;
				}

			}
		});
	}

	private RequestParams params;
	/** 发表动态实体类 **/
	private RequestSendDynamicBean sendDynamicBean;
	/** 文件实体类 **/
	private RequestFileBean fileBean;

	/** 圈子ID **/
	private String cid;

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		sendDynamicBean = new RequestSendDynamicBean();
		fileBean = new RequestFileBean();
		// params is created once and reused, and each send puts its info and file keys again.
		params.put("auth", new Gson().toJson(new Auth()));
		sendDynamicBean.setUid(AppConfig.getInstance().getUserData().getUser()
				.getId() + "");
		sendDynamicBean.setCid(cid);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_btn:
			// 发送动态
			sendDynamic(editText.getText().toString());
			break;
		case R.id.btn1:
			openPhoto();
			popWindows.dismissPopWindow();
			break;
		case R.id.btn2:
			takePhoto();
			popWindows.dismissPopWindow();
			break;
		case R.id.btn3:
			popWindows.dismissPopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Path转File
	 * 
	 * @return File[]
	 */
	private File[] path2File() {
		// Builds one File per entry of imageFileNameList in the same order; an empty list yields
		// an empty array.
		File[] files = new File[imageFileNameList.size()];
		for (int i = 0; i < imageFileNameList.size(); i++) {
			LogUtil.e("filepath->" + imageFileNameList.get(i));
			files[i] = new File(imageFileNameList.get(i));
		}
		return files;
	}

	/**
	 * 发送动态
	 */
	private void sendDynamic(String content) {

		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}

		// A post needs at least one image or some non-space text: content "   " with no images is
		// rejected, while "  hi " passes and is sent as "hi" after the trim below.
		if (imageFileNameList.size() == 0
				&& TextUtils.isEmpty(content.replace(" ", ""))) {
			ToastUtil.show("请输入发布的内容或者图片再发布哦");
			return;
		}

		dialog.show();

		sendDynamicBean.setContent(content.trim());
		params.put("info", new Gson().toJson(sendDynamicBean));
		try {
			// If attaching the files throws, the exception is only printed and the post still goes
			// ahead.
			params.put("file", path2File());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.e("params->" + params.toString());

		HttpUtil.post(HttpDomain.IP + "/app/circle/sendCircle.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Only errCode decides the outcome; optInt returns 0 when the field is
							// absent, so such a reply is treated as success.
							int ret = new JSONObject(new String(responseBody))
									.optInt("errCode");
							// On success the dialog closes and the activity finishes, handing
							// RESULT_CODE to the caller.
							if (ret == 0) {
								setResult(RESULT_CODE);
								dialog.dismiss();
								finish();
							} else if (-100 == ret) {
								// 登录过期，重新登录
								reLogin(true, 1);
							} else {
								ToastUtil.show(new JSONObject(new String(
										responseBody)).optString("msg"));
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Any transport or HTTP failure shows a generic toast and closes the
						// dialog, leaving the draft in place.
						ToastUtil.show("请求失败");
						dialog.dismiss();
					}
				});
	}

	/**
	 * 打开相册
	 */
	private void openPhoto() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes how many images are already chosen, pathList size minus the placeholder: 4
		// entries mean 3 images. The popup that leads here is shown only while the placeholder
		// exists.
		intent.putExtra("count", pathList.size() - 1);
		startActivityForResult(intent, OPEN_PHOTO);
	}

	/**
	 * 照相
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A timestamped name such as filePath + 12345 + image.png gives each capture its own file.
		// onActivityResult reads cachePath back, so it must be set before the camera returns.
		cachePath = filePath + System.currentTimeMillis() + FILE_NAME;

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				cachePath)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	public void leftOnClickListener(View view) {
		// The back button finishes without setting a result, so the caller does not see
		// RESULT_CODE.
		finish();
	}

	@Override
	public void rightOnClickListener(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 判断是否选择的是"＋图片"
		if ((pathList.size() - 1) == position && flag) {
			// Only the last cell, and only while flag is true, is the add button; it opens the
			// album/camera/cancel popup at the bottom.
			popWindows.showPopAtLocation(findViewById(R.id.main_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else {
			// 进行图片查看
			Intent intent = new Intent(this, LookSendDynamicImageActivity.class);
			// The viewer gets the tapped index and the real paths; the cast holds because
			// imageFileNameList is created as an ArrayList.
			intent.putExtra("index", position);
			intent.putStringArrayListExtra("images",
					(ArrayList<String>) imageFileNameList);
			startActivityForResult(intent, LOOK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case OPEN_PHOTO:
			// 选取相册
			if (data != null) {
				openPhotoAddPath(data);
			}
			break;
		case TAKE_PHOTO:
			// 照片写入cachePath，不从Intent取数据
			File file = new File(cachePath);
			// Whether the camera wrote the file decides the outcome rather than resultCode; if no
			// file exists, no path is added.
			if (file.exists()) {
				LogUtil.e("file!=null");
				int angle = BitmapUtil.readPictureDegree(cachePath);
				// A photo with a non-zero orientation angle is rotated and saved as a new file
				// under a timestamped FILE_NAME. That new path, not cachePath, is then added to the lists.
				if (angle != 0) {
					String path = FileUtil.saveFile(this,
							System.currentTimeMillis() + FILE_NAME,
							BitmapUtil.rotatingImageView(angle, cachePath));
					takePhotoAddPath(path);
				} else {
					takePhotoAddPath(cachePath);
				}
			} else {
				LogUtil.e("file==null");
			}
			break;
		case LOOK_PHOTO:
			// 查看大图的返回数据
			if (data != null) {
				lookChoiceImage(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 最多9张图片，达到上限时去掉"＋图片"
	 */
	private void isMaxImageCount() {
		// Ten entries mean nine images plus the placeholder. Dropping the placeholder and clearing
		// flag removes the add button, so onItemClick then opens the viewer for every position.
		if (pathList.size() == 10) {
			pathList.remove(pathList.size() - 1);
			flag = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 查看大图返回值
	 * 
	 * @param data
	 */
	private void lookChoiceImage(Intent data) {
		List<Integer> indexList = data
				.getIntegerArrayListExtra("deleteIndex");
		if (indexList != null) {
			for (int j = 0; j < indexList.size(); j++) {
				// Each returned index is removed from both lists to keep them aligned. intValue
				// selects remove(int), so the list deletes by position rather than by matching an
				// Integer object.
				pathList.remove(indexList.get(j).intValue());
				imageFileNameList.remove(indexList.get(j).intValue());
			}
			adapter.notifyDataSetChanged();
		}
		// If the limit had hidden the add button, it is put back after any return from the viewer.
		if (flag == false) {
			flag = true;
			pathList.add(R.drawable.app_plus + "");
		}
	}

	/**
	 * 打开相册的path传递
	 * 
	 * @param data
	 */
	private void openPhotoAddPath(Intent data) {
		// The placeholder is taken off first so the new paths land before it, then re-added at the
		// end before the limit check.
		pathList.remove(pathList.size() - 1);
		List<String> list = data
				.getStringArrayListExtra("choiceImage");
		if (list != null) {
			imageFileNameList.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				pathList.add(list.get(i));
			}
		}
		pathList.add(R.drawable.app_plus + "");
		isMaxImageCount();
	}

	/**
	 * 拍照数据传递
	 * 
	 * @param path
	 */
	private void takePhotoAddPath(String path) {
		// Same order as the album case: record the real path, move the placeholder behind the new
		// entry, then let isMaxImageCount apply the nine-image limit.
		imageFileNameList.add(path);
		pathList.remove(pathList.size() - 1);
		pathList.add(path);
		pathList.add(R.drawable.app_plus + "");
		adapter.notifyDataSetChanged();
		isMaxImageCount();
	}

	public void hintKbTwo() {
		// The keyboard is hidden only when some view has focus; otherwise isKeyDisplay stays true
		// and the next touch tries again.
		if (manager.isActive()) {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				isKeyDisplay = false;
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
		// Removes this activity from the AppManager registry it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}

}

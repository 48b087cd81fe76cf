/*
 * Shows the signed-in user's profile as a seven-row list built from the user data cached in
 * AppConfig, and lets each row be edited. Tapping a row does one of three things: it opens an
 * editor activity, whose result code 200 triggers a reload; it opens the gender dialog; or it
 * opens the avatar pop window. The avatar path runs through a gallery pick or the camera, a 1:1
 * crop, Luban compression and an upload. Each successful change ends in update(), which fetches
 * the user record, stores it in AppConfig, posts an AlterHeadImage event and rebuilds the rows.
 * Request codes link each startActivityForResult call to its branch in onActivityResult.
 */
package com.brameria.hnmedical.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.BasicsDocumentAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.BasicsDocumentModel;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.basics.AlterHeadImage;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.bean.basics.RequestAlterHeadBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.ListViewForScrollView;
import com.brameria.hnmedical.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BasicsDocumentActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, HNDialog.OnDialogConfirmGenderListener {
    private Actionbar actionbar;

    private ListViewForScrollView listView;
    private BasicsDocumentAdapter adapter;
    /**
     * Always holds seven rows once initListData has run, in a fixed order that onItemClick
     * positions and the updateBasicsData indices 0 (avatar) and 2 (gender) depend on.
     */
    private List<BasicsDocumentModel> list = new ArrayList<BasicsDocumentModel>();

    /**
     * Gender picker; it calls back into onDialogConfirmGenderListener once setListener has
     * registered this activity.
     */
    private HNDialog dialog;


    //修改参数===========================
    private RequestAlterBasicsBean basicsBean;
    /**
     * Parameters for modifyUserInfo.do; its "info" entry is filled only when alterSex runs.
     */
    private RequestParams alterParams;
    /**
     * Carries only the user id, and is serialized as "info" into both headParams and params.
     */
    private RequestAlterHeadBean headBean;
    private RequestParams headParams;
    /**
     * Body for the userCenter.do reload in update(), built once in initRequestParams and reused on
     * every reload.
     */
    private RequestParams params;
    //===================================
    private PopWindows popWindows;
    private Button openPhotoBtn;
    private Button photographBtn;
    private Button cancelBtn;
    /**
     * Pick, take and crop codes match the literal cases 0, 1 and 2 in onActivityResult.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    private static final int REQUESTCODE_CITY = 3;


    /**
     * Fixed name in the external storage root; each camera capture overwrites the same file.
     */
    private static final String IMAGE_FILE_NAME = "hImage.png";
    /**
     * Crop output location, set in startPhotoZoom and read back in setPicToView, so a crop must be
     * started before its result is handled.
     */
    private Uri uritempFile;
    private String path;

    @Override
    protected int setContentView() {
        return R.layout.activity_basics_document;
    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.tv_pa).setOnClickListener(new View.OnClickListener() {
            // showPA needs API 21 because it uses AlertDialog.Builder with a theme and setView
            // with a layout id.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                showPA();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * showPA's link span runs from the 《 to the 》 in this text; if either mark is removed, indexOf
     * returns -1 and setSpan rejects the range.
     */
    String info = "       请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款。你可阅读《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";

    /**
     * The pop window and the dialog must exist before setListener wires their buttons and
     * callback.
     */
    @Override
    protected void initData() {
        initListData();
        initPopWindowView();
        initDialog();
    }

    /**
     * Placeholders depend on the row: an empty avatar URL becomes "", while empty name, hospital
     * (read from getSign) and certificate show 未填写, and empty sex, district and job show 请选择.
     */
    private void initListData() {
        for (int i = 0; i < 7; i++) {
            BasicsDocumentModel model = new BasicsDocumentModel();
            switch (i) {
                case 0:
                    model.setState(0);
                    model.setType("头像");
                    // The state values 0, 1 and 2 are passed to the adapter as they are; position
                    // 0 is the only row with state 0.
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getImgurl()) ? "" : AppConfig.getInstance().getUserData().getUser().getImgurl());
                    break;
                case 1:
                    model.setState(1);
                    model.setType("姓名");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getNickname()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getNickname());
                    break;
                case 2:
                    model.setState(2);
                    model.setType("性别");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSex()) ? "请选择" : getSex());
                    break;
                case 3:
                    model.setState(2);
                    model.setType("地区");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getDistrict()) ? "请选择" : AppConfig.getInstance().getUserData().getUser().getDistrict());
                    break;
                case 4:
                    model.setState(2);
                    model.setType("科室");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getJob()) ? "请选择" : AppConfig.getInstance().getUserData().getUser().getJob());
                    break;
                case 5:
                    model.setState(2);
                    model.setType("医院");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSign()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getSign());
                    break;
                case 6:
                    model.setState(2);
                    model.setType("医师执业证书编号");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getCertificate()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getCertificate());
                    break;
            }
            list.add(model);
        }
        // The adapter is created once here; refreshBasicsData reuses it and only notifies it.
        adapter = new BasicsDocumentAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the same seven rows from the latest AppConfig data in the same order as
     * initListData, then notifies the existing adapter.
     */
    private void refreshBasicsData() {
        list.clear();
        for (int i = 0; i < 7; i++) {
            BasicsDocumentModel model = new BasicsDocumentModel();
            switch (i) {
                case 0:
                    model.setState(0);
                    model.setType("头像");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getImgurl()) ? "" : AppConfig.getInstance().getUserData().getUser().getImgurl());
                    break;
                case 1:
                    model.setState(1);
                    model.setType("姓名");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getNickname()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getNickname());
                    break;
                case 2:
                    model.setState(2);
                    model.setType("性别");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSex()) ? "请选择" : getSex());
                    break;
                case 3:
                    model.setState(2);
                    model.setType("地区");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getDistrict()) ? "请选择" : AppConfig.getInstance().getUserData().getUser().getDistrict());
                    break;
                case 4:
                    model.setState(2);
                    model.setType("科室");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getJob()) ? "请选择" : AppConfig.getInstance().getUserData().getUser().getJob());
                    break;
                case 5:
                    model.setState(2);
                    model.setType("医院");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getSign()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getSign());
                    break;
                case 6:
                    model.setState(2);
                    model.setType("医师执业证书编号");
                    model.setContent(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getCertificate()) ? "未填写" : AppConfig.getInstance().getUserData().getUser().getCertificate());
                    break;
            }
            list.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the stored value "1" gives 男; "0", or any other non-empty value, gives 女, because the
     * caller already handles the empty case.
     */
    private String getSex() {
        //人员性别0-女,1-男
        return "1".equals(AppConfig.getInstance().getUserData().getUser().getSex()) ? "男" : "女";
    }

    private void initDialog() {
        dialog = new HNDialog(this);
        //设置性别
        dialog.setGenderItem();
    }

    /**
     * The pop window has three buttons: btn1 for the gallery, btn2 for the camera and btn3 to
     * cancel, all routed to onClick; tapping the pop_layout area only dismisses it.
     */
    private void initPopWindowView() {
        popWindows = new PopWindows(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_send_sel_layout, null);
        RelativeLayout pop_layout = (RelativeLayout) contentView.findViewById(R.id.pop_layout);
        openPhotoBtn = (Button) contentView.findViewById(R.id.btn1);
        photographBtn = (Button) contentView.findViewById(R.id.btn2);
        cancelBtn = (Button) contentView.findViewById(R.id.btn3);
        popWindows.setCustomLayout(contentView);
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindows.dismissPopWindow();
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        openPhotoBtn.setOnClickListener(this);
        photographBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        dialog.setOnDialogConfirmGenderListener(this);
    }

    @Override
    protected void initRequestParams() {
        // Each RequestParams gets its own auth JSON from a new Auth, serialized once here and
        // reused for every later request.
        alterParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        alterParams.put("auth", new Gson().toJson(new Auth()));
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");

        headParams = new RequestParams();
        headBean = new RequestAlterHeadBean();
        headParams.put("auth", new Gson().toJson(new Auth()));
        headBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        headParams.put("info", new Gson().toJson(headBean));

        params = new RequestParams();
        // The reload sends the same id-only headBean as "info".
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(headBean));
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    /**
     * Reloads the full user record; only errCode 0 replaces AppConfig's data and redraws, and -100
     * triggers reLogin(true, 1).
     */
    private void update() {
        HttpUtil.post(HttpDomain.IP + "/app/user/userCenter.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.d("(new String(responseBody)===========" + new String(bytes));
                    // optInt returns 0 when errCode is absent, so such a body also enters the
                    // success branch.
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // fastjson maps the whole response body onto UserDataBean, not just a
                        // nested field.
                        UserDataBean userData = JSON.parseObject(new String(bytes), UserDataBean.class);
                        if (userData != null) {
                            AppConfig.getInstance().setUserData(userData);
                            // Posted after AppConfig is updated, so subscribers reading AppConfig
                            // see the new data.
                            EventBus.getDefault().post(new AlterHeadImage());
                            refreshBasicsData();
                        }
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn1:
                openPhoto();
                break;
            case R.id.btn2:
                // On API 23+ without CAMERA, asks for it with request code 222 and returns, so
                // neither takePhoto nor the dismiss runs on this tap.
                if (Build.VERSION.SDK_INT >= 23) { //运行时权限动态获取
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 222);
                        return;
                    }
                }
                takePhoto();
                break;
            case R.id.btn3:
                break;
        }
        popWindows.dismissPopWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CityActivity.class);
        switch (position) {
            case 0:
                popWindows.showPopAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            case 1:
                intent.setClass(this, AlterNicknameActivity.class);
                // Nickname, hospital and certificate editors get the row's current text, which may
                // be a placeholder such as 未填写.
                intent.putExtra("nickname", list.get(position).getContent());
                startActivityForResult(intent, 8);
                break;
            case 2:
                // Passes the displayed text (男, 女 or 请选择) so the dialog can preselect it.
                dialog.setGender(list.get(position).getContent());
                dialog.show();
                break;
            case 3:
                intent.setClass(this, CityActivity.class);
                // District and job editors get no extra; any change is picked up through update()
                // on result 200.
                startActivityForResult(intent, 10);
                break;
            case 4:
                intent.setClass(this, AlterJobActivity.class);
                startActivityForResult(intent, 11);
                break;
            case 5:
                intent.setClass(this, AlterSignActivity.class);
                intent.putExtra("sign", list.get(position).getContent());
                startActivityForResult(intent, 12);
                break;
            case 6:
                intent.setClass(this, AlterDoctorCodingActivity.class);
                intent.putExtra("dCode", list.get(position).getContent());
                startActivityForResult(intent, 13);
                break;
        }
    }

    private void openPhoto() {
        // A gallery pick returns a content URI in data, which case 0 in onActivityResult forwards
        // to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    private void takePhoto() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to this file instead of returning data, which is why case 1 in
        // onActivityResult rebuilds the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // A cancelled pick arrives with null data and is ignored.
                    startPhotoZoom(data.getData());
                }
                break;
            case 1:
                // Reads the fixed file that takePhoto asked the camera to write. This branch runs
                // only when the camera returns RESULT_OK and does not check data.
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
                }
                break;
            case 2:
                // The crop result is read from uritempFile, but this branch runs only when the
                // crop returns a non-null Intent.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 3:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 8:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 10:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 11:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 12:
                if (200 == resultCode) {
                    update();
                }
                break;
            case 13:
                if (200 == resultCode) {
                    update();
                }
                break;
        }
    }

    /**
     * Asks a crop activity for a square 300x300 JPEG written to a new file in the external storage
     * root, named <current millis>.jpg, so each crop gets a fresh file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection",
                true); // no face detection
        // The literal 2 equals REQUESTCODE_CUTTING, which routes the result to setPicToView.
        startActivityForResult(intent, 2);
    }

    private void setPicToView(Intent data) {
        data.getExtras();
        try {
            // Turns the file URI back into a filesystem path for Luban; if the URI cannot be
            // parsed, the catch below prints it and nothing is uploaded.
            String path = (new File(new URI(uritempFile.toString()))).getPath();
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for an empty path or one ending in .gif in any letter
                            // case.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(final File file) {
                            // Moves the list and adapter updates onto the UI thread, whatever
                            // thread the callback arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the local compressed path in the avatar row straight
                                    // away; the later update() replaces it with the server's image
                                    // URL.
                                    updateBasicsData(0, file.getPath(), "头像", 0);
                                    postHeadImage(file.getPath());
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();


        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Uploads the compressed avatar to img.do; on errCode 0 it shows a toast and calls update(),
     * on -100 it re-logs in, and any other code shows the server's msg.
     */
    private void postHeadImage(String path) {
        try {
            // headParams is reused, so this put replaces the file part from any earlier upload.
            headParams.put("file", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtil.post(HttpDomain.IP + "/app/upload/img.do", headParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        ToastUtil.show("修改成功");
                        update();
                    } else if (-100 == errCode) {
                        reLogin(true, 1);
                    } else {
                        ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.show("请求失败");
            }
        });
    }

    /**
     * Replaces the row at index with a new model, keeping the list at seven rows; index must be 0
     * to 6, or remove throws.
     */
    private void updateBasicsData(int index, String content, String type, int state) {
        BasicsDocumentModel model = new BasicsDocumentModel();
        model.setState(state);
        model.setType(type);
        model.setContent(content);
        list.remove(index);
        list.add(index, model);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogConfirmGenderListener(String gender) {
        // An empty selection leaves the row and the server untouched, but the dialog is still
        // dismissed.
        if (!TextUtils.isEmpty(gender)) {
            updateBasicsData(2, gender, "性别", 2);
            // Only 男 maps to 1; any other non-empty text is sent as 0, matching the 0 = female, 1
            // = male encoding.
            alterSex("男".equals(gender) ? 1 : 0);
        }
        dialog.dismiss();
    }

    private void alterSex(int sex) {
        //人员性别0-女,1-男
        basicsBean.setSex(sex + "");
        // Overwrites "info" on the shared alterParams, so each call sends the id set in
        // initRequestParams plus the latest sex.
        alterParams.put("info", new Gson().toJson(basicsBean));
        HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", alterParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // A successful change is confirmed by reloading the whole user record, not
                        // by trusting the row updated locally.
                        update();
                    } else if (-100 == errCode) {
                        reLogin(true, 1);
                    } else {
                        ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPA() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setView(R.layout.dialog_nickname);
        // This local AlertDialog hides the HNDialog field, so the dismiss calls in the listeners
        // below act on the notice.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        SpannableString spannableString = new SpannableString(info);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(BasicsDocumentActivity.this, WebviewActivity.class));
            }
        }, info.indexOf("《"), info.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#62BFF8")), info.indexOf("《"), info.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // LinkMovementMethod is required for the ClickableSpan to receive taps, and the
        // transparent highlight stops the tapped text from being shaded.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BasicsDocumentActivity.this.finish();
                // Declining closes this screen and then ends the whole process.
                System.exit(0);
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("Privacyagreement", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isshow", true);
                // apply writes the flag asynchronously; the dialog closes without waiting for the
                // write.
                edit.apply();
                dialog.dismiss();
            }
        });
    }

}

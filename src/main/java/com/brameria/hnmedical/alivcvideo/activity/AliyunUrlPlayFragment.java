/*
 * Lets the user supply a video address, either typed into etPlayUrl or read from a QR code.
 * Tapping the QR icon checks the camera permission, requests it if missing, and otherwise launches
 * CaptureActivity with request code 156; both the permission answer and the scan result come back
 * to this fragment. A scanned value is written into the text field. startPlayerByUrl then stores
 * that text in the static PlayParameter fields and closes the host activity with result code 200.
 */
package com.brameria.hnmedical.alivcvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.constants.PlayParameter;
import com.zxing.code.CaptureActivity;

public class AliyunUrlPlayFragment extends Fragment implements View.OnClickListener{

    /**
     *  相机权限的请求码
     */
    private static final int REQ_CODE_PERMISSION = 0x1111;

    /**
     * 设置播放地址后的结果码
     */
    private static final int CODE_RESULT_URL = 200;

    /**
     * 扫码获取播放路径
     */
    ImageView ivQRcode;
    /**
     * 手动播放路径
     */
    EditText etPlayUrl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the QR icon gets a click listener here; the text field is read later by
        // startPlayerByUrl.
        View priview = inflater.inflate(R.layout.fragment_player_urlplay_layout,container,false);
        ivQRcode = (ImageView)priview.findViewById(R.id.iv_qrcode);
        etPlayUrl = (EditText)priview.findViewById(R.id.et_play_url);
        ivQRcode.setOnClickListener(this);

        return priview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                // Calling the fragment's own requestPermissions, not the activity's, makes the
                // answer arrive in this fragment's onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQ_CODE_PERMISSION);
                } else {
                    startCaptureActivityForResult();
                }
                break;
            default:
        }

    }

    /**
     * 网络地址播放
     */
    public void startPlayerByUrl() {
        // Blank input leaves the activity open and shows a long toast instead.
        if (!TextUtils.isEmpty(etPlayUrl.getText().toString())) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), AliyunPlayerSkinActivity.class);

            // The chosen source goes into static PlayParameter fields rather than into a result
            // intent, so any later reader of those fields gets the last value set here.
            PlayParameter.PLAY_PARAM_TYPE = "localSource";
            PlayParameter.PLAY_PARAM_URL = etPlayUrl.getText().toString();
            // Result code 200 is set with no data intent before finishing, so the calling screen
            // learns only that an address was chosen.
            getActivity().setResult(CODE_RESULT_URL);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity().getApplicationContext(),R.string.play_url_null_toast,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启动扫描二维码的Activity
     */
    private void startCaptureActivityForResult() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        Bundle bundle = new Bundle();
        // 156 is the request code that onActivityResult matches; starting from the fragment
        // delivers the result back to it.
        startActivityForResult(intent, 156);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQ_CODE_PERMISSION) {
            // Only the first grant result is checked, which fits the single CAMERA permission
            // requested; an empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            } else {
                Toast.makeText(getActivity(), "You must agree the camera permission request before you use the code " +
                        "scan function", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored after the super call.
        if (requestCode == 156) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A successful scan replaces the field's text with the value under the
                    // "qr_scan_result" extra.
                    String scannedUrl = data.getStringExtra("qr_scan_result");
                    etPlayUrl.setText(scannedUrl);
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancelled scan may still return data; if it does, its "qr_scan_result"
                    // value is copied in the same way, otherwise the field keeps its text.
                    if (data != null) {
                        String strUrl = data.getStringExtra("qr_scan_result");
                        etPlayUrl.setText(strUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Wraps a MyDialog whose content is chosen by one of several set* methods. Each of these inflates
 * a layout, wires its controls to listener fields, and replaces the current dialog. At least one
 * must be called before show(), and setGenderItem must come before setGender. Listener fields are
 * read at click time, so they can be set in any order. The safety layout also blocks the back key
 * and outside touches, and can run the logout sequence.
 */
package com.brameria.hnmedical.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.adapter.DialogListAdapter;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;

import java.util.List;

import org.simple.eventbus.EventBus;

public class HNDialog {
	/**
	 * Stays null until a set* method or setDialogLayout runs; each such call replaces it with a
	 * new dialog.
	 */
	private MyDialog dialog;
	private Context context;
	/**
	 * Holds the last gender picked in the radio group. It starts empty, so confirming before any
	 * choice reports an empty string.
	 */
	String sex = "";
	/**
	 * Assigned only by setGenderItem; setGender uses it.
	 */
	private RadioGroup radioGroup;
	public interface OnDialogClickItemListener {
		/**
		 * 
		 * @param parent
		 *            AdapterView适配器的父类
		 * @param view
		 * @param position
		 * @param id
		 */
		public void onDialogClickItemListener(AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnDialogConfirmGenderListener {
		public void onDialogConfirmGenderListener(String gender);
	}

	public void setOnDialogConfirmGenderListener(OnDialogConfirmGenderListener onDialogConfirmGenderListener) {
		this.onDialogConfirmGenderListener = onDialogConfirmGenderListener;
	}

	public void setOnDialogClickItemListener(OnDialogClickItemListener onDialogClickItemListener) {
		this.onDialogClickItemListener = onDialogClickItemListener;
	}

	private OnDialogClickItemListener onDialogClickItemListener;

	private OnDialogConfirmGenderListener onDialogConfirmGenderListener;

	public HNDialog(Context context) {
		this.context = context;
	}

	/**
	 * Use this for any caller-built view; none of this class's listeners are attached to it.
	 */
	public void setDialogLayout(View view) {
		this.dialog = new MyDialog(this.context, view);
	}
	
	/**
	 * 弹出对话框，并可选择单个列表项
	 */
	public void setDialogItems(List<String> items) {
		// Inflating with a null parent means the root's layout_ attributes are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new DialogListAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks do not dismiss the dialog; whether and when to close it is up to the
				// listener.
				if (onDialogClickItemListener != null) {
					onDialogClickItemListener.onDialogClickItemListener(parent, view, position, id);
				}
			}
		});
		this.dialog = new MyDialog(context, view);
	}


	public void setGenderItem() {
		View view = LayoutInflater.from(context).inflate(R.layout.diglog_gender_view, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog directly. OK only reports the choice, so closing after
				// OK is up to the listener.
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDialogConfirmGenderListener != null) {
					onDialogConfirmGenderListener.onDialogConfirmGenderListener(sex);
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than these two leave sex at its previous value.
				if (R.id.nv_btn == checkedId) {
					sex = "女";
				} else if (R.id.nan_btn == checkedId) {
					sex = "男";
				}
			}
		});
		this.dialog = new MyDialog(context, view);
	}

	/**
	 * Relies on the radio group's child order: child 0 is "男" and child 1 is "女". Checking a
	 * button fires the group's change listener, which also updates sex; other values change
	 * nothing.
	 */
	public void setGender(String gender) {
		if (!TextUtils.isEmpty(gender)) {
			if ("女".equals(gender)) {
				((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
			} else if ("男".equals(gender)) {
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	public interface OnDialogConfirmOrCancelListener {
		public void onDialogConfirmListener();

		public void onDialogCancelListener();
	}

	private OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener;

	public void setOnDialogConfirmOrCancelListener(OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener) {
		this.onDialogConfirmOrCancelListener = onDialogConfirmOrCancelListener;
	}

	public void setDialogDefaultLayout(String conten) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(conten);
		
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Neither button here dismisses the dialog; both only call the listener.
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener.onDialogConfirmListener();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener.onDialogCancelListener();
				}
			}
		});
		this.dialog = new MyDialog(context, view);
	}
	
	/**
	 * Consumes back-key events whose repeat count is 0, which covers both the first press and its
	 * release, so the back key cannot cancel the dialog. Only the safety layout attaches it.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Because of the key listener and the outside-touch setting, the only way out of this dialog
	 * is one of its two buttons.
	 */
	public void setDialogSafetyLayout(String content){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_safety_layout, null);
		TextView contentView = (TextView)view.findViewById(R.id.content);
		Button btnExit = (Button)view.findViewById(R.id.btn_exit);
		Button btnLogin = (Button)view.findViewById(R.id.btn_login);
		
		contentView.setText(content);
		
		btnExit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both buttons log out first; only then does this one close the dialog.
				logout();
				dismiss();
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				logout();
				// The login screen is started from this dialog's own context.
				Intent mIntent = new Intent(context, LoginActivity.class);
				context.startActivity(mIntent);
				dismiss();
			}
		});
		
		this.dialog = new MyDialog(context, view);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Clears the login and auto-login flags, posts a Logout event on the default EventBus for
	 * subscribers, and then logs out of the EMClient chat session.
	 */
	public void logout() {
		AppConfig.getInstance().setIsLogin(false);
		AppConfig.getInstance().setAutoLogin(false);
		//发送退出登录的信息
		EventBus.getDefault().post(new Logout());
		//退出环信的登录
		EMClient.getInstance().logout(true);
	}
	/**
	 * Needs a dialog created by one of the set* methods; it does no null check of its own, unlike
	 * dismiss.
	 */
	public void show() {
		this.dialog.show();
	}

	public void dismiss() {
		// Callers also dismiss a dialog that never got a layout (MainActivity's failed start ad).
		if (this.dialog != null) this.dialog.dismiss();
	}

	public MyDialog getDialog() {
		return dialog;
	}
}

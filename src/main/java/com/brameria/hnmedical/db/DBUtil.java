/*
 * Stores and reads message rows through one shared DBHelper, each row holding a JSON content
 * string, the current time in milliseconds as text, a type, a read flag and a userId. getInstance
 * must run before any other method, because it is the only place the static dbHelper is set. The
 * query paths read every row from dbHelper and filter in Java, by type and by the current user's
 * mobile number, parsing content with fastjson. getUnRedMsgNum also fills the sysMsg and friMsg
 * fields, so getSysMsg and getFriMsg report the counts from its last call.
 */
package com.brameria.hnmedical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.bean.message.SystemMessgaeBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	public static DBUtil dbUtil;
	private static DBHelper dbHelper;

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static DBUtil getInstance(Context context) {
		if (dbUtil == null) {
			dbUtil = new DBUtil();
			dbHelper = new DBHelper(context);
		}
		return dbUtil;
	}

	/**
	 * 新增消息
	 * 
	 * @param content
	 *            消息体
	 * @param type
	 *            消息类型 0：好友消息；1：系统消息
	 */
	public void insert(String content, int type) {
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("time", System.currentTimeMillis() + "");
		cv.put("type", type);
		cv.put("read", 0);
		// Type 0 rows are tagged with the logged-in user's mobile number so the unread count can
		// keep only that user's rows; every other type is stored with userId 100.
		if (type == 0) {
			cv.put("userId", AppConfig.getInstance().getUserData().getUser().getMobile());
		} else {
			cv.put("userId", 100);
		}
		dbHelper.insert(cv);
	}

	/**
	 * Returns null for any type other than 0 or 1.
	 */
	public List<?> query(int type) {
		List<?> lists = null;
		if (type == 0) {
			lists = queryFriendsMsg();
		} else if (1 == type) {
			lists = querySystemMsg();
		}
		return lists;
	}

	/**
	 * 查询系统消息
	 * 
	 * @return
	 */
	private List<SystemMessgaeBean> querySystemMsg() {
		List<SystemMessgaeBean> lists = new ArrayList<SystemMessgaeBean>();
		List<SystemMessgaeBean> systemMessgaeBeans = new ArrayList<SystemMessgaeBean>();
		Cursor cursor = dbHelper.query("");
		try {
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				// Any nonzero type is treated as a system message here.
				if (type == 0) {
					continue;
				}
				String content = cursor.getString(cursor.getColumnIndex("content"));
				LogUtil.e("querySystemMsg->" + content);
				SystemMessgaeBean systemMsg = JSON.parseObject(content, SystemMessgaeBean.class);
				systemMsg.set_id(_id);
				lists.add(systemMsg);
			}
		} finally {
			cursor.close();
		}
		// newest first
		int last = lists.size() - 1;
		// Copies the list in reverse, e.g. rows read as A, B, C (last = 2) come out as C, B, A.
		for (int i = last; i >= 0; i--) {
			systemMessgaeBeans.add(lists.get(i));
		}
		return systemMessgaeBeans;
	}

	/**
	 * Set only by getUnRedMsgNum and left at their last values until it runs again.
	 */
	private int sysMsg;
	private int friMsg;

	/**
	 * 有几条未读消息
	 * 
	 * @return
	 */
	public int getUnRedMsgNum() {
		int total = 0;
		sysMsg = 0;
		friMsg = 0;
		Cursor cursor = dbHelper.query("");
		try {
			String phone = AppConfig.getInstance().getUserData().getUser().getMobile();
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				String userId = cursor.getString(cursor.getColumnIndex("userId"));
				if (read == 0) {
					// Only type 1 counts as system; any other unread type counts as a friend
					// message, and only when its userId column equals the current mobile number.
					if (type == 1) {
						sysMsg++;
					} else {
						if (phone.equals(userId))
							friMsg++;
					}
				}
			}
		} finally {
			cursor.close();
		}
		total = sysMsg + friMsg;
		return total;
	}

	public int getSysMsg() {
		return sysMsg;
	}

	public int getFriMsg() {
		return friMsg;
	}

	/**
	 * 查询好友消息
	 * 
	 * @return
	 */
	private List<InviteFriendsBean> queryFriendsMsg() {
		List<InviteFriendsBean> lists = new ArrayList<InviteFriendsBean>();
		Cursor cursor = dbHelper.query("");
		try {
			String phone = AppConfig.getInstance().getUserData().getUser().getMobile();
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				if (type == 1) {
					continue;
				}
				String content = cursor.getString(cursor.getColumnIndex("content"));
				LogUtil.e("queryFriendsMsg->" + content);
				// The user check below uses the userId inside the parsed JSON content, not the
				// row's userId column.
				InviteFriendsBean friMsg = JSON.parseObject(content, InviteFriendsBean.class);
				friMsg.set_id(_id);
				if (friMsg.getUserId().equals(phone)) {
					lists.add(friMsg);
				}
			}
		} finally {
			cursor.close();
		}
		return lists;
	}

	/**
	 * 删除
	 * 
	 * @param id
	 *            消息id
	 */
	public void delete(int id) {
		dbHelper.delete(id);
	}

	/**
	 * 更新并标记为已读
	 * 
	 * @param content
	 *            消息体
	 * @param id
	 *            消息id
	 * @param type
	 *            消息类型
	 */
	public void update(String content, String id, int type) {
		LogUtil.e("update->" + content);
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("time", System.currentTimeMillis() + "");
		cv.put("type", type);
		// Every update also marks the row read and refreshes its time, so the update path is also
		// how a message leaves the unread count.
		cv.put("read", 1);
		if (type == 0) {
			cv.put("userId", AppConfig.getInstance().getUserData().getUser().getMobile());
		} else {
			cv.put("userId", 100);
		}
		// The string id is bound to the "_id=?" placeholder, so exactly one row is targeted when
		// the id exists.
		dbHelper.update(cv, "_id=?", new String[] { id });
	}
}

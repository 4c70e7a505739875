/*
 * Keeps the login page's remembered users in the UserInfo table of the FinalDb that
 * DialogPay.createUserDb returns, fetching that handle anew on each call.
 */
package com.dh.loginsdk.db;

import android.content.Context;

import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.paysdk.dialogpay.DialogPay;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.ObjectEntity;
import net.tsz.afinal.db.sqlite.DbModel;

import java.util.List;

/**
 * 登录页面记住的用户，一个 uid 一条，最近的在前
 */
public final class UserDao {

	private static UserDao instance = new UserDao();

	public static UserDao getInstance() {
		return instance;
	}

	/**
	 * 没有用户时返回 null
	 */
	public List<UserInfo> findAllUsers(Context context) {
		FinalDb db = DialogPay.createUserDb(context);
		List<DbModel> rows = db.findDbModelListBySQL("SELECT * FROM UserInfo ORDER BY time DESC");
		// Returns null rather than an empty list when there are no rows, so callers must test for
		// null.
		return rows.isEmpty() ? null : ObjectEntity.Instance(rows, UserInfo.class);
	}

	public UserInfo findUserById(Context context, String uid) {
		FinalDb db = DialogPay.createUserDb(context);
		List<DbModel> rows = db.findDbModelListBySQL("SELECT * FROM UserInfo WHERE uid = ?", uid);
		return rows.isEmpty() ? null : ObjectEntity.Instance(rows.get(0), UserInfo.class);
	}

	/**
	 * 同一 uid 的旧记录被替换
	 */
	public boolean addUser(Context context, UserInfo info) {
		FinalDb db = DialogPay.createUserDb(context);
		// Removing rows with the same uid before saving keeps one row per uid. The result reflects
		// only the save.
		db.deleteByWhere(UserInfo.class, "uid = ?", info.getUid());
		return db.save(info);
	}

	public void deleteUser(Context context, String uid) {
		DialogPay.createUserDb(context).deleteByWhere(UserInfo.class, "uid = ?", uid);
	}

	public void deleteAllUsers(Context context) {
		DialogPay.createUserDb(context).deleteByWhere(UserInfo.class, null);
	}
}

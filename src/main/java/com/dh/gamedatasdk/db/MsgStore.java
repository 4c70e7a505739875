/*
 * Persists GdDbMsg message rows in "DHGDMSG.db" through a single SqliteHelper that the singleton
 * builds on first use and reuses for every call. save writes one message as an update or an
 * insert, loadAll reads every stored row, and deleteById removes rows by msgId. Each public method
 * checks its Context first and only logs when it is null.
 */
package com.dh.gamedatasdk.db;

import android.content.Context;

import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.sqlite.SqliteHelper;
import com.dh.gamedatasdk.sqlite.SqliteHelper.SqliteHelperBuilder;
import com.dh.gamedatasdk.sqlite.orm.utils.ColumnBuilder;
import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.TableMeta;
import com.dh.logsdk.log.Log;

import java.util.List;

/**
 * 数据库消息存储工厂
 */
public final class MsgStore {
	private static MsgStore instance;
	private SqliteHelper dbHelper;

	public static MsgStore getInstance() {
		if (instance == null)
			instance = new MsgStore();
		return instance;
	}

	/**
	 * The first call builds the helper from its context and creates the GdDbMsg table; later calls
	 * reuse that helper whatever context they pass.
	 */
	private SqliteHelper getDb(Context context) {
		if (this.dbHelper == null) {
			SqliteHelperBuilder builder = new SqliteHelperBuilder();
			builder.setContext(context);
			builder.setDbName("DHGDMSG.db");
			builder.setVersion(1);
			builder.setPrintLog(Log.isPrint());
			SqliteHelper helper = SqliteHelper.build(builder);
			helper.createTable(GdDbMsg.class);

			this.dbHelper = helper;
		}
		return this.dbHelper;
	}

	/**
	 * 保存数据到数据库
	 * 
	 * @param context
	 * @param gdMsg
	 */
	public final boolean save(Context context, GdDbMsg gdMsg) {
		boolean execResult = false;
		if (context != null && gdMsg != null) {
			SqliteHelper db = getDb(context);
			db.createTable(gdMsg.getClass());

			TableMeta table = TableMeta.fromClass(gdMsg.getClass());
			List<ColumnInfo> cols = ColumnBuilder.buildColumns(gdMsg, table);
			// Update when findRow matches an existing row for these column values, insert
			// otherwise; execResult carries whichever call's result.
			if (db.findRow(gdMsg, table, cols) != null) {
				execResult = db.update(gdMsg, table, cols);
			} else {
				execResult = db.insert(gdMsg, table, cols);
			}

			Log.d("save msgId : " + gdMsg.getMsgId());
		} else {
			Log.e("gdMsg is null or Context is null");
		}
		return execResult;
	}

	/**
	 * 加载所有存储的数据返回
	 * 
	 * @param context
	 * @return
	 */
	public final List<GdDbMsg> loadAll(Context context) {
		// Returns null rather than an empty list when context is null, so callers must check for
		// null.
		List<GdDbMsg> list = null;
		if (context != null) {
			SqliteHelper db = getDb(context);
			list = db.queryAll(GdDbMsg.class);
		} else {
			Log.e("Context is null");
		}
		return list;
	}

	/**
	 * 按消息id删除存储的数据
	 * 
	 * @param context
	 * @param msgId
	 */
	public final void deleteById(Context context, int msgId) {
		if (context != null) {
			SqliteHelper db = getDb(context);
			String keyColumn = "msgId";
			// For msgId 42 this builds " msgId = 42", and every row with that key is deleted.
			String whereClause = new StringBuilder().append(" ").append(keyColumn).append(" = ").append(msgId).toString();
			db.deleteWhere(GdDbMsg.class, whereClause);
		} else {
			Log.e("Context is null or id is null");
		}
	}

	/**
	 * 清空存储的数据库
	 * 
	 * @param context
	 */
	
	private void clearAll(Context context) {
		if(context != null) {
			SqliteHelper db = getDb(context);
			db.deleteAll(GdDbMsg.class);
		}else {
			Log.e("Context is null");
		}
	}
}

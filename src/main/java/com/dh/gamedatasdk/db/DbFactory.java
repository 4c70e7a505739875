/*
 * Builds a SqliteHelper for the "DHGDMSG.db" database at version 1, with SQL logging switched by
 * Log.isPrint(), and creates the GdDbMsg table before handing the helper back to the caller.
 */
package com.dh.gamedatasdk.db;

import android.content.Context;

import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.sqlite.SqliteHelper;
import com.dh.gamedatasdk.sqlite.SqliteHelper.SqliteHelperBuilder;
import com.dh.logsdk.log.Log;

/**
 * 数据库创建工厂　
 */
public final class DbFactory {
    public static SqliteHelper createDb(Context context) {
		SqliteHelperBuilder builder = new SqliteHelperBuilder();
		builder.setContext(context);
		builder.setDbName("DHGDMSG.db");
		builder.setVersion(1);
		builder.setPrintLog(Log.isPrint());
		SqliteHelper dbHelper = SqliteHelper.build(builder);
		dbHelper.createTable(GdDbMsg.class);
		return dbHelper;
    }

}

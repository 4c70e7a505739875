/*
 * This file is a stand-in for afinal's FinalDb: a small object store over android.database.sqlite.
 * A class is kept in the table named by its simple name, one column per declared field (static
 * fields and fields marked @Ignore left out). One FinalDb per database file.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Ignore;
import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinalDb {

	private static final HashMap<String, FinalDb> dbs = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;

	private FinalDb(DaoConfig config) {
		this.db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			// Does nothing on a version change in this stub, so old tables and rows stay. afinal's
			// helper calls its update listener or, without one, drops every table.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		this.debug = config.debug;
	}

	public static synchronized FinalDb create(DaoConfig config) {
		String path = config.context.getDatabasePath(config.dbName).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(config);
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	public void checkTableExist(Class<?> clazz) {
		// Names the table by the simple class name and adds no id column. afinal uses a @Table
		// name or the full class name with dots turned into underscores, and makes the entity's id
		// field the primary key.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
		String sep = "";
		for (Field f : columns(clazz)) {
			Class<?> t = f.getType();
			String type = (t == double.class || t == Double.class || t == float.class || t == Float.class) ? "REAL"
					: (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) ? "INTEGER" : "TEXT";
			sql.append(sep).append(f.getName()).append(' ').append(type);
			sep = ", ";
		}
		exec(sql.append(')').toString());
	}

	/** Inserts one row from the entity's fields; false when the insert failed. */
	public boolean save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				f.setAccessible(true);
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (debug) {
			Log.d("FinalDb", "insert " + entity.getClass().getSimpleName() + " " + values);
		}
		return db.insert(entity.getClass().getSimpleName(), null, values) != -1;
	}

	/** Deletes the rows of clazz's table matching where (all rows when where is null). */
	public void deleteByWhere(Class<?> clazz, String where, String... args) {
		if (debug) {
			Log.d("FinalDb", "delete " + clazz.getSimpleName() + " where " + where);
		}
		db.delete(clazz.getSimpleName(), where, args.length == 0 ? null : args);
	}

	public List<DbModel> findDbModelListBySQL(String sql, String... args) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						model.set(c.getColumnName(i), c.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						model.set(c.getColumnName(i), c.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						model.set(c.getColumnName(i), null);
						break;
					default:
						model.set(c.getColumnName(i), c.getString(i));
					}
				}
				list.add(model);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private void exec(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
		db.execSQL(sql);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && f.getAnnotation(Ignore.class) == null) {
				list.add(f);
			}
		}
		return list;
	}

	public static class DaoConfig {
		private Context context;
		private String dbName;
		private int dbVersion = 1;
		private boolean debug;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
	}
}

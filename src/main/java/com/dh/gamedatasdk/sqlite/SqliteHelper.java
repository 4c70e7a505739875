/*
 * Maps plain classes to SQLite tables by reflection. createTable issues the DDL for a class, and
 * ColumnBuilder turns an object into ordered ColumnInfo values. insert, update and findRow then
 * write or look up that object's row by its key column. Every call reaches the database through
 * one SQLiteOpenHelper built from the builder's context, name and version. readRow rebuilds
 * objects from cursor columns by field name and Java type. Nothing here creates tables by itself,
 * so createTable must run before the first write or query on a class.
 */
package com.dh.gamedatasdk.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.TableMeta;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A small reflection ORM over one SQLite database: a class is a table (see {@link TableMeta}),
 * its objects are rows keyed by their first field.
 */
public final class SqliteHelper {
	private final SQLiteOpenHelper openHelper;
	private final boolean printLog;

	private SqliteHelper(SqliteHelperBuilder builder) {
		this.printLog = builder.printLog;
		// Both hooks are empty, so a new or upgraded database gets no tables, and a higher version
		// changes no schema.
		this.openHelper = new SQLiteOpenHelper(builder.context, builder.dbName, null, builder.version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static SqliteHelper build(SqliteHelperBuilder builder) {
		return new SqliteHelper(builder);
	}

	private void log(String sql) {
		if (printLog) {
			Log.d(sql);
		}
	}

	/**
	 * Example: GdDbMsg yields CREATE TABLE IF NOT EXISTS GdDbMsg (msgId TEXT PRIMARY KEY, data
	 * BLOB). An existing table is left as it is, even if the class has since gained fields.
	 */
	public void createTable(Class<?> clazz) {
		TableMeta table = TableMeta.fromClass(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getName()).append(" (");
		for (Field field : table.getFields()) {
			// Identity test against the first field, so a separator goes before every column
			// except the first.
			if (field != table.getFields().get(0)) {
				sql.append(", ");
			}
			sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
			if (field == table.getKey()) {
				sql.append(" PRIMARY KEY");
			}
		}
		sql.append(")");
		log(sql.toString());
		openHelper.getWritableDatabase().execSQL(sql.toString());
	}

	/**
	 * Types not listed here, such as boolean or short, are declared TEXT.
	 */
	private static String sqlType(Class<?> type) {
		if (type == byte[].class) {
			return "BLOB";
		} else if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
			return "INTEGER";
		} else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/**
	 * Float and Double are tested before Number so they keep their fraction. Every other Number is
	 * stored as a long, and any other object as its toString.
	 */
	private static ContentValues toValues(List<ColumnInfo> cols) {
		ContentValues values = new ContentValues();
		for (ColumnInfo col : cols) {
			Object value = col.getValue();
			if (value == null) {
				values.putNull(col.getName());
			} else if (value instanceof byte[]) {
				values.put(col.getName(), (byte[]) value);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(col.getName(), ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(col.getName(), ((Number) value).longValue());
			} else {
				values.put(col.getName(), value.toString());
			}
		}
		return values;
	}

	/**
	 * The key's value: the columns come in field order, so the key is the first.
	 */
	private static String[] keyArgs(List<ColumnInfo> cols) {
		// A null key becomes the four-letter string null.
		return new String[] { String.valueOf(cols.get(0).getValue()) };
	}

	/**
	 * The stored row with the same key as the object, or null when there is none.
	 */
	public <T> T findRow(T entity, TableMeta table, List<ColumnInfo> cols) {
		// Builds the result as the entity's runtime class. The cursor is closed in finally even if
		// readRow throws.
		Cursor cursor = openHelper.getReadableDatabase().query(table.getName(), null,
				table.getKey().getName() + " = ?", keyArgs(cols), null, null, null);
		try {
			return cursor.moveToFirst() ? (T) readRow(cursor, table, entity.getClass()) : null;
		} finally {
			cursor.close();
		}
	}

	public boolean insert(Object entity, TableMeta table, List<ColumnInfo> cols) {
		log("insert into " + table.getName());
		// SQLiteDatabase.insert reports a failure, such as a duplicate key, as -1 instead of
		// throwing, so false means no row was added.
		return openHelper.getWritableDatabase().insert(table.getName(), null, toValues(cols)) != -1;
	}

	public boolean update(Object entity, TableMeta table, List<ColumnInfo> cols) {
		log("update " + table.getName());
		// True only when some row with that key exists; a missing row is not inserted here.
		return openHelper.getWritableDatabase().update(table.getName(), toValues(cols),
				table.getKey().getName() + " = ?", keyArgs(cols)) > 0;
	}

	public <T> List<T> queryAll(Class<T> clazz) {
		TableMeta table = TableMeta.fromClass(clazz);
		List<T> list = new ArrayList<T>();
		// There is no ORDER BY, so rows come back in whatever order SQLite yields them.
		Cursor cursor = openHelper.getReadableDatabase().query(table.getName(), null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(readRow(cursor, table, clazz));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static <T> T readRow(Cursor cursor, TableMeta table, Class<T> clazz) {
		try {
			// The class needs a no-argument constructor, which may be private.
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : table.getFields()) {
				int index = cursor.getColumnIndex(field.getName());
				// A missing column or an SQL NULL leaves the field at the value the constructor
				// gave it.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == byte[].class) {
					field.set(entity, cursor.getBlob(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(index));
				} else {
					// Any other field type receives the text. A field that cannot hold a String
					// makes set throw, which surfaces as IllegalStateException.
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * whereClause is raw SQL with no bound arguments, and null deletes every row.
	 */
	public void deleteWhere(Class<?> clazz, String whereClause) {
		String name = TableMeta.fromClass(clazz).getName();
		log("delete from " + name + " where" + whereClause);
		openHelper.getWritableDatabase().delete(name, whereClause, null);
	}

	public void deleteAll(Class<?> clazz) {
		String name = TableMeta.fromClass(clazz).getName();
		log("delete from " + name);
		openHelper.getWritableDatabase().delete(name, null, null);
	}

	/**
	 * Where and how the database is opened.
	 */
	public static final class SqliteHelperBuilder {
		private Context context;
		private String dbName;
		/**
		 * Used when setVersion is never called.
		 */
		private int version = 1;
		private boolean printLog;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public void setPrintLog(boolean printLog) {
			this.printLog = printLog;
		}
	}
}

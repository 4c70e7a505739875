/* This file is a stand-in for afinal's DbModel: one row of a query, read by column name. */
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

	private final HashMap<String, Object> columns = new HashMap<String, Object>();

	public void set(String column, Object value) {
		columns.put(column, value);
	}

	public String getString(String column) {
		Object v = columns.get(column);
		return v == null ? null : String.valueOf(v);
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	public long getLong(String column) {
		Object v = columns.get(column);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v == null ? 0 : Long.parseLong(v.toString());
	}

	public double getDouble(String column) {
		Object v = columns.get(column);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		return v == null ? 0 : Double.parseDouble(v.toString());
	}

	public boolean getBoolean(String column) {
		Object v = columns.get(column);
		if (v instanceof Number) {
			return ((Number) v).longValue() != 0;
		}
		return v != null && Boolean.parseBoolean(v.toString());
	}
}

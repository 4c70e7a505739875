package com.dh.gamedatasdk.sqlite.orm.table;

/**
 * One column of a row: its name and the value an object holds for it.
 */
public final class ColumnInfo {
	/**
	 * Field name, used directly as the column name.
	 */
	private final String name;
	/**
	 * May be null; it is then stored as SQL NULL.
	 */
	private final Object value;

	public ColumnInfo(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}

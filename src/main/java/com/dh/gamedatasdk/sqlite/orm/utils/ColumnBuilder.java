/*
 * Turns an object into ColumnInfo values, one per field of its TableMeta, in that list's order.
 */
package com.dh.gamedatasdk.sqlite.orm.utils;

import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.TableMeta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an object's field values into the columns of its table.
 */
public final class ColumnBuilder {

	/**
	 * The order matters because SqliteHelper takes the first column as the key. An entity not of
	 * the table's class makes field.get throw IllegalArgumentException, which is not caught here.
	 */
	public static List<ColumnInfo> buildColumns(Object entity, TableMeta table) {
		List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
		for (Field field : table.getFields()) {
			try {
				cols.add(new ColumnInfo(field.getName(), field.get(entity)));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return cols;
	}
}

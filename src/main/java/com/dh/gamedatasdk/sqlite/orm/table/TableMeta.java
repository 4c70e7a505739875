package com.dh.gamedatasdk.sqlite.orm.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A class seen as a table: named after the class, one column per instance field, the first field
 * being the key.
 */
public final class TableMeta {
	private final String name;
	private final List<Field> fields;

	private TableMeta(String name, List<Field> fields) {
		this.name = name;
		this.fields = fields;
	}

	public static TableMeta fromClass(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Only fields declared in clazz itself count. Inherited, static and synthetic ones, such
		// as an inner class's outer reference, are left out.
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		// Table name is the simple class name, so same-named classes from two packages share one
		// table.
		return new TableMeta(clazz.getSimpleName(), fields);
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}

	/**
	 * Throws IndexOutOfBoundsException for a class with no instance fields.
	 */
	public Field getKey() {
		return fields.get(0);
	}
}

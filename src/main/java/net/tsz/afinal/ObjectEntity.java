/*
 * Turns database rows into objects by reflection. Each declared field not marked Ignore is filled
 * from the DbModel column of the same name, with the getter chosen by the field's type. The list
 * form maps rows one by one through the single-row form.
 */
package net.tsz.afinal;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Ignore;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.sqlite.ObjectJson;

public class ObjectEntity extends ObjectJson {

	/**
	 * Looks only at fields declared on the class itself, so an Ignore on a superclass field is not
	 * seen.
	 */
	public static List<Field> getIgnoredFields(Class<?> clazz) {
		List<Field> ignoredFields = new ArrayList<Field>();
		Field[] myFields = clazz.getDeclaredFields();
		if (myFields != null) {
			for (Field field : myFields) {
				if (field.getAnnotation(Ignore.class) != null) {
					ignoredFields.add(field);
				}
			}
		} else {
			Log.d("getIgnoredFields", "model[" + clazz
					+ " there is no uniteKey");
		}
		return ignoredFields;
	}

	public static <T> T Instance(DbModel model, Class<T> clazz) {
		T obj = null;
		if (model!=null)
		{
			try {
				// Needs a no-argument constructor the caller can reach. If creation or a field
				// write fails with a checked reflection error, the trace is printed and null is
				// returned.
				obj = clazz.newInstance();
				Field[] myFields = clazz.getDeclaredFields();
				List<Field> ignoredFields = ObjectEntity.getIgnoredFields(clazz);
				for (int i = 0; i < myFields.length; i++) {
					Field field = myFields[i];
					if (!ignoredFields.contains(field)) {
						// Accessibility is saved and restored, so private fields can be written
						// without staying accessible afterwards.
						boolean wasAccessible = field.isAccessible();
						field.setAccessible(true);
						String column = field.getName();
						// Only String, int, boolean, long, double and float (primitive or
						// wrapper) are copied; a field of any other type is set to null.
						if (field.getType().equals(String.class)) {
							field.set(obj, model.getString(column));
						} else if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
							field.set(obj, model.getInt(column));
						} else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
							field.set(obj, model.getBoolean(column));
						} else if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
							field.set(obj, model.getLong(column));
						} else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
							field.set(obj, model.getDouble(column));
						} else if (field.getType().equals(float.class) || field.getType().equals(Float.class)) {
							// The column is read as a double and narrowed, so 0.1 becomes the
							// nearest float, 0.1f.
							field.set(obj, (float) model.getDouble(column));
						} else {
							field.set(obj, null);
						}
						field.setAccessible(wasAccessible);
					}
				}
				return obj;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static <T> List<T> Instance(List<DbModel> list, Class<T> clazz) {
		List<T> objects = new ArrayList<T>();
		// Keeps size and order; a null row gives a null entry, since the single-row form returns
		// null for it.
		for (DbModel dbModel : list) {
			objects.add(ObjectEntity.Instance(dbModel, clazz));
		}
		return objects;
	}
}

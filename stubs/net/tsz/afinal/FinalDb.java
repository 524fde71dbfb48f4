/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal), an outside library that cannot be had here.
 * A small working replacement on Android's SQLite with the members the app calls: one table per
 * entity class (its @Table name, else the class name), one column per non-static, non-@Transient
 * field, key "id" (an int id is assigned on save, a String id is stored as given, null included).
 * Where-strings are passed to SQLite unchanged; saved values go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		FinalDb finalDb = instances.get(dbName);
		// 另一个 Application（如下一个测试）的数据目录不同，不能沿用
		if (finalDb == null || !finalDb.db.isOpen() || !finalDb.db.getPath().equals(context.getDatabasePath(dbName).getPath())) {
			if (finalDb != null) {
				finalDb.db.close();
			}
			finalDb = new FinalDb(context.getApplicationContext(), dbName);
			instances.put(dbName, finalDb);
		}
		return finalDb;
	}

	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : columns(clazz)) {
				Object value = f.get(entity);
				if (f.getName().equals("id") && isInt(f)) {
					idField = f;
					if (((Number) value).longValue() == 0) {
						continue;
					}
				}
				if (value == null) {
					values.putNull(f.getName());
				} else if (value instanceof Number) {
					values.put(f.getName(), ((Number) value).longValue());
				} else {
					values.put(f.getName(), value.toString());
				}
			}
			long rowId = db.insert(tableName(clazz), null, values);
			if (idField != null && idField.getType() == int.class) {
				idField.setInt(entity, (int) rowId);
			} else if (idField != null) {
				idField.setLong(entity, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + tableName(clazz) + (strWhere == null ? "" : " WHERE " + strWhere);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int index = cursor.getColumnIndex(f.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					if (f.getType() == int.class || f.getType() == Integer.class) {
						f.set(entity, cursor.getInt(index));
					} else if (f.getType() == long.class || f.getType() == Long.class) {
						f.set(entity, cursor.getLong(index));
					} else {
						f.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.execSQL("DELETE FROM " + tableName(clazz) + (strWhere == null ? "" : " WHERE " + strWhere));
	}

	private void checkTable(Class<?> clazz) {
		if (created.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		String sep = "";
		for (Field f : columns(clazz)) {
			sql.append(sep).append(f.getName());
			if (f.getName().equals("id") && isInt(f)) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(isInt(f) ? " INTEGER" : " TEXT");
			}
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
		created.add(clazz);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	private static boolean isInt(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class) || f.isSynthetic()) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}
}

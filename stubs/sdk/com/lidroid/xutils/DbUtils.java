// Stand-in for the xUtils library, which no registry serves: objects kept in SQLite (xUtils.db), one table per class
// named after it, created on first use, one column per non-static String, int, long, boolean or
// double field; fields of other types (a Bitmap) are not stored. Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, long.class, boolean.class, double.class);
	private final Context context;
	private SQLiteDatabase db;

	private DbUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context);
	}

	/** Opens the database for one call (closed in its finally) and returns the stored fields of the class, made accessible; its table is created if missing. */
	private List<Field> table(Class<?> cls) {
		db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
		List<Field> fields = new ArrayList<Field>();
		StringBuilder cols = new StringBuilder();
		for (Field f : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && TYPES.contains(f.getType())) {
				f.setAccessible(true);
				fields.add(f);
				cols.append(cols.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"')
						.append(f.getType() == String.class ? " TEXT" : f.getType() == double.class ? " REAL" : " INTEGER");
			}
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + cls.getSimpleName() + "\" (" + cols + ")");
		return fields;
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field f : table(entity.getClass())) {
				Object v = f.get(entity);
				String col = '"' + f.getName() + '"';
				if (v == null) {
					values.putNull(col);
				} else if (v instanceof String) {
					values.put(col, (String) v);
				} else if (v instanceof Boolean) {
					values.put(col, (Boolean) v ? 1 : 0);
				} else if (v instanceof Double) {
					values.put(col, (Double) v);
				} else {
					values.put(col, ((Number) v).longValue());
				}
			}
			db.insertOrThrow('"' + entity.getClass().getSimpleName() + '"', null, values);
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			close(null);
		}
	}

	/** The first row, or null when the table is empty. */
	public synchronized <T> T findFirst(Class<T> cls) throws DbException {
		Cursor c = null;
		try {
			List<Field> fields = table(cls);
			c = db.query('"' + cls.getSimpleName() + '"', null, null, null, null, null, null, "1");
			if (!c.moveToFirst()) {
				return null;
			}
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : fields) {
				int i = c.getColumnIndexOrThrow(f.getName());
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class) {
					f.setInt(entity, c.getInt(i));
				} else if (t == long.class) {
					f.setLong(entity, c.getLong(i));
				} else if (t == boolean.class) {
					f.setBoolean(entity, c.getInt(i) != 0);
				} else {
					f.setDouble(entity, c.getDouble(i));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			close(c);
		}
	}

	public synchronized void deleteAll(Class<?> cls) throws DbException {
		try {
			table(cls);
			db.delete('"' + cls.getSimpleName() + '"', null, null);
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			close(null);
		}
	}

	private void close(Cursor c) {
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
			db = null;
		}
	}
}

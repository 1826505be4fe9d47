// Stand-in for LitePal 1.x's org.litepal.crud.DataSupport (not served by any registry): the base
// class of the app's database models, kept on Android's SQLite (LitePal.getDatabase()). Only the
// call forms the app uses are here. A model's table is named after its class (lower case), with an
// "id" primary key and one column per field (lower-case field name); a field holding another model
// is a many-to-one link stored as "<other table>_id", a List of another model is the one-to-many
// side of that link, and a List<String> is kept as a JSON array in one column.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps model classes to SQLite tables by reflection on LitePal.getDatabase(). model() builds each
 * class's description once and creates its table and link columns, and every query, save, update
 * and delete goes through it. query() fills a new instance per row and, when eager, follows the
 * many-to-one and one-to-many links one level deep. save() and update() write the column values
 * and then point the saved children in the one-to-many lists at the row.
 */
public class DataSupport {

    // ---------------------------------------------------------------- queries

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    /** isEager also loads the linked models: the many-to-one model and the one-to-many lists. */
    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        List<T> found = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, isEager);
        return found.isEmpty() ? null : found.get(0);
    }

    /** conditions[0] is the where clause with "?" placeholders, the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Deletes the row and the rows of the models in its one-to-many lists. */
    public static int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        Model model = model(db, modelClass);
        String[] args = {String.valueOf(id)};
        int count = 0;
        db.beginTransaction();
        try {
            for (Field f : model.toMany) {
                Model child = model(db, elementType(f));
                count += db.delete(child.table, model.foreignKey() + " = ?", args);
            }
            count += db.delete(model.table, "id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** conditions as in where(); no conditions deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        Model model = model(db, modelClass);
        return db.delete(model.table, whereClause(conditions), whereArgs(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        for (T item : collection) {
            model(db, item.getClass());
        }
        db.beginTransaction();
        try {
            for (T item : collection) {
                item.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- instance

    /** Inserts this model as a new row and sets its id field; links the saved models it lists. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        Model model = model(db, getClass());
        // Each call inserts a new row, even for a model that was already saved, whereas the
        // library's save() on a saved model updates its row.
        long rowId = db.insert(model.table, null, model.values(this, false));
        if (rowId == -1) {
            return false;
        }
        model.setId(this, rowId);
        linkChildren(db, model, this, rowId, false);
        return true;
    }

    /**
     * Writes to row id only the fields whose value differs from that of a model made with the
     * no-argument constructor, so a fresh model with a few setters called updates just those.
     */
    public int update(long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        Model model = model(db, getClass());
        ContentValues values = model.values(this, true);
        int count = values.size() == 0 ? 0
                : db.update(model.table, values, "id = ?", new String[]{String.valueOf(id)});
        linkChildren(db, model, this, id, true);
        return count;
    }

    // ---------------------------------------------------------------- internals

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy,
                             boolean isEager) {
        SQLiteDatabase db = LitePal.getDatabase();
        Model model = model(db, modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(model.table, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T item = modelClass.cast(newInstance(modelClass));
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                model.setId(item, id);
                for (Field f : model.columns) {
                    readColumn(cursor, cursor.getColumnIndexOrThrow(column(f)), item, f);
                }
                if (isEager) {
                    for (Field f : model.toOne) {
                        int index = cursor.getColumnIndexOrThrow(model(db, f.getType()).foreignKey());
                        if (!cursor.isNull(index)) {
                            set(f, item, find(f.getType(), cursor.getLong(index), false));
                        }
                    }
                    for (Field f : model.toMany) {
                        set(f, item, query(elementType(f), model.foreignKey() + " = ?",
                                new String[]{String.valueOf(id)}, "id", false));
                    }
                }
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /** Points the saved models in item's one-to-many lists at row id. */
    private static void linkChildren(SQLiteDatabase db, Model model, Object item, long id,
                                     boolean onlyChanged) {
        for (Field f : model.toMany) {
            Collection<?> children = (Collection<?>) get(f, item);
            if (children == null || (onlyChanged && children.equals(get(f, model.defaults)))) {
                continue;
            }
            Model child = model(db, elementType(f));
            ContentValues values = new ContentValues();
            values.put(model.foreignKey(), id);
            for (Object c : children) {
                long childId = child.getId(c);
                if (childId > 0) {
                    db.update(child.table, values, "id = ?", new String[]{String.valueOf(childId)});
                }
            }
        }
    }

    /** Models whose tables exist; read without a lock so work inside a transaction never waits. */
    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Model> CREATING = new HashMap<>();

    /**
     * The model's description. Its table, the link columns it needs and the tables of the models
     * it links to exist afterwards.
     */
    private static Model model(SQLiteDatabase db, Class<?> modelClass) {
        Model model = MODELS.get(modelClass);
        if (model != null) {
            return model;
        }
        synchronized (DataSupport.class) {
            model = MODELS.get(modelClass);
            if (model == null) {
                model = CREATING.get(modelClass);
            }
            if (model != null) {
                return model;
            }
            // Models made while making this one are published together with it.
            boolean outermost = CREATING.isEmpty();
            model = new Model(modelClass);
            CREATING.put(modelClass, model);
            try {
                // Tables are created here the first time a class is used, and columns for new
                // fields are added with ALTER TABLE. The library instead builds its tables from
                // the classes listed in litepal.xml when the database is opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + model.table
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
                for (Field f : model.columns) {
                    addColumn(db, model.table, column(f), sqlType(f));
                }
                for (Field f : model.toOne) {
                    addColumn(db, model.table, model(db, f.getType()).foreignKey(), "INTEGER");
                }
                for (Field f : model.toMany) {
                    addColumn(db, model(db, elementType(f)).table, model.foreignKey(), "INTEGER");
                }
                if (outermost) {
                    MODELS.putAll(CREATING);
                }
            } finally {
                if (outermost) {
                    CREATING.clear();
                }
            }
            return model;
        }
    }

    private static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int name = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(name))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    private static boolean isModel(Class<?> type) {
        return DataSupport.class.isAssignableFrom(type);
    }

    private static Class<?> elementType(Field f) {
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private static boolean isStringList(Field f) {
        return Collection.class.isAssignableFrom(f.getType()) && elementType(f) == String.class;
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || isStringList(f)) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static boolean isBasic(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class;
    }

    private static void putValue(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof Collection) {
            // A List<String> is stored as JSON array text in the model's own column, where the
            // library keeps such collections in a separate table.
            values.put(key, new JSONArray((Collection<?>) v).toString());
        } else {
            values.put(key, v.toString());
        }
    }

    private static void readColumn(Cursor c, int i, Object item, Field f) {
        if (c.isNull(i)) {
            if (!f.getType().isPrimitive()) {
                set(f, item, null);
            }
            return;
        }
        Class<?> t = f.getType();
        Object v;
        if (t == int.class || t == Integer.class) {
            v = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            v = s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == String.class) {
            v = c.getString(i);
        } else {
            List<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(c.getString(i));
                for (int k = 0; k < array.length(); k++) {
                    list.add(array.isNull(k) ? null : array.getString(k));
                }
            } catch (JSONException e) {
                throw new IllegalStateException("Bad list in column " + column(f), e);
            }
            v = list;
        }
        set(f, item, v);
    }

    private static Object newInstance(Class<?> modelClass) {
        try {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object get(Field f, Object item) {
        try {
            return f.get(item);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object item, Object value) {
        try {
            f.set(item, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What reflection finds in a model class. */
    private static final class Model {
        final String table;
        Field idField;
        final List<Field> columns = new ArrayList<>();
        final List<Field> toOne = new ArrayList<>();
        final List<Field> toMany = new ArrayList<>();
        final Object defaults;

        Model(Class<?> modelClass) {
            table = tableName(modelClass);
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (f.getName().equalsIgnoreCase("id") && idField == null) {
                        idField = f;
                    } else if (isBasic(t) || isStringList(f)) {
                        columns.add(f);
                    } else if (isModel(t)) {
                        toOne.add(f);
                    } else if (Collection.class.isAssignableFrom(t) && elementType(f) != null
                            && isModel(elementType(f))) {
                        toMany.add(f);
                    }
                }
            }
            if (idField == null) {
                // This stub refuses a model class that has no field named id. The library needs no
                // such field because it keeps a saved row's id in its own base field.
                throw new IllegalStateException(modelClass.getName() + " needs an id field");
            }
            defaults = newInstance(modelClass);
        }

        String foreignKey() {
            return table + "_id";
        }

        long getId(Object item) {
            return ((Number) get(idField, item)).longValue();
        }

        void setId(Object item, long id) {
            Class<?> t = idField.getType();
            set(idField, item, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
        }

        /** Column values of item; with onlyChanged, only those that differ from the defaults. */
        ContentValues values(Object item, boolean onlyChanged) {
            ContentValues values = new ContentValues();
            for (Field f : columns) {
                Object v = get(f, item);
                Object d = get(f, defaults);
                if (onlyChanged && (v == null ? d == null : v.equals(d))) {
                    continue;
                }
                putValue(values, column(f), v);
            }
            for (Field f : toOne) {
                Object other = get(f, item);
                Model otherModel = MODELS.get(f.getType());
                String key = otherModel.foreignKey();
                long otherId = other == null ? 0 : otherModel.getId(other);
                if (otherId > 0) {
                    values.put(key, otherId);
                } else if (!onlyChanged) {
                    values.putNull(key);
                }
            }
            return values;
        }
    }
}

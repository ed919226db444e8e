/*
 * Wraps a single AppDatabaseHelper behind a process-wide instance. init builds or rebuilds the
 * helper, and every operation opens the writable database through it, so init must run first.
 * Table names and the key column come from DatabaseTools. insert and update report to an optional
 * listener whose success or failure list holds the one model.
 */
package com.solrodor.xueche.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's one database. Operations run at once on the calling thread and call their listener
 * before they return.
 */
public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private AppDatabaseHelper helper;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closing the old helper before replacing it keeps a second init from leaving the earlier
     * database open.
     */
    public void init(Context context, String name, int version, List<Class<?>> models) {
        if (helper != null) {
            helper.close();
        }
        helper = new AppDatabaseHelper(context, name, null, version, models);
    }

    /**
     * Throws NullPointerException until init has set helper.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** Every row of the table; null when it has none. */
    public <T extends BaseModel> List<T> select(Class<T> claz) {
        try (Cursor cursor = db().query(DatabaseTools.getTableName(claz), null, null, null, null, null, BaseModel.ROWID)) {
            // A throwaway instance, made through the no-argument constructor, turns the cursor
            // into models. A class without an accessible one ends as IllegalStateException.
            return claz.newInstance().getModels(cursor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends BaseModel> void insert(Class<T> claz, T model, DBOperateAsyncListener listener) {
        long rowId = -1;
        try {
            // SQLiteDatabase.insert returns -1 on failure, so -1 also marks a reflection failure.
            // The new row id is written back to the model only on success.
            rowId = db().insert(DatabaseTools.getTableName(claz), null, model.getContentValues());
        } catch (IllegalAccessException e) {
            rowId = -1;
        }
        if (rowId != -1) {
            model.setRowId(rowId);
        }
        report(DatabaseOptionType.INSERT, claz, model, rowId != -1, listener);
    }

    /** Updates the row whose unique column holds the model's value. */
    public <T extends BaseModel> void update(Class<T> claz, T model, DBOperateAsyncListener listener) {
        int count = 0;
        try {
            // The key is the first unique column, or else the generated id, as uniqueField picks
            // it.
            Field key = uniqueField(claz);
            key.setAccessible(true);
            ContentValues values = model.getContentValues();
            String column = key.getAnnotation(DatabaseField.class).columnName();
            // The key value is bound as its string form, so a long 42 matches "42". Success means
            // at least one row changed.
            count = db().update(DatabaseTools.getTableName(claz), values, column + " = ?",
                    new String[] {String.valueOf(key.get(model))});
        } catch (IllegalAccessException e) {
            count = 0;
        }
        report(DatabaseOptionType.UPDATE, claz, model, count > 0, listener);
    }

    public <T extends BaseModel> int delete(Class<T> claz, String whereClause, String[] whereArgs) {
        return db().delete(DatabaseTools.getTableName(claz), whereClause, whereArgs);
    }

    /**
     * Unique columns win over the generated id, so a model with both is matched on its unique
     * column.
     */
    private static Field uniqueField(Class<?> claz) {
        for (Field field : DatabaseTools.getFields(claz)) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            if (column.unique()) {
                return field;
            }
        }
        for (Field field : DatabaseTools.getFields(claz)) {
            if (field.getAnnotation(DatabaseField.class).generatedId()) {
                return field;
            }
        }
        throw new IllegalArgumentException(claz + " has no unique column");
    }

    private static <T extends BaseModel> void report(DatabaseOptionType type, Class<T> claz, T model, boolean ok,
            DBOperateAsyncListener listener) {
        if (listener == null) {
            return;
        }
        // On success the model goes in the first list and null in the second; on failure the two
        // are swapped.
        List<T> one = new ArrayList<>(Collections.singletonList(model));
        listener.onPostExecute(type, claz, ok ? one : null, ok ? null : one);
    }
}

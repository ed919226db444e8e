/*
 * Derives the SQLite schema from model classes by reflection. getFields collects annotated fields
 * up the class chain, and columnType and columnDefinition turn each field into a column clause.
 * onCreate issues CREATE TABLE plus CREATE INDEX, and onUpgrade adds later columns with ALTER
 * TABLE.
 */
package com.solrodor.xueche.library.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One table per model class, named after the class, one column per DatabaseField.
 */
public class DatabaseTools {

    public static String getTableName(Class<?> claz) {
        // The simple class name, without its package, becomes the table name, so a.User and b.User
        // both map to table User.
        return claz.getSimpleName();
    }

    /** The annotated fields of claz and its superclasses. */
    static List<Field> getFields(Class<?> claz) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields are gathered before superclass fields, so columns are created in that
        // order.
        for (Class<?> c = claz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField column = field.getAnnotation(DatabaseField.class);
                if (column != null && !column.columnName().isEmpty()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == long.class || type == int.class || type == short.class || type == byte.class
                || type == boolean.class || type == char.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        // Anything else is TEXT, including boxed types: a Long field gets TEXT, while a long gets
        // INTEGER.
        return "TEXT";
    }

    private static String columnDefinition(Field field) {
        DatabaseField column = field.getAnnotation(DatabaseField.class);
        // A generated id ignores the field's type and its canBeNull and unique flags.
        if (column.generatedId()) {
            return column.columnName() + " INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        // For example, a String field named name with canBeNull false and unique true yields "name
        // TEXT NOT NULL UNIQUE".
        return column.columnName() + " " + columnType(field.getType())
                + (column.canBeNull() ? "" : " NOT NULL") + (column.unique() ? " UNIQUE" : "");
    }

    public static void onCreate(SQLiteDatabase db, Class<?> claz) {
        String table = getTableName(claz);
        // IF NOT EXISTS leaves an existing table, and its columns, untouched.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        List<Field> fields = getFields(claz);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columnDefinition(fields.get(i)));
        }
        db.execSQL(sql.append(")").toString());
        for (Field field : fields) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            // Each index is named table_column. The generated id column is skipped because it is
            // already the primary key.
            if (column.index() && !column.generatedId()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_" + column.columnName() + " ON " + table
                        + " (" + column.columnName() + ")");
            }
        }
    }

    /** Adds the columns the model has gained since the table was made; the rows stay. */
    public static void onUpgrade(SQLiteDatabase db, String dbName, Context context, Class<?> claz) {
        String table = getTableName(claz);
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        // No columns means the table does not exist, so nothing is added here and onCreate has to
        // make it.
        if (existing.isEmpty()) {
            return;
        }
        for (Field field : getFields(claz)) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            // Unique and generated columns are skipped because SQLite's ADD COLUMN cannot add
            // UNIQUE or PRIMARY KEY. Added columns carry no NOT NULL, and existing rows hold NULL
            // in them.
            if (!existing.contains(column.columnName()) && !column.generatedId() && !column.unique()) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.columnName() + " " + columnType(field.getType()));
            }
        }
    }
}

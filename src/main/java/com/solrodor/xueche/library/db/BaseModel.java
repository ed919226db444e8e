/*
 * Maps subclass instances to and from SQLite rows by reflection. Fields carrying @DatabaseField
 * are written into ContentValues and read back from a Cursor by their column names, with
 * primitives and String stored directly and every other type stored as Gson JSON. Both directions
 * walk the same class chain from the runtime class up to BaseModel, so annotated fields of
 * intermediate superclasses take part too. The _id row id is skipped when writing but filled in
 * when reading.
 */
package com.solrodor.xueche.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel implements Serializable {
    private static final long serialVersionUID = -1369952229466292190L;
    public static final String ROWID = "_id";
    /**
     * Declared here so that every subclass inherits the _id column; both methods below reach it by
     * walking up to BaseModel.
     */
    @DatabaseField(columnName = ROWID, generatedId = true)
    private long rowId;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Builds insert or update values from every annotated field except _id. Primitives and String
     * are put as their boxed types. char is stored as its code (for example 'A' becomes 65). Any
     * other type goes through Gson's toJson.
     */
    public final ContentValues getContentValues() throws IllegalArgumentException, IllegalAccessException {
        ContentValues contentValues = new ContentValues();
        Field[] fields;
        Field field;
        DatabaseField con;
        String columnName;
        Class<?> fieldType;
        Class<?> superClass = getClass();
        // Stops at Object, so fields from every class between the runtime type and BaseModel are
        // included, with subclass fields visited first.
        while (superClass != Object.class) {
            fields = superClass.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (int i = 0, len = fields.length; i < len; i++) {
                    field = fields[i];
                    if (field == null) {
                        continue;
                    }

                    con = field.getAnnotation(DatabaseField.class);
                    if (con == null) {
                        continue;
                    }

                    columnName = con.columnName();
                    // A field with an empty column name is ignored, and _id is excluded, so the
                    // row id never appears in the returned values.
                    if (TextUtils.isEmpty(columnName) || ROWID.equals(columnName)) {
                        continue;
                    }

                    // Needed because annotated fields such as rowId are private; without it,
                    // field.get throws IllegalAccessException.
                    field.setAccessible(true);

                    fieldType = field.getType();
                    if (fieldType == long.class) {
                        contentValues.put(columnName, (Long) field.get(this));
                    } else if (fieldType == int.class) {
                        contentValues.put(columnName, (Integer) field.get(this));
                    } else if (fieldType == short.class) {
                        contentValues.put(columnName, (Short) field.get(this));
                    } else if (fieldType == byte.class) {
                        contentValues.put(columnName, (Byte) field.get(this));
                    } else if (fieldType == float.class) {
                        contentValues.put(columnName, (Float) field.get(this));
                    } else if (fieldType == double.class) {
                        contentValues.put(columnName, (Double) field.get(this));
                    } else if (fieldType == String.class) {
                        contentValues.put(columnName, (String) field.get(this));
                    } else if (fieldType == char.class) {
                        contentValues.put(columnName, Integer.valueOf(((Character) field.get(this)).charValue()));
                    } else if (fieldType == boolean.class) {
                        contentValues.put(columnName, (Boolean) field.get(this));
                    } else {
                        // Gson turns a null field into the text "null", so the column stores that
                        // string rather than SQL NULL.
                        contentValues.put(columnName, new Gson().toJson(field.get(this)));
                    }
                }
            }

            superClass = superClass.getSuperclass();
        }

        return contentValues;
    }

    /**
     * 从游标读取模型列表
     */
    public final <T extends BaseModel> List<T> getModels(Cursor cursor) throws JsonSyntaxException,
            IllegalArgumentException, IllegalAccessException, InstantiationException {
        List<T> models = null;
        // With a null or empty cursor the result is null, not an empty list, so callers must check
        // for null.
        if (cursor != null && cursor.getCount() > 0) {
            models = new ArrayList<T>();
            @SuppressWarnings("unchecked")
            T model;
            Class<?> claz;
            Class<?> superClass;
            Field[] fields;
            Field field;
            DatabaseField con;
            String columnName;
            int columnIndex;
            Class<?> fieldType;
            String jsonValue;
            Object obj;
            // moveToNext starts from the cursor's current position. A fresh cursor sits before the
            // first row, so every row is read, but a cursor that has already moved skips the rows
            // before it.
            while (cursor.moveToNext()) {
                claz = this.getClass();
                // The instance has the runtime type of this model and needs an accessible
                // no-argument constructor. Because of the unchecked cast, a caller expecting a
                // different T only gets a ClassCastException when it uses the list.
                model = (T) claz.newInstance();
                models.add(model);

                superClass = claz;
                while (superClass != Object.class) {
                    fields = superClass.getDeclaredFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0, len = fields.length; i < len; i++) {
                            field = fields[i];
                            if (field == null) {
                                continue;
                            }

                            con = field.getAnnotation(DatabaseField.class);
                            if (con == null) {
                                continue;
                            }

                            columnName = con.columnName();
                            // Unlike the write path, _id is not skipped, so rowId receives the
                            // database row id.
                            if (TextUtils.isEmpty(columnName)) {
                                continue;
                            }

                            field.setAccessible(true);

                            // getColumnIndex returns -1 for a column the cursor lacks, so the
                            // query must select every annotated column, _id included.
                            columnIndex = cursor.getColumnIndex(columnName);
                            fieldType = field.getType();
                            if (fieldType == long.class) {
                                field.set(model, cursor.getLong(columnIndex));
                            } else if (fieldType == int.class) {
                                field.set(model, cursor.getInt(columnIndex));
                            } else if (fieldType == short.class) {
                                field.set(model, cursor.getShort(columnIndex));
                            } else if (fieldType == byte.class) {
                                obj = Byte.valueOf((byte) cursor.getInt(columnIndex));
                                field.set(model, obj);
                            } else if (fieldType == float.class) {
                                field.set(model, cursor.getFloat(columnIndex));
                            } else if (fieldType == double.class) {
                                field.set(model, cursor.getDouble(columnIndex));
                            } else if (fieldType == String.class) {
                                field.set(model, cursor.getString(columnIndex));
                            } else if (fieldType == char.class) {
                                // Byte and char are read as ints and narrowed, the reverse of the
                                // write path: a stored 65 becomes 'A', and any written byte value
                                // round-trips unchanged.
                                obj = Character.valueOf((char) cursor.getInt(columnIndex));
                                field.set(model, obj);
                            } else if (fieldType == boolean.class) {
                                // Any positive int counts as true; the write path stores a
                                // Boolean, so 1 reads as true and 0 as false.
                                obj = Boolean.valueOf((cursor.getInt(columnIndex) > 0));
                                field.set(model, obj);
                            } else {
                                // The stored string and the field's declared type go to Gson's fromJson,
                                // the counterpart of the write path.
                                jsonValue = cursor.getString(columnIndex);
                                // Only the raw declared class reaches Gson, so a generic field's
                                // type arguments are not passed to it; a stored "null" yields a
                                // null field.
                                obj = new Gson().fromJson(jsonValue, fieldType);
                                field.set(model, obj);
                            }
                        }
                    }
                    superClass = superClass.getSuperclass();
                }
            }
        }
        return models;
    }
}

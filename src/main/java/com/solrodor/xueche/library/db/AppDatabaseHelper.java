/*
 * Opens the app's SQLite database and runs DatabaseTools' create step for each listed model class,
 * with an upgrade step per class on version increases. A version downgrade deletes the whole
 * database file instead of migrating.
 */
package com.solrodor.xueche.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private List<Class<?>> models;
    private Context context;
    private String dbName;
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, List<Class<?>> models)
    {
        super(context, name, factory, version);
        this.context = context;
        this.dbName = name;
        this.models = models;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null or empty model list makes creation a no-op.
        if(models != null && models.size() > 0)
        {
            for (Class<?> aClass : models) {
                DatabaseTools.onCreate(db, aClass);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if(newVersion > oldVersion)
        {
            if(models != null && models.size() > 0)
            {
                for (Class<?> aClass : models) {
                    DatabaseTools.onUpgrade(db, dbName, context, aClass);
                }
            }
            // After every class's upgrade step, the create step runs again for all classes, so it
            // runs against upgraded as well as new databases.
            onCreate(db);
        } else if(newVersion < oldVersion) {
            if(context != null && !TextUtils.isEmpty(dbName))
            {
                context.deleteDatabase(dbName);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deleting by name needs both values. With a null or empty name, which is
        // SQLiteOpenHelper's in-memory case, nothing is deleted and the downgrade keeps existing
        // data.
        if(context != null && !TextUtils.isEmpty(dbName))
        {
            context.deleteDatabase(dbName);
        }
    }
}

/*
 * Stand-in for the ActiveAndroid ORM, which no registry serves: the members this app calls,
 * over one Android SQLiteDatabase.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Opens the app's database, closing one opened before. Tables are made when their Model
     * class is first used.
     */
    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        // ActiveAndroid itself reads its manifest settings and builds every model's table at this
        // point.
        database = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}

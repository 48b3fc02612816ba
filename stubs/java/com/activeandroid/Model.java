/*
 * Stand-in for ActiveAndroid's Model: a row of the table that the subclass's @Table names, with
 * an Id primary key and a TEXT column for each @Column field. This app's columns are all Strings.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /**
     * The row this object was saved to or read from; null for a new object.
     */
    private Long id;

    /**
     * Inserts a new row, or updates the row this object came from.
     */
    public final void save() {
        // ActiveAndroid's save returns the row id, but this one returns nothing and throws through
        // insertOrThrow when the insert fails.
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        String table = createTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = database.insertOrThrow(table, null, values);
        } else {
            database.update(table, values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Makes the table of this class if it doesn't exist yet, and gives its name.
     */
    public static String createTable(Class<? extends Model> type) {
        // Here a table is made on first use, not all at once when the database opens as in
        // ActiveAndroid, and every column is TEXT.
        String table = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
        return table;
    }

    /**
     * Every row of the cursor as an object of this class.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<? extends Model> type, Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Model row = type.getDeclaredConstructor().newInstance();
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }
}

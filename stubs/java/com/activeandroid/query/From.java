/*
 * Stand-in for ActiveAndroid's From: the table and where clause of a Select or a Delete. The
 * clause is kept as the caller wrote it and its values are bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] whereArgs;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        whereArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            whereArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /**
     * A Select gives every matching row, in a list the caller may change. A Delete removes them
     * and gives null.
     */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /**
     * The first matching row of a Select, or null when none matches.
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        String table = Model.createTable(type);
        if (delete) {
            ActiveAndroid.getDatabase().delete(table, where, whereArgs);
            return null;
        }
        // Rows come back in Id order, whereas ActiveAndroid adds an ORDER BY only when asked.
        return Model.load(type, ActiveAndroid.getDatabase().query(table, null, where, whereArgs, null, null, "Id", limit));
    }
}

/*
 * Stores named response strings as ResponsesTable rows through ActiveAndroid and reads them back
 * by name or all at once. Saving always inserts a new row, so callers that keep one row per name
 * delete the old one first.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ResponsesDAO {

    /**
     * Inserts a row; any existing row with this name stays.
     */
    public void save(String name, String response, String url) {
        ResponsesTable responsesTable = new ResponsesTable();
        responsesTable.setResponsesTable(name, response, url);
        responsesTable.save();
    }

    public void save(String name, String response) {
        ResponsesTable responsesTable = new ResponsesTable();
        responsesTable.setResponsesTable(name, response);
        responsesTable.save();
    }

    /**
     * Copies each item's fields into a fresh row and saves all of them in one transaction.
     */
    public void bulkInsert(List<ResponsesTable> items) {
        //perform bulk insertion
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < items.size(); i++) {

                ResponsesTable item = new ResponsesTable();
                item.name = items.get(i).name;
                item.response = items.get(i).response;
                item.url = items.get(i).url;
                item.save();
            }
            // If any save throws, this line is skipped and endTransaction rolls the inserts back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(ResponsesTable.class).execute();
    }

    public void deleteItem(String name) {
        new Delete().from(ResponsesTable.class).where("Name = ?", name).execute();
    }

    public ResponsesTable getItem(String name) {
        // Returns the first row with this name, or null when none exists.
        return new Select().from(ResponsesTable.class).where("Name = ?", name).executeSingle();
    }

    public List<ResponsesTable> getAll() {
        return new Select().from(ResponsesTable.class).execute();
    }
}

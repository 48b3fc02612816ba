/*
 * Maps a row of the ResponsesInfo table, which holds a name, the raw response text and a url, as
 * an ActiveAndroid model.
 */
package com.calroro.w10launcher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ResponsesInfo")
public class ResponsesTable extends Model {
    @Column(name = "Name")
    public String name;

    @Column(name = "Response")
    public String response;

    @Column(name = "Url")
    public String url;

    public void setResponsesTable(String name, String response, String url) {
        this.name = name;
        this.response = response;
        this.url = url;
    }

    /**
     * Leaves url as it was, which is null on a new object.
     */
    public void setResponsesTable(String name, String response) {
        this.name = name;
        this.response = response;
    }

}

/*
 * One grid entry, holding the name its cell shows.
 */
package com.calroro.w10launcher.model;

public class AppThemeOrLockScreen {

    public String name;

    public AppThemeOrLockScreen(String name) {
        this.name = name;
    }

}

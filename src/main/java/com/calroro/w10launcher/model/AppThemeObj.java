/*
 * A wrapper whose appThems field matches the array key of the cached themes JSON.
 */
package com.calroro.w10launcher.model;

import java.util.ArrayList;

public class AppThemeObj {

    /**
     * Stays null until assigned, since the constructor never initializes it.
     */
    public ArrayList<AppThemeOrLockScreen> appThems;

    public AppThemeObj() {
    }

}

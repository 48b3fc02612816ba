/*
 * Plain data holder for a list of AppThemeOrLockScreen entries.
 */
package com.calroro.w10launcher.model.weather;

import com.calroro.w10launcher.model.AppThemeOrLockScreen;

import java.util.ArrayList;

public class LiveWallpaperObj {

    /**
     * Null until assigned, because the constructor leaves it unset.
     */
    public ArrayList<AppThemeOrLockScreen> LiveWallpaper;

    public LiveWallpaperObj() {
    }

}

/*
 * Static helpers: a network check, and a count of minutes since a stored timestamp.
 */
package com.calroro.w10launcher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as offline
        // here.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whole minutes from a "yyyy-MM-dd HH:mm:ss" date until now. A date that can't be read
     * gives 0.
     */
    public static long calculateTimeDifference(String date) {
        try {
            // The format is built on each call and parsed in the device's default time zone, so
            // the stored text must have been written in that zone.
            Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            // Integer division drops the remainder: a date 90 seconds ago gives 1, and a date in
            // the future gives a negative count.
            return (System.currentTimeMillis() - then.getTime()) / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

/*
 * Shows a two-column grid of either app themes or launcher apps, chosen by the "activity_name"
 * intent extra. The list comes from a JSON string kept in the local responses table when one
 * exists, and otherwise from Firebase Remote Config. A successful fetch stores a timestamp in
 * shared preferences, and a cached list whose timestamp is past the age threshold triggers a new
 * fetch. Every accepted parse replaces the appThems list that the adapter displays, rewrites the
 * cached row and refreshes the grid.
 */
package com.calroro.w10launcher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.calroro.w10launcher.DB.ResponsesDAO;
import com.calroro.w10launcher.DB.ResponsesTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.adapters.RecyclerViewAdapter;
import com.calroro.w10launcher.model.AppThemeObj;
import com.calroro.w10launcher.model.AppThemeOrLockScreen;
import com.calroro.w10launcher.model.ComputerLauncherAppsObj;
import com.calroro.w10launcher.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ThemeOrLockScreenActivity extends AppCompatActivity {
    private RecyclerViewAdapter adapter;
    private ProgressDialog pd_progressDialog;
    private ResponsesDAO responsesInfoDao;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private List<ResponsesTable> responsesInfo;
    /**
     * The adapter is given this same list, so entries changed here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<AppThemeOrLockScreen> appThems = new ArrayList<>();
    CollapsingToolbarLayout collapsingToolbar;
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);

        // Shown only while a Remote Config fetch is running.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        responsesInfoDao = new ResponsesDAO();
        // Must be non-null before addAppsAndGamesSection runs, because that method clears and
        // reloads it.
        responsesInfo = responsesInfoDao.getAll();

        //********MY PREFERENCES********
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.editor = sharedPreferences.edit();

        Intent i = getIntent();
        final String activity_name = i.getStringExtra("activity_name");

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 down to minus the scroll range. With a range of 300, an
                // offset of -300 means fully collapsed and the app name is shown. A later offset
                // such as -200 puts back the blank title once, because isShow stops the title from
                // being reset on every callback.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.large_margin);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(this, appThems, activity_name);
        recyclerView.setAdapter(adapter);

        //firebase
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These defaults apply until a fetch is activated, so getString has values before the
        // first successful fetch.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Offline, nothing is loaded, not even the cached list, so the grid stays empty and only
        // the toast appears.
        if (Util.isOnline(this)) {
            addAppsAndGamesSection(activity_name);
        } else {
            Toast toast = Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    /**
     * Reloads all cached rows and notes which of the two known names is present. It then picks the
     * remote URL, cache name and preference date key for this screen. An activity_name other than
     * the two cases loads nothing.
     */
    private void addAppsAndGamesSection(String activity_name) {
        responsesInfo.clear();
        responsesInfo = responsesInfoDao.getAll();
        boolean isThemeResponseExist = false, isCSAppsResponseExist = false;
        for (int i = 0; i < responsesInfo.size(); i++) {
            if (responsesInfo.get(i).name.equals("appThems")) {
                isThemeResponseExist = true;
            } else if (responsesInfo.get(i).name.equals("AppsCSApps")){
                isCSAppsResponseExist = true;
            }
        }
        switch (activity_name) {
            case "theme_activity":
                displayData(isThemeResponseExist, activity_name,
                        "http://api-host.example/api/AppThemes/getAppsThemesNew.php", "appThems", "theme_date");
                break;
            case "computer.launcher_apps_activity":
                displayData(isCSAppsResponseExist, activity_name,
                        "http://api-host.example/api/AppCSApps/getCSApps.php", "AppsCSApps", "cs_apps_date");
                break;
        }
    }

    /**
     * Shows the cached response at once when it exists, and otherwise fetches. When both a cached
     * row and a saved date exist, a result above 30 from calculateTimeDifference triggers a second
     * fetch after the cache is shown: 31 refetches, 30 does not. Without a cached row only one
     * fetch runs, because the age check also requires isResponseExist.
     */
    public void displayData(boolean isResponseExist, String activity_name, String url, String name, String date) {
        if (isResponseExist) {
            //retrieving local storage data
            ResponsesTable cachedResponse = responsesInfoDao.getItem(name);
            // Parsing the cached string also deletes and re-saves its row with the same text and
            // the url given here.
            parseAppThemesResponse(cachedResponse.response, activity_name, url);
        } else {
            //fetching data from FireBase
            fetchResponse(activity_name);
        }
        if (!sharedPreferences.getString(date, "").equals("") && isResponseExist) {
            if (Util.calculateTimeDifference(sharedPreferences.getString(date, "")) > 30)
                fetchResponse(activity_name);
        }
    }

    /**
     * Turns the JSON into the shown list, and for themes puts a "Default" entry before the parsed
     * themes. A list that parses also replaces the cached row under its name, so the cache holds
     * the last accepted response.
     */
    private void parseAppThemesResponse(String response, String activity_name, String url) {
        Gson gson = new Gson();
        try {
            switch (activity_name) {
                case "theme_activity":
                    AppThemeObj appThemeObj = gson.fromJson(response, AppThemeObj.class);
                    // An empty reply, or one without the list, keeps the shown entries and the
                    // cached row.
                    if (appThemeObj == null || appThemeObj.appThems == null) break;
                    appThems.clear();
                    appThems.add(new AppThemeOrLockScreen("Default"));
                    appThems.addAll(appThemeObj.appThems);
                    responsesInfoDao.deleteItem("appThems");
                    responsesInfoDao.save("appThems", response, url);
                    break;
                case "computer.launcher_apps_activity":
                    ComputerLauncherAppsObj launcherAppsObj = gson.fromJson(response, ComputerLauncherAppsObj.class);
                    if (launcherAppsObj == null || launcherAppsObj.AppsCSApps == null) break;
                    appThems.clear();
                    appThems.addAll(launcherAppsObj.AppsCSApps);
                    responsesInfoDao.deleteItem("AppsCSApps");
                    responsesInfoDao.save("AppsCSApps", response, url);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the paused screen. The fetch callback
        // dismisses it again when it finishes.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    private void fetchResponse(final String activity_name) {
        // Remote Config serves values up to an hour old without contacting the server. Developer
        // mode sets this to zero, so each fetch goes to the server.
        long cacheExpiration = 3600; // 1 hour in seconds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        pd_progressDialog.show();
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Dismissed on success and on failure alike. On failure nothing else
                        // happens, and the shown list stays unchanged.
                        pd_progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            String response = null;
                            // The timestamp is saved under the same key that displayData reads for
                            // its age check. It is saved before parsing, so it is recorded even
                            // when the fetched string is then rejected.
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String strDate = sdf.format(c.getTime());
                            switch (activity_name) {
                                case "theme_activity":
                                    editor.putString("theme_date", strDate);
                                    editor.apply();
                                    response = mFirebaseRemoteConfig.getString("AppThemes");
                                    break;
                                case "computer.launcher_apps_activity":
                                    editor.putString("cs_apps_date", strDate);
                                    editor.apply();
                                    response = mFirebaseRemoteConfig.getString("AppCSApps");
                                    break;
                            }
                            // The url passed here is what the cached row stores for fetched
                            // responses.
                            parseAppThemesResponse(response, activity_name, "");
                        }
                    }
                });
    }
}

/*
 * Robolectric tests of ThemeOrLockScreenActivity's loading rules, driven through a Remote Config
 * folder, the ResponsesDAO cache and the theme_date and cs_apps_date preferences. Before each
 * test, the published AppThemes.json and AppCSApps.json go into a temporary folder named by
 * firebase.remoteconfig.dir, so a fetch succeeds unless a test clears that property. Screens are
 * created up to resume, which shows any cache at once; idling the main looper then lets a fetch
 * finish and replace the grid. grid lays the RecyclerView out at 1000 by 1000 pixels so that its
 * cells exist and can be read.
 */
package com.calroro.w10launcher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calroro.w10launcher.DB.ResponsesDAO;
import com.calroro.w10launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeOrLockScreenActivityTest {
    /**
     * The published themes value holds one entry, Aero, under the appThems key that AppThemeObj's
     * field matches.
     */
    private static final String THEMES = "{\"appThems\":[{\"name\":\"Aero\"}]}";
    /**
     * The published launcher apps value holds one entry, Notepad, under the AppsCSApps key.
     */
    private static final String APPS = "{\"AppsCSApps\":[{\"name\":\"Notepad\"}]}";

    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so
     * published files never carry over between tests.
     */
    @Rule
    public TemporaryFolder published = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the application's default preferences, the ones the activity writes its fetch
     * dates to.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * This reads and writes the same database as the activity's cache, so tests can seed it and
     * inspect it.
     */
    private final ResponsesDAO dao = new ResponsesDAO();

    @Before
    public void publish() throws Exception {
        // Each file name, without .json, is the Remote Config key that the fetch publishes:
        // AppThemes and AppCSApps.
        Files.write(new File(published.getRoot(), "AppThemes.json").toPath(), THEMES.getBytes());
        Files.write(new File(published.getRoot(), "AppCSApps.json").toPath(), APPS.getBytes());
        // Every fetch reads this property again, so clearing it later in a test makes that test's
        // fetch fail.
        System.setProperty("firebase.remoteconfig.dir", published.getRoot().getPath());
    }

    @After
    public void unpublish() {
        // The property is JVM-wide, so it is cleared to keep it from outliving the test.
        System.clearProperty("firebase.remoteconfig.dir");
    }

    @Test
    public void themesShowDefaultAndARecentCacheWithoutFetching() {
        // Five minutes is under the thirty-minute limit, so the cache counts as fresh.
        cacheThemes("{\"appThems\":[{\"name\":\"Cached\"}]}", 5);

        ThemeOrLockScreenActivity activity = create("theme_activity").get();
        // The theme screen puts Default ahead of the cached themes.
        assertEquals(Arrays.asList("Default", "Cached"), grid(activity));
        shadowOf(getMainLooper()).idle();

        // The grid is unchanged after idling, no dialog appeared and there is still one row, which
        // together show that no fetch ran.
        assertEquals(Arrays.asList("Default", "Cached"), grid(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void themesWithNoCacheAreFetchedAndCached() {
        // Nothing is cached, so the screen starts a fetch straight away.
        ThemeOrLockScreenActivity activity = create("theme_activity").get();
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("Default", "Aero"), grid(activity));
        assertEquals(1, dao.getAll().size());
        // The published JSON is stored unchanged under the appThems name.
        assertEquals(THEMES, dao.getItem("appThems").response);
        // theme_date is written in the yyyy-MM-dd HH:mm:ss form that Util.calculateTimeDifference
        // parses.
        assertTrue(preferences.getString("theme_date", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void launcherAppsAreFetchedAndCachedWithoutDefault() {
        ThemeOrLockScreenActivity activity = create("computer.launcher_apps_activity").get();
        shadowOf(getMainLooper()).idle();

        // The launcher apps screen adds no Default entry.
        assertEquals(Arrays.asList("Notepad"), grid(activity));
        assertEquals(APPS, dao.getItem("AppsCSApps").response);
        assertTrue(preferences.contains("cs_apps_date"));
        // Each screen keeps its own date key, so the apps screen leaves theme_date unset.
        assertFalse(preferences.contains("theme_date"));
    }

    @Test
    public void cacheOlderThanThirtyMinutesIsShownThenFetchedAgain() {
        // At 31 minutes the cache is stale, yet it is still shown while the fetch runs.
        cacheThemes("{\"appThems\":[{\"name\":\"Cached\"}]}", 31);

        ThemeOrLockScreenActivity activity = create("theme_activity").get();
        assertEquals(Arrays.asList("Default", "Cached"), grid(activity));
        shadowOf(getMainLooper()).idle();

        // After the fetch, Aero replaces Cached, and the single appThems row is overwritten rather
        // than joined by a second one.
        assertEquals(Arrays.asList("Default", "Aero"), grid(activity));
        assertEquals(THEMES, dao.getItem("appThems").response);
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void offlineShowsAToastAndLoadsNothing() {
        cacheThemes("{\"appThems\":[{\"name\":\"Cached\"}]}", 31);
        // With no active network, Util.isOnline returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ThemeOrLockScreenActivity activity = create("theme_activity").get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows nothing at all, neither the stale cache nor Default, and no
        // progress dialog opens.
        assertEquals(0, grid(activity).size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressDialogShowsWhileTheFetchRuns() {
        // Without idling, the fetch's completion is still queued on the main looper, so the dialog
        // stays up.
        create("theme_activity");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        shadowOf(getMainLooper()).idle();
        // Idling delivers the completion, which dismisses the dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedFetchChangesNothing() {
        // Without the folder property, every fetch fails, as it would with no server.
        System.clearProperty("firebase.remoteconfig.dir");

        ThemeOrLockScreenActivity activity = create("theme_activity").get();
        shadowOf(getMainLooper()).idle();

        // The dialog closes on failure too, and nothing is shown, cached or given a date.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(activity).size());
        assertEquals(0, dao.getAll().size());
        assertFalse(preferences.contains("theme_date"));
    }

    @Test
    public void titleShowsOnlyWhenTheBarIsCollapsed() {
        // visible() attaches the window, so the app bar is laid out and can report its collapse
        // offset.
        ThemeOrLockScreenActivity activity = create("theme_activity").visible().get();
        AppBarLayout appBar = activity.findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsingToolbar = activity.findViewById(R.id.collapsing_toolbar);

        // Passing false for animate collapses the bar immediately, so a single idle is enough for
        // the offset listener to run.
        appBar.setExpanded(false, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), collapsingToolbar.getTitle());

        appBar.setExpanded(true, false);
        shadowOf(getMainLooper()).idle();
        // Expanded, the title is a single space, which hides it while the header shows.
        assertEquals(" ", collapsingToolbar.getTitle());
    }

    @Test
    public void backClosesTheScreenWithTheLeftTransition() {
        ThemeOrLockScreenActivity activity = create("theme_activity").get();

        // Back finishes the activity and sets the left-slide pair as its pending transition.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(R.anim.anim_left_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Builds the screen with the given activity_name and runs it up to resume but not visible.
     * That is enough for the load and dialog that start when the screen is created.
     */
    private static ActivityController<ThemeOrLockScreenActivity> create(String activityName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeOrLockScreenActivity.class);
        intent.putExtra("activity_name", activityName);
        return Robolectric.buildActivity(ThemeOrLockScreenActivity.class, intent).create().start().resume();
    }

    /**
     * Seeds one appThems row and sets theme_date that many minutes back, in the format
     * calculateTimeDifference parses, so the screen judges the cache's age from it.
     */
    private void cacheThemes(String response, int minutesAgo) {
        dao.save("appThems", response, "");
        // The 1000L makes the product a long: 31 minutes gives 31 * 60 * 1000 = 1,860,000 ms.
        Date date = new Date(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the activity created next already sees the date.
        preferences.edit().putString("theme_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)).apply();
    }

    /**
     * The name in each grid cell, after laying the grid out.
     */
    private static List<String> grid(ThemeOrLockScreenActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // EXACTLY 1000 makes the grid 1000 pixels square, so it lays out only the cells that fit
        // in that area.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        recycler.measure(size, size);
        recycler.layout(0, 0, 1000, 1000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i)).getText().toString());
        }
        return names;
    }
}

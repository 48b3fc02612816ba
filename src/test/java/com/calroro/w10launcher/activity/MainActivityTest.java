/*
 * A Robolectric test that clicking each of MainActivity's two buttons starts
 * ThemeOrLockScreenActivity with the "activity_name" that screen expects. The intents are read
 * back from Robolectric's record instead of being launched.
 */
package com.calroro.w10launcher.activity;

import android.content.Intent;

import com.calroro.w10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.themes).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read gets the
        // launcher_apps click's intent, not the themes one again.
        Intent themes = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeOrLockScreenActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("theme_activity", themes.getStringExtra("activity_name"));

        main.findViewById(R.id.launcher_apps).performClick();
        Intent apps = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeOrLockScreenActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("computer.launcher_apps_activity", apps.getStringExtra("activity_name"));
    }
}

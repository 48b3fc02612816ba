/*
 * Resolves the app's launch intent to its activity class and builds that activity through
 * Robolectric. It then taps the button whose view id is named by -Dscreen and builds the activity
 * the tap started. Finally it prints that activity's class, its entry count and the text of each
 * cell on screen.
 */
package com.calroro.w10launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as a launcher would, and prints the grid that it shows. Not part
 * of the test run: the README starts it with -Dtest=Launch, and -Dscreen names the button to tap
 * ("themes" or "launcher_apps").
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage follows whichever activity the manifest declares as the
        // launcher. It gives null if there is none, and startActivity then throws
        // NullPointerException.
        Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = startActivity(launcherIntent);

        String screen = System.getProperty("screen", "themes");
        // getIdentifier returns 0 for an id name that does not exist; findViewById(0) then gives
        // null and performClick throws.
        main.findViewById(main.getResources().getIdentifier(screen, "id", main.getPackageName())).performClick();
        // getNextStartedActivity gives the intent the click asked to start; Robolectric does not
        // launch it, so it is built here.
        Activity next = startActivity(shadowOf(main).getNextStartedActivity());
        // Idling the main looper runs the work posted during setup, so the grid shows what the
        // screen loaded after starting.
        shadowOf(getMainLooper()).idle();

        RecyclerView grid = next.findViewById(R.id.recycler);
        // getItemCount counts every entry, while the loop below prints only the laid-out children,
        // which can be fewer.
        System.out.println(next.getLocalClassName() + " (" + screen + "): " + grid.getAdapter().getItemCount() + " cells");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i)).getText());
        }
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, then makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

/*
 * Main screen: it shows the main_activity layout. When openScreen is given a button from it, it
 * starts ThemeOrLockScreenActivity and passes that button's tag on as the "activity_name" extra.
 */
package com.calroro.w10launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calroro.w10launcher.R;

/**
 * The launcher screen: one button for themes and one for launcher apps.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    /**
     * Each button's tag is the "activity_name" that ThemeOrLockScreenActivity switches on.
     */
    public void openScreen(View button) {
        Intent intent = new Intent(this, ThemeOrLockScreenActivity.class);
        // The tag must be a String or null, since any other type makes this cast throw
        // ClassCastException.
        intent.putExtra("activity_name", (String) button.getTag());
        startActivity(intent);
    }
}

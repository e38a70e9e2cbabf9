package com.project.ft2application.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: sets the layout the subclass names and hides the system bars.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by a long press on the splash version text; read by the main screen for the rest of
     * the process.
     */
    protected static boolean isDevMode = false;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Immersive: bars shown by a swipe hide again by themselves. Dialogs copy this visibility.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

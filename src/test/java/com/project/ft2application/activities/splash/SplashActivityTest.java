/*
 * Covers three paths through the splash. A refused or interrupted location and Bluetooth
 * permission request ends in the explanation dialog. A long press on the version label turns on
 * dev mode, which the main screen shows as its status line.
 */
package com.project.ft2application.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.gatorade.GatoradeMainActivity;
import com.project.ft2application.storage.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    // a refused permission explains why and offers to ask again
    @Test
    public void refusedPermissionShowsExplanation() {
        // The permissions are denied up front, so the splash has to request them while it is set
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request the splash made during setup; its code and permission list are sent back
        // unchanged below.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // One result per requested permission, all of them denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.explanation_of_permissions), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void interruptedPermissionRequestShowsExplanation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The activity that the permission request started; answering it with RESULT_CANCELED and
        // no data stands for a request closed before any choice.
        Intent request = shadowOf(splash).getNextStartedActivity();

        shadowOf(splash).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Lets work posted to the main looper within the next 2 seconds run, so a delayed dialog
        // has been shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.explanation_of_permissions), shadowOf(dialog).getMessage().toString());
        // No further activity was started after the cancel, so the splash stays under the dialog.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // a long press on the version turns dev mode on; the main screen then shows the status line
    @Test
    public void longPressOnVersionShowsStatusLineOnMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Dev mode set here must outlive the splash, since a newly built main screen reads it.
        splash.findViewById(R.id.txtVersionApp).performLongClick();

        // The app type config has to be stored before the main screen is built.
        SharedPrefsHelper.getInstance().setAppTypeConfig("prod-gatorade@factory.test");
        GatoradeMainActivity main = Robolectric.buildActivity(GatoradeMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtDescProgress).getVisibility());
    }
}

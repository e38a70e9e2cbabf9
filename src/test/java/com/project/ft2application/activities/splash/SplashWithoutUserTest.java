package com.project.ft2application.activities.splash;

import static org.junit.Assert.assertTrue;

import com.project.ft2application.activities.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashWithoutUserTest {

    // nobody logged in: after the server's version check the splash opens the login screen
    @Test
    public void withoutStoredUserSplashOpensLogin() throws Exception {
        Host.install();

        Host.launch();
        Host.waitSeconds(3);

        assertTrue(Host.foreground() instanceof LoginActivity);
    }
}

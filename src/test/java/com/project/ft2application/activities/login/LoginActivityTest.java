package com.project.ft2application.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.rechargeable.RechargeableMainActivity;
import com.project.ft2application.storage.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    // an empty field is refused at once, before any request could be answered
    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("waterio-2020@factory.test");
        login.findViewById(R.id.btnLogin).performClick();

        TextView error = login.findViewById(R.id.txtLoginError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(error.getText().toString().isEmpty());
        assertFalse(login.isFinishing());
    }

    // a password the server refuses shows its error and stays on the login screen
    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("waterio-2020@factory.test");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        Host.waitSeconds(5);

        TextView error = login.findViewById(R.id.txtLoginError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(error.getText().toString().isEmpty());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(login.isFinishing());
    }

    // from the launcher, through the login and the splash, to the main screen of the type the e-mail names
    @Test
    public void loginOpensMainScreenOfTheEmailsType() {
        Host.launch();
        Host.waitSeconds(2);
        Activity login = Host.foreground();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);

        ((EditText) login.findViewById(R.id.edtEmail)).setText("waterio-2020@factory.test");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("rechargeable-ft2");
        login.findViewById(R.id.btnLogin).performClick();
        Host.waitSeconds(4);

        Activity main = Host.foreground();
        assertTrue(String.valueOf(main), main instanceof RechargeableMainActivity);
        // the way back through the splash loaded the factory limits of the logged-in user
        assertEquals(250, SharedPrefsHelper.getInstance().getMaxCalibration());
    }
}

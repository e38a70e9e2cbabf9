/*
 * Types a MAC one digit short on the main screen. It checks that the field keeps the text, the
 * pager stays on the first page and no MAC is stored.
 */
package com.project.ft2application.fragments.barcode_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.gatorade.GatoradeMainActivity;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeFragmentTest {

    // a typed MAC one digit short is refused: not stored, and the test page is not shown
    @Test
    public void macOfWrongLengthIsRefused() throws Exception {
        Host.install();
        SharedPrefsHelper.getInstance().setAppTypeConfig("prod-gatorade@factory.test");
        GatoradeMainActivity main = Robolectric.buildActivity(GatoradeMainActivity.class).setup().get();
        EditText mac = main.findViewById(R.id.edtMacAddress);
        // Appended one key at a time, as typing would be, so listeners on the field see each
        // change.
        for (char c : "0000A".toCharArray()) mac.getText().append(c);
        Host.waitSeconds(1);

        // The field starts with the prefilled vendor prefix, so five typed characters leave the
        // last group one digit short.
        assertEquals("94:DE:B8:00:00:A", mac.getText().toString());
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.viewPagerCapTest)).getCurrentItem());
        // The stored MAC stays empty because the short one is never saved.
        assertTrue(SharedPrefsModuleHelper.getInstance().getMacAddress().isEmpty());
    }
}

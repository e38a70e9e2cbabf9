/*
 * Checks that each wizard page of both app types has created its view once the main screen of that
 * type is set up. The app type config is stored before each screen is built, so the built screen
 * takes that type's pages.
 */
package com.project.ft2application.activities.main.base;

import static org.junit.Assert.assertNotNull;

import com.project.ft2application.activities.main.gatorade.GatoradeMainActivity;
import com.project.ft2application.activities.main.rechargeable.RechargeableMainActivity;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.storage.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the server that install returns is not needed here.
        Host.install();
    }

    // every wizard page of both app types inflates its layout
    @Test
    public void everyWizardPageOfBothTypesInflates() {
        assertPagesInflate("prod-gatorade@factory.test", GatoradeMainActivity.class);
        assertPagesInflate("waterio-2020@factory.test", RechargeableMainActivity.class);
    }

    private void assertPagesInflate(String appTypeConfig, Class<? extends BaseMainActivity> mainActivity) {
        SharedPrefsHelper.getInstance().setAppTypeConfig(appTypeConfig);
        BaseMainActivity main = Robolectric.buildActivity(mainActivity).setup().get();
        // setup() takes the activity through create, start and resume, so every page the view
        // model holds should have its view by now. getView() is null for a page whose view was
        // never created, and the page's class name becomes the failure message.
        for (BaseFragmentPage page : main.mViewModel.getPages()) {
            assertNotNull(page.getClass().getSimpleName(), page.getView());
        }
    }
}

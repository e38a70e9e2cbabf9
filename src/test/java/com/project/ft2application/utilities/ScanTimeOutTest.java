package com.project.ft2application.utilities;

import static org.junit.Assert.assertEquals;

import com.project.ft2application.enums.ProgressStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class ScanTimeOutTest {

    // no cap in reach: the scan times out after 60 s and the test goes back to the first page
    @Test
    public void noCapInReachTimesOut() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        bench.typeMac("0000A1");
        bench.tapPlay();

        assertEquals(ProgressStatus.ERROR, bench.runFor(70));
        assertEquals("TIME_OUT_SCAN", bench.errorKey());
        Host.waitSeconds(1);
        assertEquals(0, bench.page());
    }
}

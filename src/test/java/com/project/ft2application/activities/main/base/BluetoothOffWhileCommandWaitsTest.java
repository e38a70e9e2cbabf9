/*
 * Turns Bluetooth off while a command waits on a cap that never answers. The phone-limitation
 * error must end the run and still be the status and key ten seconds later, so a later end of the
 * waiting command does not replace it.
 */
package com.project.ft2application.activities.main.base;

import static org.junit.Assert.assertEquals;

import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.utilities.Bench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.cap.Cap;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.APP)
public class BluetoothOffWhileCommandWaitsTest {

    // Bluetooth turned off while a command waits for a cap that does not answer: the test stops with that error and keeps it
    @Test
    public void bluetoothOffKeepsItsErrorOverTheWaitingCommand() throws Exception {
        Bench bench = new Bench(Bench.GATORADE);
        // The cap is powered on with answers off, so the run can connect but gets no reply to its
        // commands.
        new Cap(Cap.Config.gatorade("94:DE:B8:00:00:A1").answers(false)).powerOn();
        bench.typeMac("0000A1");
        bench.tapPlay();
        // Stops early on CONNECT or an end status, and otherwise after 10 seconds.
        bench.runUntil(ProgressStatus.CONNECT, 10);

        bench.bluetoothOff();
        assertEquals(ProgressStatus.ERROR, bench.runFor(2));
        assertEquals("LIMITATION_PHONE_DEVICE", bench.errorKey());
        Host.waitSeconds(10);
        assertEquals(ProgressStatus.ERROR, bench.model.getStatusLiveData().getValue());
        assertEquals("LIMITATION_PHONE_DEVICE", bench.errorKey());
    }
}

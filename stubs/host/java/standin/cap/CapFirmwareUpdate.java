/*
 * Stand-in for the cap's firmware update side: the bootloader that takes a new firmware image over
 * BLE and starts it. Each cap (Cap) has the one of its chip: a Cypress cap (advert byte 29 below 3)
 * the bootloader's command packets (CapCypressBootloader), a Silab cap (3 and up) the OTA control
 * and data characteristics (CapSilabOta). Written from the SDK's update code (the Cypress host in
 * stubs/cypress, OtaHelperSilab, UtilsInstallBootloaderSilab), not from any cap firmware.
 *
 * The images the stand-in server holds carry their version as text: "version=" (an application)
 * or "bootloader=" (a bootloader), then the version, ended by a NUL. A cap that has started a new
 * image comes back (advertises and answers) with that version.
 */
package standin.cap;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

abstract class CapFirmwareUpdate {

    final Cap.Config mConfig;
    final Handler mHandler = new Handler(Looper.getMainLooper());

    CapFirmwareUpdate(Cap.Config config) {
        mConfig = config;
    }

    static CapFirmwareUpdate of(Cap.Config config) {
        return config.connectionVersion < 3 ? new CapCypressBootloader(config) : new CapSilabOta(config);
    }

    /** Offers the update services of the cap's present mode, ahead of the cap's own service. */
    abstract void offer(ShadowBluetoothGatt gatt);

    /** A write to a characteristic of the update services; its answers are posted. */
    abstract void onWrite(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic c, byte[] value);

    /** Whether the image holds an application or a bootloader. */
    static boolean holdsFirmware(byte[] image) {
        return text(image, "version=") != null || text(image, "bootloader=") != null;
    }

    /**
     * Starts what the image holds: a new application (its version) or a new bootloader. Returns
     * false, leaving the cap as it was, when the image holds neither.
     */
    boolean start(byte[] image) {
        String version = text(image, "version=");
        String boot = text(image, "bootloader=");
        if (version != null)
            mConfig.version = version;
        if (boot != null)
            mConfig.bootVersion = boot;
        return holdsFirmware(image);
    }

    /** The cap restarts, in its bootloader or not: the link drops. */
    void restart(BluetoothGatt gatt, boolean inBootloader) {
        mHandler.post(() -> {
            mConfig.bootloader = inBootloader;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            if (shadow.isConnected() && !shadow.isClosed())
                shadow.notifyDisconnection(mConfig.mac);
        });
    }

    private static String text(byte[] image, String key) {
        String all = new String(image, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(key);
        if (at < 0)
            return null;
        int end = all.indexOf('\0', at);
        return end < 0 ? null : all.substring(at + key.length(), end);
    }
}

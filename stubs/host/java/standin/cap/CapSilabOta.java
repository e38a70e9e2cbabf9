/*
 * Stand-in for the OTA side of a Silab cap (advert byte 29 of 3 and up): its application's OTA
 * control characteristic and its bootloader's OTA service, which takes a .gbl image. Written from
 * the SDK's Silab update (OtaHelperSilab, UtilsInstallBootloaderSilab,
 * SilabInfoFromBootAtFirstConnection) and Silicon Labs' public OTA and GBL descriptions, not from
 * any cap firmware.
 *
 * OTA service 1d14d6ee-...: in the application only the control characteristic, where 0x00 restarts
 * the cap in its bootloader; in the bootloader also the data characteristic and the bootloader,
 * hardware and OTA versions (read; one digit a byte, last digit first). There 0x00 on control
 * begins an image, the data writes carry it, 0x03 ends it and 0x04 restarts the cap, which starts
 * the image if it is a whole GBL file (tags up to the end tag, whose CRC-32 matches).
 */
package standin.cap;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

class CapSilabOta extends CapFirmwareUpdate {

    static final UUID OTA_SERVICE = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0");
    static final UUID OTA_CONTROL = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063");
    static final UUID OTA_DATA = UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153");
    static final UUID BOOTLOADER_VERSION = UUID.fromString("25f05c0a-e917-46e9-b2a5-aa2be1245afe");
    static final UUID HARDWARE_VERSION = UUID.fromString("0d77cc11-4ac1-49f2-bfa9-cd96ac7a92f8");
    static final UUID OTA_VERSION = UUID.fromString("4cc07bcf-0868-4b32-9dad-ba4cc41e5316");
    static final String OTA_PROTOCOL_VERSION = "3";

    static final int GBL_HEADER = 0x03A617EB, GBL_END = 0xFC0404FC;

    /** The image being written; the data writes come from the uploader's own thread. */
    private final ByteArrayOutputStream mImage = new ByteArrayOutputStream();
    private byte[] mWritten;

    CapSilabOta(Cap.Config config) {
        super(config);
    }

    @Override
    void offer(ShadowBluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(OTA_CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        if (mConfig.bootloader) {
            service.addCharacteristic(new BluetoothGattCharacteristic(OTA_DATA,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            service.addCharacteristic(readable(BOOTLOADER_VERSION, mConfig.bootVersion));
            service.addCharacteristic(readable(HARDWARE_VERSION, mConfig.hardwareVersion));
            service.addCharacteristic(readable(OTA_VERSION, OTA_PROTOCOL_VERSION));
        }
        gatt.addDiscoverableService(service);
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String version) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        String digits = version.replaceAll("[^0-9]", "");
        byte[] value = new byte[digits.length()];
        for (int i = 0; i < value.length; i++)
            value[i] = (byte) (digits.charAt(value.length - 1 - i) - '0');
        c.setValue(value);
        return c;
    }

    @Override
    void onWrite(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic c, byte[] value) {
        if (OTA_DATA.equals(c.getUuid()) && mConfig.bootloader) {
            synchronized (mImage) {
                mImage.write(value, 0, value.length);
            }
            return;
        }
        if (!OTA_CONTROL.equals(c.getUuid()) || value.length == 0)
            return;
        if (!mConfig.bootloader) {
            if (value[0] == 0x00)
                restart(gatt, true);
            return;
        }
        synchronized (mImage) {
            switch (value[0]) {
                case 0x00:
                    mImage.reset();
                    mWritten = null;
                    break;
                case 0x03:
                    mWritten = gbl(mImage.toByteArray());
                    break;
                case 0x04:
                    restart(gatt, mWritten == null || !start(mWritten));
                    break;
            }
        }
    }

    /**
     * The GBL file at the start of what was written (the last write is padded), or null: tags of
     * id and length (LE), the header tag first, up to the end tag, whose CRC-32 covers all before
     * it and its own id and length.
     */
    private static byte[] gbl(byte[] written) {
        int at = 0;
        while (at + 8 <= written.length) {
            int id = le32(written, at);
            int length = le32(written, at + 4);
            if ((at == 0) != (id == GBL_HEADER) || length < 0 || at + 8 + length > written.length)
                return null;
            if (id == GBL_END) {
                CRC32 crc = new CRC32();
                crc.update(written, 0, at + 8);
                return length == 4 && (int) crc.getValue() == le32(written, at + 8)
                        ? Arrays.copyOf(written, at + 12) : null;
            }
            at += 8 + length;
        }
        return null;
    }

    private static int le32(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }
}

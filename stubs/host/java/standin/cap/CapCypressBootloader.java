/*
 * Stand-in for the bootloader of a Cypress cap (advert byte 29 below 3), which takes a .cyacd
 * image row by row. Written from the SDK's Cypress update (UpgradeDeviceCypress and the bootloader
 * host in stubs/cypress) and Cypress's public bootloader packet format, not from any cap firmware.
 *
 * In its bootloader the cap offers, in this order, the GATT service 1801 with Service Changed 2a05
 * (indicate, its 2902 readable), the bootloader service 00060000 with the command characteristic
 * 00060001 (write, notify), then its own service (version commands only). UpgradeDeviceCypress
 * takes the bootloader service as the second one listed, so the order is kept (Robolectric's gatt
 * keeps its services in a hash set: the cap gives it an ordered one).
 *
 * A command packet: SOP 0x01, command, data length (2 bytes LE), data, checksum (2 bytes LE: the
 * 2's complement of the sum of the bytes before it), EOP 0x17; an answer has the same form with a
 * status in place of the command, and comes as a notification of 00060001.
 */
package standin.cap;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

class CapCypressBootloader extends CapFirmwareUpdate {

    static final UUID GATT_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    static final UUID SERVICE_CHANGED = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
    static final UUID BOOTLOADER_SERVICE = UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b");
    static final UUID BOOTLOADER_COMMAND = UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b");

    /** The chip: what Enter Bootloader answers and a .cyacd header must name. */
    static final int SILICON_ID = 0x0E34119E;
    static final int SILICON_REV = 0x11;
    static final byte[] BOOTLOADER_VERSION = {0x01, 0x1E, 0x01};
    /** Flash array 0: the rows the application may take. */
    static final int FIRST_ROW = 0x0040, LAST_ROW = 0x01FF;

    static final int SOP = 0x01, EOP = 0x17;
    static final int VERIFY_CHECKSUM = 0x31, GET_FLASH_SIZE = 0x32, SEND_DATA = 0x37, ENTER_BOOTLOADER = 0x38,
            PROGRAM_ROW = 0x39, VERIFY_ROW = 0x3A, EXIT_BOOTLOADER = 0x3B;
    static final int SUCCESS = 0x00, ERR_CMD = 0x05, ERR_CHECKSUM = 0x08, ERR_ARRAY = 0x09, ERR_ROW = 0x0A;

    /** Programmed rows by row number: the flash. */
    private final Map<Integer, byte[]> mRows = new TreeMap<>();
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();

    CapCypressBootloader(Cap.Config config) {
        super(config);
    }

    @Override
    void offer(ShadowBluetoothGatt gatt) {
        if (!mConfig.bootloader)
            return;
        ReflectionHelpers.setField(gatt, "discoverableServices", new LinkedHashSet<BluetoothGattService>());

        BluetoothGattService gattService = new BluetoothGattService(GATT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic changed = new BluetoothGattCharacteristic(SERVICE_CHANGED,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        changed.addDescriptor(cccd());
        gattService.addCharacteristic(changed);

        BluetoothGattService bootloader = new BluetoothGattService(BOOTLOADER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BOOTLOADER_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        command.addDescriptor(cccd());
        bootloader.addCharacteristic(command);

        gatt.addDiscoverableService(gattService);
        gatt.addDiscoverableService(bootloader);
        gatt.allowCharacteristicNotification(changed);
        gatt.allowCharacteristicNotification(command);
    }

    private static BluetoothGattDescriptor cccd() {
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(Cap.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return cccd;
    }

    @Override
    void onWrite(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic c, byte[] packet) {
        if (!BOOTLOADER_COMMAND.equals(c.getUuid()) || packet.length < 7 || packet[0] != SOP || packet[packet.length - 1] != EOP)
            return;
        int length = le16(packet, 2);
        if (packet.length != length + 7 || le16(packet, 4 + length) != checksum(packet, 4 + length)) {
            answer(gatt, phone, c, ERR_CHECKSUM, new byte[0]);
            return;
        }
        byte[] data = Arrays.copyOfRange(packet, 4, 4 + length);
        switch (packet[1]) {
            case ENTER_BOOTLOADER:
                mPending.reset();
                answer(gatt, phone, c, SUCCESS, new byte[]{(byte) SILICON_ID, (byte) (SILICON_ID >> 8),
                        (byte) (SILICON_ID >> 16), (byte) (SILICON_ID >> 24), (byte) SILICON_REV,
                        BOOTLOADER_VERSION[0], BOOTLOADER_VERSION[1], BOOTLOADER_VERSION[2]});
                break;
            case GET_FLASH_SIZE:
                if (data.length < 1 || data[0] != 0)
                    answer(gatt, phone, c, ERR_ARRAY, new byte[0]);
                else
                    answer(gatt, phone, c, SUCCESS, new byte[]{(byte) FIRST_ROW, (byte) (FIRST_ROW >> 8), (byte) LAST_ROW, (byte) (LAST_ROW >> 8)});
                break;
            case SEND_DATA:
                mPending.write(data, 0, data.length);
                answer(gatt, phone, c, SUCCESS, new byte[0]);
                break;
            case PROGRAM_ROW: {
                int row = data.length < 3 ? -1 : le16(data, 1);
                if (data.length < 3 || data[0] != 0 || row < FIRST_ROW || row > LAST_ROW) {
                    answer(gatt, phone, c, data.length >= 1 && data[0] != 0 ? ERR_ARRAY : ERR_ROW, new byte[0]);
                    break;
                }
                mPending.write(data, 3, data.length - 3);
                mRows.put(row, mPending.toByteArray());
                mPending.reset();
                answer(gatt, phone, c, SUCCESS, new byte[0]);
                break;
            }
            case VERIFY_ROW: {
                byte[] row = data.length < 3 ? null : mRows.get(le16(data, 1));
                if (row == null) {
                    answer(gatt, phone, c, ERR_ROW, new byte[0]);
                    break;
                }
                int sum = 0;
                for (byte b : row)
                    sum += b & 0xFF;
                answer(gatt, phone, c, SUCCESS, new byte[]{(byte) -sum});
                break;
            }
            case VERIFY_CHECKSUM:
                answer(gatt, phone, c, SUCCESS, new byte[]{(byte) (holdsFirmware(image()) ? 1 : 0)});
                break;
            case EXIT_BOOTLOADER:
                // no answer: the chip starts the application, or stays in its bootloader without one
                restart(gatt, !start(image()));
                break;
            default:
                answer(gatt, phone, c, ERR_CMD, new byte[0]);
        }
    }

    /** The application: the programmed rows in row order. */
    private byte[] image() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[] row : mRows.values())
            image.write(row, 0, row.length);
        return image.toByteArray();
    }

    private void answer(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic c, int status, byte[] data) {
        byte[] packet = new byte[data.length + 7];
        packet[0] = SOP;
        packet[1] = (byte) status;
        packet[2] = (byte) data.length;
        packet[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, packet, 4, data.length);
        int checksum = checksum(packet, 4 + data.length);
        packet[4 + data.length] = (byte) checksum;
        packet[5 + data.length] = (byte) (checksum >> 8);
        packet[6 + data.length] = EOP;
        mHandler.post(() -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            if (!shadow.isConnected() || shadow.isClosed())
                return;
            c.setValue(packet);
            phone.onCharacteristicChanged(gatt, c);
        });
    }

    private static int checksum(byte[] packet, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++)
            sum += packet[i] & 0xFF;
        return -sum & 0xFFFF;
    }

    private static int le16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }
}

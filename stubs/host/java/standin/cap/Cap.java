/*
 * Stand-in for the cap: the Bluetooth LE bottle cap that the factory test scans for, connects to,
 * calibrates and resets. The host has no cap and no radio, so this class plays one through
 * Robolectric's Bluetooth shadows. It advertises under its MAC with the advert bytes the SDK reads,
 * offers the GATT service CDD0 (notify CDD1 with its 2902 descriptor, write CDD2) and answers the
 * commands written to it. Commands and acks are read from the SDK's own EnumCommandDevice, so the
 * cap speaks whatever the phone speaks. The frames follow the SDK's frame builders and parsers.
 *
 * What the cap measures (offset, signal rate, charging, on charge, bootloader) is its input, given
 * by Cap.Config, so failing caps can be made. Everything runs on the main looper: a test advances
 * it (ShadowLooper.idleFor) and the cap advertises, answers and logs as that time passes.
 */
package standin.cap;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.ble.scanning.ScanBle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Cap {

    static final UUID SERVICE = UUID.fromString("0003CDD0-0000-1000-8000-00805f9b0131");
    static final UUID NOTIFY = UUID.fromString("0003CDD1-0000-1000-8000-00805f9b0131");
    static final UUID WRITE = UUID.fromString("0003CDD2-0000-1000-8000-00805f9b0131");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final long ADVERT_INTERVAL_MS = 1000;
    /** Rows per log packet: 30 rows of 8 bytes fit an MTU of 251. */
    static final int ROWS_PER_PACKET = 30;

    // config types the cap keeps (the TypeConfig subclasses name them)
    static final int TYPE_TIME_ZONE = 0x00;
    static final int TYPE_CALIBRATION_OFFSET = 0x17;
    static final int TYPE_HARDWARE_VERSION = 0x22;
    static final int TYPE_BATCH_NUMBER = 0x23;
    static final int TYPE_LAST_FW = 0x2b;
    static final int TYPE_CRC = 0x30;

    /** What the cap is and what it measures. */
    public static class Config {
        final String mac;
        String name = ScanBle.OURS_CAP_DEVICE;
        int mtu = 517;
        int connectionVersion = 3;
        String version = "3.15";
        String bootVersion = "1.02";
        String hardwareVersion = "3";
        int offset = 85;
        int signalRate = 300;
        boolean onCharge = false;
        long chargeStartMs = 1000;
        long chargingMs = 6000;
        long buttonMs = 1000;
        boolean bootloader = false;
        boolean answers = true;
        final List<int[]> errorLogs = new ArrayList<>();

        public Config(String mac) {
            this.mac = mac;
        }

        /** The name it advertises. */
        public Config name(String v) {
            name = v;
            return this;
        }

        /** The largest ATT MTU it takes: an MTU request gets at most this, and a write carries at most this less 3 bytes. */
        public Config mtu(int v) {
            mtu = v;
            return this;
        }

        /** A Gatorade cap: Silab chip, hardware 5, with the newest firmware the stand-in server holds. */
        public static Config gatorade(String mac) {
            return new Config(mac).connectionVersion(3).versions("5.20", "1.02", "5");
        }

        /** A rechargeable cap: Cypress chip, hardware 4, with the newest firmware the server holds. */
        public static Config rechargeable(String mac) {
            return new Config(mac).connectionVersion(2).versions("4.20", "1.01", "4");
        }

        /** Advert byte 29: 1 or 2 a Cypress cap (rechargeable), 3 and up a Silab cap. */
        public Config connectionVersion(int v) {
            connectionVersion = v;
            return this;
        }

        public Config versions(String cap, String boot, String hardware) {
            version = cap;
            bootVersion = boot;
            hardwareVersion = hardware;
            return this;
        }

        /** The offset the cap finds when calibrated; its 'B' log and its flash hold it. */
        public Config offset(int v) {
            offset = v;
            return this;
        }

        /** The signal rate it logs ('^') after calibration. */
        public Config signalRate(int v) {
            signalRate = v;
            return this;
        }

        /** Whether the cap state says it is on charge. */
        public Config onCharge(boolean v) {
            onCharge = v;
            return this;
        }

        /**
         * Charge start '1' comes startMs after the phone has read the calibration logs, and charge
         * stop '2' durationMs after that. A negative startMs: never put on charge.
         */
        public Config charging(long startMs, long durationMs) {
            chargeStartMs = startMs;
            chargingMs = durationMs;
            return this;
        }

        /** The button 'G' is pressed afterMs after charge stop; negative: never. */
        public Config button(long afterMs) {
            buttonMs = afterMs;
            return this;
        }

        /** Advertises event 0 (bootloader) and answers version commands only. */
        public Config bootloader(boolean v) {
            bootloader = v;
            return this;
        }

        /** Whether it answers what is written to it; false: a hung cap that keeps the link and answers nothing. */
        public Config answers(boolean v) {
            answers = v;
            return this;
        }

        /** An extra log the cap writes with its calibration results, e.g. 'E' (measure not valid). */
        public Config errorLog(char id, int value) {
            errorLogs.add(new int[]{id, value});
            return this;
        }
    }

    private final Config mConfig;
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Token of the posted charge/button events, so a reset or power-off drops them. */
    private final Object mTimeline = new Object();
    private final Map<Integer, EnumCommandDevice> mCommands = new HashMap<>();
    private final Map<Integer, byte[]> mFlash = new HashMap<>();
    private final List<byte[]> mLogs = new ArrayList<>();
    /** The cap's clock runs with the looper's: wall time at start plus the looper time since. */
    private final long mClockBase = System.currentTimeMillis() - SystemClock.uptimeMillis();

    private BluetoothDevice mDevice;
    private Link mLink;
    /** The link is going down (disconnect or reset was answered): further writes are not answered. */
    private boolean mClosing;
    private boolean mRebooting;
    /** Enter bootloader was answered: the cap restarts in its bootloader, dropping the link. */
    private boolean mEnteringBootloader;
    /** The firmware update side of the chip (CapCypressBootloader or CapSilabOta). */
    private final CapFirmwareUpdate mUpdate;
    private boolean mCalibrated;
    private boolean mPaired;
    private int mLogCounter;
    private int mCrc = 1;
    private long mClockSkewSec;

    public Cap(Config config) {
        mConfig = config;
        mUpdate = CapFirmwareUpdate.of(config);
        for (EnumCommandDevice command : EnumCommandDevice.values()) {
            if (command.getCmd() != null)
                mCommands.put(command.getCmd()[0] & 0xFF, command);
        }
        mFlash.put(TYPE_TIME_ZONE, new byte[]{(byte) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000)});
        mFlash.put(TYPE_HARDWARE_VERSION, config.hardwareVersion.getBytes(StandardCharsets.US_ASCII));
        mFlash.put(TYPE_LAST_FW, config.version.getBytes(StandardCharsets.US_ASCII));
        mFlash.put(TYPE_BATCH_NUMBER, new byte[]{'1'});
    }

    /** The cap comes into reach: it registers as a remote device and starts advertising. */
    public Cap powerOn() {
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mDevice = adapter.getRemoteDevice(mConfig.mac);
        shadowOf(mDevice).setName(mConfig.name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onConnectGatt);
        mHandler.post(mTick);
        return this;
    }

    /** Writes a log row and, when connected, tells the phone it has logs to read. */
    public void log(char id, int value) {
        log(id, value, 0);
    }

    /** The same, with the row's extra byte (e.g. the refill type of a refill row). */
    public void log(char id, int value, int extra) {
        append(id, value, extra);
        announce();
    }

    public boolean isConnected() {
        return mLink != null;
    }

    // ---- advertising ----

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLink != null && !mLink.isUp())
                linkLost();
            if (mLink == null)
                advertise();
            else
                announce();
            mHandler.postDelayed(this, ADVERT_INTERVAL_MS);
        }
    };

    /**
     * Flags, then manufacturer data whose bytes 21-29 the SDK reads (event, measurement, log
     * counter, logic version, paired, connection version), then the name in the scan response.
     */
    private byte[] advert() {
        byte[] name = mConfig.name.getBytes(StandardCharsets.US_ASCII);
        byte[] a = new byte[31 + 2 + name.length];
        a[0] = 0x02;
        a[1] = 0x01;
        a[2] = 0x06;
        a[3] = 27;
        a[4] = (byte) 0xFF;
        a[5] = (byte) 0xFF;
        a[6] = (byte) 0xFF;
        a[21] = mConfig.bootloader ? 0 : (byte) 'C';
        a[25] = (byte) mLogCounter;
        a[26] = (byte) (mLogCounter >> 8);
        a[27] = 32;
        a[28] = (byte) (mPaired ? 0x02 : 0x00);
        a[29] = (byte) mConfig.connectionVersion;
        a[31] = (byte) (name.length + 1);
        a[32] = 0x09;
        System.arraycopy(name, 0, a, 33, name.length);
        return a;
    }

    private void advertise() {
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (!adapter.isEnabled())
            return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null)
            return;
        ScanResult result = new ScanResult(mDevice, ScanRecord.parseFromBytes(advert()), -50, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            if (!matches(scan.scanFilters(), result))
                continue;
            if (scan.pendingIntent() != null) {
                ArrayList<ScanResult> results = new ArrayList<>();
                results.add(result);
                Intent fillIn = new Intent()
                        .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results);
                try {
                    scan.pendingIntent().send(mContext, 0, fillIn);
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
            if (scan.scanCallback() != null)
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty())
            return true;
        for (ScanFilter filter : filters) {
            if (filter.matches(result))
                return true;
        }
        return false;
    }

    // ---- GATT ----

    private static BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        notify.addDescriptor(cccd);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    private void onConnectGatt(BluetoothGatt gatt) {
        if (mLink != null && !mLink.isUp())
            linkLost();
        if (mLink != null)
            return;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = service();
        mUpdate.offer(shadow);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(service.getCharacteristic(NOTIFY));
        Link link = new Link(gatt, shadow.getGattCallback(), service.getCharacteristic(NOTIFY));
        shadow.setGattCallback(link);
        mLink = link;
        mClosing = false;
        // connectGatt has not returned yet, and the phone keeps the gatt only once it has
        mHandler.post(() -> {
            if (mLink == link)
                shadow.notifyConnection(mConfig.mac);
        });
    }

    /** Passes every callback to the phone's, and takes the frames written to CDD2. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final BluetoothGattCharacteristic notify;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.phone = phone;
            this.notify = notify;
        }

        boolean isUp() {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            return shadow.isConnected() && !shadow.isClosed();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = Arrays.copyOf(c.getValue(), Math.min(c.getValue().length, mConfig.mtu - 3));
            if (WRITE.equals(c.getUuid())) {
                onWrite(value);
            } else {
                mUpdate.onWrite(g, phone, c, value);
                phone.onCharacteristicWrite(g, c, status);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, Math.min(mtu, mConfig.mtu), status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            phone.onCharacteristicChanged(g, c);
        }
    }

    /** A notification on CDD1, delivered on the main looper like a radio callback. */
    private void notifyPhone(byte[] value) {
        Link link = mLink;
        if (link == null)
            return;
        mHandler.post(() -> {
            if (mLink != link || !link.isUp())
                return;
            link.notify.setValue(value);
            link.onCharacteristicChanged(link.gatt, link.notify);
        });
    }

    /** The cap drops the link after answering disconnect or reset. */
    private void drop() {
        Link link = mLink;
        if (link == null)
            return;
        mHandler.post(() -> {
            if (mLink != link)
                return;
            if (link.isUp())
                shadowOf(link.gatt).notifyDisconnection(mConfig.mac);
            linkLost();
        });
    }

    /** The cap measures once the phone has gone, and a reset reboots it. */
    private void linkLost() {
        mLink = null;
        mClosing = false;
        if (mCalibrated) {
            mCalibrated = false;
            append('B', mConfig.offset, 0);
            append('^', mConfig.signalRate, 0);
            for (int[] log : mConfig.errorLogs)
                append((char) log[0], log[1], 0);
        }
        if (mRebooting) {
            mRebooting = false;
            append('Z', 0, 0);
        }
        if (mEnteringBootloader) {
            mEnteringBootloader = false;
            mConfig.bootloader = true;
        }
    }

    // ---- commands ----

    private void onWrite(byte[] frame) {
        if (mClosing || frame.length == 0 || !mConfig.answers)
            return;
        EnumCommandDevice command = mCommands.get(frame[0] & 0xFF);
        if (command == null)
            return;
        if (mConfig.bootloader && command != EnumCommandDevice.GET_VERSION_DEVICE_COMMAND)
            return;
        byte[] ack = command.getResponseAck();
        switch (command) {
            case GET_VERSION_DEVICE_COMMAND: {
                String version = mConfig.version;
                if (frame.length > 4 && frame[4] == 0x62)
                    version = mConfig.bootVersion;
                else if (frame.length > 4 && frame[4] == 0x68)
                    version = mConfig.hardwareVersion;
                byte[] text = version.getBytes(StandardCharsets.US_ASCII);
                notifyPhone(concat(ack, new byte[]{(byte) text.length}, text));
                break;
            }
            case GET_REAL_TIME_COMMAND:
                notifyPhone(concat(ack, le32(nowSec())));
                break;
            case SET_REAL_TIME_COMMAND:
                mClockSkewSec = (readLe32(frame, 4) & 0xFFFFFFFFL) - clockSec();
                notifyPhone(ack);
                break;
            case READ_LOGS_COMMAND:
                notifyPhone(readLogs(ack, readLe16(frame, 4), readLe16(frame, 6)));
                break;
            case GET_MULTI_PARAM_CONFIG_COMMAND:
            case SET_MULTI_PARAM_CONFIG_COMMAND:
                notifyPhone(multiConfig(ack, frame, command == EnumCommandDevice.SET_MULTI_PARAM_CONFIG_COMMAND));
                break;
            case GET_CAP_STATE_COMMAND:
                // close, coach, hydration status/level, drink now, active, charging, battery low,
                // pair mode, battery level, daily hydration
                notifyPhone(concat(ack, new byte[]{1, 0, 0, 0, 0, 1, (byte) (mConfig.onCharge ? 1 : 0), 0, 0, 80, 0, 0}));
                break;
            case CLEAR_LOGS_COMMAND: {
                boolean calibrationRead = false;
                for (byte[] row : mLogs)
                    calibrationRead |= row[4] == 'B';
                mLogs.clear();
                notifyPhone(ack);
                if (calibrationRead)
                    startChargeTimeline();
                break;
            }
            case SET_PARING_COMMAND:
                mPaired = true;
                notifyPhone(ack);
                break;
            case RETURN_TO_DEFAULT_FLASH_COMMAND:
                mPaired = false;
                notifyPhone(ack);
                break;
            case MULTI_POINT_OFFSET_CALIBRATION:
                mCalibrated = true;
                mFlash.put(TYPE_CALIBRATION_OFFSET, new byte[]{(byte) mConfig.offset});
                mCrc++;
                notifyPhone(ack);
                break;
            case DISCONNECT_DEVICE_COMMAND:
                notifyPhone(ack);
                mClosing = true;
                drop();
                break;
            case ENTER_BOOTLOADER_COMMAND:
                notifyPhone(ack);
                mClosing = true;
                mEnteringBootloader = true;
                drop();
                break;
            case RESET_DEVICE_COMMAND:
                notifyPhone(ack);
                mClosing = true;
                mRebooting = true;
                mHandler.removeCallbacksAndMessages(mTimeline);
                drop();
                break;
            default:
                // a well-formed answer: the ack, then as many zero bytes as its length byte says
                notifyPhone(concat(ack, new byte[ack.length == 4 ? ack[3] : 0]));
        }
    }

    /** Header (ack, then 0 no rows, 16 last packet, 1 more to come) and up to 30 rows of 8 bytes. */
    private byte[] readLogs(byte[] ack, int start, int end) {
        int to = Math.min(Math.min(end, mLogs.size()), start + ROWS_PER_PACKET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ack, 0, ack.length);
        out.write(to <= start ? 0 : to >= mLogs.size() ? 16 : 1);
        for (int i = start; i < to; i++)
            out.write(mLogs.get(i), 0, 8);
        return out.toByteArray();
    }

    /**
     * Request: header, length, 0xFF, then {length-1, type, payload} per config. Answer: ack,
     * length, 0xFF, then {2+n, type, 0x5A, n bytes} per config in request order; a set answers
     * with n=0 and keeps the payloads.
     */
    private byte[] multiConfig(byte[] ack, byte[] frame, boolean isSet) {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (int i = 5; i + 1 < frame.length; i += (frame[i] & 0xFF) + 1) {
            int type = frame[i + 1] & 0xFF;
            byte[] value;
            if (isSet) {
                mFlash.put(type, Arrays.copyOfRange(frame, i + 2, i + 1 + (frame[i] & 0xFF)));
                value = new byte[0];
            } else if (type == TYPE_CRC) {
                value = new byte[]{(byte) mCrc, (byte) (mCrc >> 8)};
            } else {
                value = mFlash.containsKey(type) ? mFlash.get(type) : new byte[2];
            }
            entries.write(2 + value.length);
            entries.write(type);
            entries.write(0x5A);
            entries.write(value, 0, value.length);
        }
        if (isSet)
            mCrc++;
        byte[] body = entries.toByteArray();
        return concat(ack, new byte[]{(byte) (1 + body.length), (byte) 0xFF}, body);
    }

    // ---- logs ----

    /** A row: time (LE uint32 seconds), id, value (LE uint16), extra byte. */
    private void append(char id, int value, int extra) {
        byte[] time = le32(nowSec());
        mLogs.add(new byte[]{time[0], time[1], time[2], time[3], (byte) id, (byte) value, (byte) (value >> 8), (byte) extra});
        mLogCounter++;
    }

    /** 'X', four bytes, then the number of logs waiting (LE uint16). */
    private void announce() {
        if (mLink == null || mClosing || mLogs.isEmpty())
            return;
        notifyPhone(new byte[]{'X', 0, 0, 0, 0, (byte) mLogs.size(), (byte) (mLogs.size() >> 8)});
    }

    /** The operator puts the calibrated cap on the charger, takes it off, then presses its button. */
    private void startChargeTimeline() {
        if (mConfig.chargeStartMs < 0)
            return;
        long now = SystemClock.uptimeMillis();
        long stop = now + mConfig.chargeStartMs + mConfig.chargingMs;
        mHandler.postAtTime(() -> log('1', 0), mTimeline, now + mConfig.chargeStartMs);
        mHandler.postAtTime(() -> log('2', 0), mTimeline, stop);
        if (mConfig.buttonMs >= 0)
            mHandler.postAtTime(() -> log('G', 1), mTimeline, stop + mConfig.buttonMs);
    }

    // ---- bytes ----

    private long clockSec() {
        return (mClockBase + SystemClock.uptimeMillis()) / 1000;
    }

    private long nowSec() {
        return clockSec() + mClockSkewSec;
    }

    private static byte[] le32(long v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static int readLe16(byte[] b, int i) {
        return b.length < i + 2 ? 0 : (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private static int readLe32(byte[] b, int i) {
        return readLe16(b, i) | readLe16(b, i + 2) << 16;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }
}

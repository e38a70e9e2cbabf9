/*
 * Reads the device's log rows over BLE in ranges and turns each 8-byte row into a DeviceLog.
 * onCommandResult hands each response to loadDataToList, which parses the rows with getEvent and
 * appends them to mLogList. While more rows remain, incIndexReadingLogs rewrites mCommand to ask
 * for the next range, starting at the current list size. When reading ends, the listener receives
 * this command through sendLogs. For some event ids, getEvent also writes to shared preferences or
 * HydrationRepo, or sends an ErrorSDK request. Subclasses override the response checks and
 * loading.
 */
package com.velmerex.water_io_sdk.ble.connection.command.readLogs;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.entities.DeviceLogV2;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.ErrorSDK;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationRepo;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Abstract-Read Logs Command
 */
public abstract class ReadLogsCommand extends SingleCommand {

    /**
     * Checked once per response, not per row. A response that arrives while the list holds 2002
     * rows is still parsed in full, so the list can grow past this value.
     */
    private static final int MAX_LOGS_LENGTH = 2002;
    private static final String TAG = "ReadLogsCommand";
    /**
     * Four-byte prefix of READ_LOGS_COMMAND, taken from that enum even when a subclass passes
     * another command. incIndexReadingLogs appends the range bytes to it.
     */
    private final byte[] BASE_COMMAND_READ_LOGS = Arrays.copyOfRange(EnumCommandDevice.READ_LOGS_COMMAND.getCmd(), 0, 4);
    /**
     * Start index of the most recently requested range. It stays 0 until incIndexReadingLogs first
     * runs.
     */
    private int mIndexReadLogs = 0;
    /**
     * Each response has a header of INDEX_START_DATA bytes, followed by rows of this size: 4 time
     * bytes, 1 event id byte, 2 measurement bytes and 1 additional byte. In a 20-byte response,
     * the rows start at 4 and 12.
     */
    protected static final int SIZE_OF_ROW_LOG = 8;
    protected static final int INDEX_START_DATA = 4;
    /**
     * Null until a row with id "A" is parsed. After that it holds that row's measurement, so the
     * last such row in a read wins.
     */
    private Integer mBatteryLevel = null;
    /***
     * Contain all logs from the device
     */
    protected ArrayList<DeviceLog> mLogList;

    /**
     * Construct with {@link EnumCommandDevice#READ_LOGS_COMMAND}
     */
    public ReadLogsCommand() {
        super(EnumCommandDevice.READ_LOGS_COMMAND);
        mLogList = new ArrayList<>();
    }

    /**
     * Construct from derived types
     *
     * @param enumCommand the type
     */
    public ReadLogsCommand(EnumCommandDevice enumCommand) {
        super(enumCommand);
        mLogList = new ArrayList<>();
    }

    /**
     * Get the logs
     *
     * @return ArrayList _mLogList
     */
    public ArrayList<DeviceLog> getLogList() {
        // Returns the field itself, so rows added by later responses also appear in a list
        // obtained earlier.
        return mLogList;
    }

    /**
     * A failed response whose first byte is 'R' or 'S' returns false and leaves the logs
     * undelivered. Any other failure ends the read: the rows gathered so far go to the listener
     * and the method returns true.
     */
    @Override
    public boolean onCommandFail(byte[] result, String resCommand) {
        //Check if the data is fail data
        if (isDataCorrectAlthoughGetFail(result)) {
            //The data is valid although reported as a fail, keep reading
            return false;
        }
        //Finished, deliver the logs
        mListener.sendLogs(this);
        return true;
    }

    /**
     * Parsing must run before incIndexReadingLogs, because the next range starts at the list size
     * after this response's rows are added. Returns false while another range will be requested,
     * and true once the listener has the logs.
     */
    @Override
    public boolean onCommandResult(byte[] result, String resCommand) {
        boolean hasMore = loadDataToList(result);
        if (hasMore) {
            incIndexReadingLogs();
            return false;
        }
        mListener.sendLogs(this);
        return true;
    }

    /**
     * Create a new command raw data
     * requesting the next range of logs
     */
    public void incIndexReadingLogs() {
        int startIndex = mLogList.size();
        // Asks for 50 indices past the current list size. With 50 rows read, start is 50 (bytes
        // 0x32 0x00) and end is 100 (0x64 0x00).
        int endIndex = (startIndex + 50);

        mIndexReadLogs = startIndex;

        byte[] startIndexBytes = new byte[2];
        byte[] endIndexBytes = new byte[2];

        // Both indices are written low byte first and keep only their low 16 bits, so an index of
        // 65536 would be sent as 0.
        startIndexBytes[0] = (byte) (startIndex & 0xFF);
        startIndexBytes[1] = (byte) ((startIndex >> 8) & 0xFF);

        endIndexBytes[0] = (byte) (endIndex & 0xFF);
        endIndexBytes[1] = (byte) ((endIndex >> 8) & 0xFF);

        // The new command is the 4-byte prefix, then start, then end: eight bytes in all. It
        // replaces mCommand for the next send.
        ByteBuffer bb = ByteBuffer.wrap(new byte[BASE_COMMAND_READ_LOGS.length + startIndexBytes.length + endIndexBytes.length]);
        bb.put(BASE_COMMAND_READ_LOGS);
        bb.put(startIndexBytes);             //put byte array
        bb.put(endIndexBytes);             //put byte array
        mCommand = bb.array();
    }

    /**
     * Load the incoming data to the list
     *
     * @param result incoming logs data
     * @return true if there are more logs to read
     */
    public boolean loadDataToList(byte[] result) {
        boolean hasMore = false;
        // A zero in byte 3 means no rows are parsed and the read ends. The read also ends once the
        // list has grown past MAX_LOGS_LENGTH.
        if (result[3] != 0
                && mLogList.size() <= MAX_LOGS_LENGTH) {
            // Walks the response in 8-byte steps after the header. Every parsed row is appended
            // and also passed to the listener's onLastLog, so that callback fires once per row,
            // not once per response.
            for (int i = INDEX_START_DATA; i < result.length; i += SIZE_OF_ROW_LOG) {
                DeviceLog deviceLog = getEvent(i, result);
                mLogList.add(deviceLog);
                //Last log
                mListener.onLastLog(deviceLog);
            }
            //next index to search
            hasMore = (result[3] != 16);
        }
        // After a non-empty response, reading continues unless byte 3 equals 16. An empty or
        // over-limit response also returns false here.
        return hasMore;
    }

    @Override
    protected boolean isResOk(byte[] result) {
        // A response is accepted only when its first byte is 14.
        return (result[0] == 14);
    }

    /**
     * Get the read Logs index
     *
     * @return index
     */
    public int getIndexReadLogs() {
        return mIndexReadLogs;
    }

    /**
     * Get the time stamp out of the cap
     *
     * @param dataFromCap the data received from the cap
     * @return in seconds
     */
    private long getTimeStampOutOfData(byte[] dataFromCap) {
        // Reads the four bytes as a little-endian int and masks the result to unsigned. Bytes 0x01
        // 0x00 0x00 0x80 give 2147483649 rather than a negative number. The array needs at least
        // four bytes.
        return ByteBuffer.wrap(dataFromCap).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
    }

    /**
     * Get the timestamp of specific row data
     *
     * @param indexStart   used to get the time from the right index
     * @param dataFromCap data received from the cap
     * @return the time in seconds
     */
    private long getTimeFromCap(int indexStart, byte[] dataFromCap) {
        // Copies the four time bytes that start at indexStart. If indexStart + 3 is outside the
        // array, this throws ArrayIndexOutOfBoundsException.
        return getTimeStampOutOfData(new byte[]{dataFromCap[indexStart], dataFromCap[indexStart + 1]
                , dataFromCap[indexStart + 2], dataFromCap[indexStart + 3]});
    }

    /**
     * Delegates to the inherited getFrom2ByteUnsignedValue. Both getEvent and
     * StreamingLogsCommand's packet id go through it.
     */
    int getMeasurement(byte[] measurementArr) {
        return getFrom2ByteUnsignedValue(measurementArr);
    }

    /**
     * Parses a longer row than getEvent. After the time and id bytes come five two-byte values,
     * read by loadDeviceLogV2Log, so at least 15 bytes are needed from indexStart. Here the id
     * byte is decoded with the platform default charset.
     */
    DeviceLogV2 getEventV2(int indexStart, byte[] dataFromCap) {
        //Send the Time from the device multiply by 1000 to change the time to mili
        Long time = getTimeFromCap(indexStart, dataFromCap) * 1000;
        String eventId = new String(new byte[]{dataFromCap[indexStart + 4]});

        DeviceLogV2 deviceLog = new DeviceLogV2(
                eventId,
                time
        );
        loadDeviceLogV2Log(indexStart, dataFromCap, deviceLog);
        return deviceLog;
    }

    /**
     * Battery value taken from the last parsed "A" row, or null if there was none.
     */
    public Integer getBatteryLevel() {
        return mBatteryLevel;
    }

    private void loadDeviceLogV2Log(int index, byte[] dataFromCap, DeviceLogV2 deviceLog) {
        int arrIndex = index + 5;
        int temperatureIndex = arrIndex + 2;
        int humidityIndex = arrIndex + 4;
        int pressureIndex = arrIndex + 6;
        int batteryIndex = arrIndex + 8;
        int changerIndex = arrIndex + 10;

        // Reads five two-byte values at row offsets 5, 7, 9, 11 and 13. changerIndex only bounds
        // the loop, so offset 15 is never read.
        for (int i = arrIndex; i < changerIndex; i += 2) {
            float measurement = getMeasurement(new byte[]{dataFromCap[i], dataFromCap[i + 1]});
            // Every non-zero value is first divided by 10. Shock then multiplies it back, and
            // voltage divides once more. Raw 253 gives temperature 25.3, raw 370 gives voltage
            // 3.7, and raw 12 gives shock 12.
            if (measurement != 0.0F) measurement = measurement / 10;
            if (i == arrIndex) {
                deviceLog.setShock(measurement * 10);
            } else if (i == temperatureIndex) {
                deviceLog.setTemperature(measurement);
            } else if (i == humidityIndex) {
                deviceLog.setHumidity(measurement);
            } else if (i == pressureIndex) {
                deviceLog.setPressure(measurement);
            } else if (i == batteryIndex) {
                deviceLog.setVoltage(measurement / 10);
            }
        }
    }

    /**
     * Get a log event from the device data
     * Each event has a time stamp, id, event description, measure and extra data related
     * to this event (if there is any relevant)
     *
     * @param indexStart for specific log beginning the row
     * @param dataFromCap data received from the cap
     * which represent 1 log row
     * @return the parsed log
     */
    protected DeviceLog getEvent(int indexStart, byte[] dataFromCap) {
        //Send the Time from the device multiply by 1000 to change the time to mili
        Long time = getTimeFromCap(indexStart, dataFromCap) * 1000;

        // ISO_8859_1 maps the id byte to the character with the same code, which is why some cases
        // are written as escapes. The time above is converted to milliseconds, so 1000 seconds
        // becomes 1000000.
        String eventId = new String(new byte[]{dataFromCap[indexStart + 4]}, StandardCharsets.ISO_8859_1);

        int measurement = getMeasurement(new byte[]
                {dataFromCap[indexStart +
                        5], dataFromCap[indexStart + 6]});

        // Masked to the range 0..255. The L, U, Y and silent-mode cases read the same byte again
        // without the mask, so there 0xFF becomes -1.
        int additionalData = ((int) dataFromCap[indexStart + 7]) & 0xff; //This is the 1 byte of measurement data

        String eventName;
        DeviceLog deviceLog = new DeviceLog(
                eventId,
                time
        );

        // Every row gets the raw measurement and the additional byte before the switch. The R and
        // V cases replace deviceLog with a new object, so these two calls do not reach it.
        deviceLog.setAdditionalValue(additionalData);
        deviceLog.setValue(measurement);

        String sstr;
        // Besides naming the event, several cases have side effects that repeat each time the same
        // row is parsed. Z sets the cap-reset flag in preferences, the hydration cases write to
        // HydrationRepo, and several cases send an ErrorSDK request.
        switch (eventId) {

            case "H":
                eventName = "Hydration check";
                deviceLog.setEventDesc(eventName);
                break;

            case "^":
                eventName = "Signal rate";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "_":
                eventName = "Signal rate min";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "o":
                eventName = "Top open";
                deviceLog.setEventDesc(eventName);
                break;

            case "c":
                eventName = "Top close";
                deviceLog.setEventDesc(eventName);
                break;

            case "6":
                eventName = "Config change";
                deviceLog.setEventDesc(eventName);
                break;

            case "7":
                eventName = "Enter dark mode";
                deviceLog.setEventDesc(eventName);
                break;

            case "8":
                eventName = "Exit dark mode";
                deviceLog.setEventDesc(eventName);
                break;

            case "N":
                eventName = "Last volume";
                deviceLog.setEventDesc(eventName);
                break;

            case "B":
                eventName = "Calibrated";
                deviceLog.setMeasurement(measurement);
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "C":
                eventName = "Close";
                deviceLog.setEventDesc(eventName);
                break;

            case "O":
                eventName = "Open";
                deviceLog.setEventDesc(eventName);
                break;

            case "4":
                eventName = "Low power mode";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "5":
                eventName = "Very low power mode";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "3":
                eventName = "Battery full";
                deviceLog.setEventDesc(eventName);
                break;

            case "2":
                eventName = "Charge stop";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "1":
                eventName = "Charge start";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "Z":
                // The flag is set before the rest of the row is handled. The measurement is also
                // sent in the SDK log as "Reset (n)".
                SharedPrefsModuleHelper.getInstance().setCapHasReset(true);
                eventName = "Reset";
                deviceLog.setEventDesc(eventName);
                deviceLog.setExtraData(measurement);
                SDKLog sdkLog = new SDKLog(LogsType.cap, "Reset ("+measurement+")", "", "Reset cap", "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLog.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();
                break;

            case "P":
                eventName = "Pair";
                deviceLog.setEventDesc(eventName);
                break;

            case "A":
                // Besides the log entry, this row's measurement becomes the value that
                // getBatteryLevel returns.
                eventName = "Connected";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                //Last battery
                mBatteryLevel = measurement;
                break;

            case "D":
                eventName = "Disconnected";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "g":
                eventName = "Stop tilt";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00d7":
                eventName = "Exit low power mode";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00d8":
                eventName = "Exit very low power mode";
                deviceLog.setEventDesc(eventName);
                break;

            case "M":
                eventName = "Measure";
                deviceLog.setEventDesc(eventName);
                break;

            case "L":
            case "U":
                int liquidType = dataFromCap[indexStart + 7]; //Liquid data
                deviceLog.setMeasurement(measurement);
                deviceLog.setExtraData(liquidType);
                eventName = "Measurement";
                deviceLog.setEventDesc(eventName);
                break;

            case "Q":
                eventName = "Reminder sequence";
                deviceLog.setEventDesc(eventName);
                break;

            case "R":
                eventName = "Reminder";
                // Builds a new DeviceLog with the four-argument constructor from the same two
                // measurement bytes. The raw data added after the switch is still attached to it.
                deviceLog = getMeasurementEvents(eventId, time, dataFromCap
                        , indexStart, eventName);
                break;

            case "\u00d1":
                eventName = "Sequence Pattern";
                deviceLog.setEventDesc(eventName);
                break;

            case "F":
                eventName = "Temperature";
                deviceLog.setEventDesc(eventName);
                break;

            case "G":
                String whichButton;
                // Only the exact values 0, 1, 2, 4 and 8 have names. A combination such as 3 is
                // reported as "unknown".
                switch (measurement) {
                    case 0:
                        whichButton = "no click";
                        break;
                    case 1:
                        whichButton = "one short click";
                        break;
                    case 2:
                        whichButton = "one long click 1";
                        break;
                    case 4:
                        whichButton = "one long click 2";
                        break;
                    case 8:
                        whichButton = "double click";
                        break;
                    default:
                        whichButton = "unknown";
                }
                eventName = "Button pressed (" + whichButton + ")";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00d6":
                eventName = "Re measure";
                deviceLog.setEventDesc(eventName);
                break;

            case "Y":
                additionalData = dataFromCap[indexStart + 7]; //Liquid data
                deviceLog.setExtraData(additionalData);
                eventName = "Liquid type";
                deviceLog.setEventDesc(eventName);
                break;

            case "V":
                eventName = "Voltage";
                deviceLog = getMeasurementEvents(eventId, time, dataFromCap
                        , indexStart, eventName);
                break;

            case "\u00dc":
                // Bytes 5 and 6 and the additional byte are each scaled by 5. Bytes 10, 20 and 3
                // give volUsed1 50, volUsed2 100 and monitorDrop 15. volUsed2 is passed before
                // volUsed1.
                int volUsed1 = (((int) dataFromCap[indexStart + 5]) & 0xff) * 5;
                int volUsed2 = (((int) dataFromCap[indexStart + 6]) & 0xff) * 5;
                int monitorDrop = additionalData * 5;
                HydrationRepo.getInstance().setNewHydration(time, volUsed2, volUsed1, monitorDrop, "hydration");
                deviceLog.setMeasurement(measurement);
                deviceLog.setExtraData(monitorDrop);
                // Overwrites the additional value set before the switch with the scaled drop.
                deviceLog.setAdditionalValue(monitorDrop);
                eventName = "Hydration";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00d0":
                int refillType = additionalData;
                deviceLog.setMeasurement(measurement);
                deviceLog.setExtraData(refillType);
                deviceLog.setEventDesc("Hydrated refill logic");
                // The source tag includes the additional byte, so refill type 2 gives "refill-2".
                HydrationRepo.getInstance().setNewMeasurement(measurement, time, "refill-"+refillType);
                break;

            case "\u00cb":
                eventName = "Update extra daily goal";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00de":
                eventName = "Restore extra daily goal";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00dd":
                eventName = "Restore daily sum";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00db":
                eventName = "Backup heap";
                deviceLog.setEventDesc(eventName);

                break;

            case "\u00da":
                eventName = "Led status counter";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "l":
                deviceLog.setMeasurement(measurement);
                deviceLog.setExtraData(measurement);
                eventName = "Volume as ML";
                deviceLog.setEventDesc(eventName);
                // ADD ML to hydration
                HydrationRepo.getInstance().setNewMeasurement(measurement, time, "hydration");
                break;

            case "\u00d3":
                String reason;
                // Only exact single values match. Any other value, including a combination, leaves
                // the reason empty, so 3 gives "Hydration ()".
                if (measurement == 0) reason = "IDLE_EVENT";
                else if (measurement == 1) reason = "DAY_STARTED";
                else if (measurement == 2) reason = "HYD_START_DAILY_GOAL";
                else if (measurement == 4) reason = "DAY_ENDED";
                else if (measurement == 8) reason = "MEASURE_READY";
                else if (measurement == 16) reason = "HYD_PARAMETERS_CHANGE";
                else if (measurement == 32) reason = "HYD_TIME_CHANGE";
                else if (measurement == 64) reason = "PRACTICE_STARTED";
                else if (measurement == 128) reason = "PRACTICE_ENDED";
                else reason = "";

                eventName = "Hydration (" + reason + ")";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);

                break;

            case "t":
                eventName = "Enter out of range temperature";
                deviceLog.setEventDesc(eventName);
                // The measurement and the additional byte are sent as text in the SDK log.
                SDKLog sdkLogEnterOORT = new SDKLog(LogsType.cap,
                        measurement+"",
                        "",
                        "Enter out of range temperature",
                        additionalData + "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogEnterOORT.toDashboardJson(),
                        System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();
                break;

            case "T":
                eventName = "Exit out of range temperature";
                deviceLog.setEventDesc(eventName);
                SDKLog sdkLogExitOORT = new SDKLog(LogsType.cap,
                        measurement+"",
                        "",
                        "Exit out of range temperature",
                        additionalData+"", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogExitOORT.toDashboardJson(),
                        System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();
                break;


            case "\u00e9":
                eventName = "Bottle not stable";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                SDKLog sdkLogNotStable = new SDKLog(
                        LogsType.measurement, "Bottle not stable",
                        additionalData+"", "Bottle not stable",
                        "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogNotStable.toDashboardJson(),
                        System.currentTimeMillis(), LogsType.measurement.name().toLowerCase()).sendRequest();
                break;

            case "\u00d5":
                //Who reported the unstable bottle
                sstr = "";
                // Values other than 0, 1 and 2 leave sstr empty, giving "Bottle not stable ()".
                if (additionalData == 0) sstr = "App";
                else if (additionalData == 1) sstr = "Cap waiting 35 sec";
                else if (additionalData == 2) sstr = "Cap waiting 150 sec";
                eventName = "Bottle not stable (" + sstr + ")";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                SDKLog sdkLogNotStableSource = new SDKLog(
                        LogsType.measurement, eventName,
                        sstr, "Bottle not stable",
                        "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogNotStableSource.toDashboardJson(),
                        System.currentTimeMillis(), LogsType.measurement.name().toLowerCase()).sendRequest();
                break;

            case "\u00eb":
                int enable = dataFromCap[indexStart + 7];
                sstr = "inactive";
                // Only an exact 1 counts as active. Any other byte, including 0x81 read signed as
                // -127, means inactive.
                if (enable == 1) sstr = "active";
                eventName = "Silent mode " + sstr;
                deviceLog.setExtraData(enable);
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00c8":
                eventName = "Measurement counters";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00e6":
                eventName = "Shabat mode";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00e7":
                eventName = "Init enter shabat";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00e8":
                eventName = "Init exit shabat";
                deviceLog.setEventDesc(eventName);
                break;

            case "\u00d9":
                eventName = "Cap overflow memory";
                deviceLog.setEventDesc(eventName);
                SDKLog sdkLogOverflow = new SDKLog(LogsType.cap, "", "", "Cap overflow memory", "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogOverflow.toDashboardJson(), System.currentTimeMillis(), LogsType.cap.name().toLowerCase()).sendRequest();
                break;

            case "E":
                eventName = "Measure not valid";
                deviceLog.setExtraData(measurement);
                deviceLog.setEventDesc(eventName);
                SDKLog sdkLogNotValid = new SDKLog(
                        LogsType.measurement, measurement + "", "", "Measure not valid", "", SharedPrefsModuleHelper.getInstance().getVersionDevice());
                new ErrorSDK(sdkLogNotValid.toDashboardJson(), System.currentTimeMillis(), LogsType.measurement.name().toLowerCase()).sendRequest();
                break;

            case "\u00c9":
            case "\u00ca":
                eventName = "Update measurement hydration";
                deviceLog.setExtraData(measurement);
                // The two ids share this case and differ only in the event name.
                if ("\u00c9".equals(eventId)) {
                    eventName = "Update manual hydration";
                }
                deviceLog.setEventDesc(eventName);
                break;

            default:
                // Unlisted ids keep the value and additional value set before the switch and are
                // named after the id character, for example "Unknown_(x)".
                eventName = "Unknown_("+eventId+")";
                deviceLog.setEventDesc(eventName);
                break;

        }

        //Save the RAW data
        try {
            // Copies the 8 row bytes and stores them as unsigned numbers in Arrays.toString form.
            // A byte 0xFF appears as 255, in a string such as "[255, 0, ...]".
            byte[] subArr = new byte[SIZE_OF_ROW_LOG];
            int[] subData = new int[SIZE_OF_ROW_LOG];
            System.arraycopy(dataFromCap, indexStart, subArr, 0, SIZE_OF_ROW_LOG);
            for (int i = 0; i < subArr.length; i++) {
                subData[i] = (int) subArr[i] & 0xFF;
            }

            String subDataStr = Arrays.toString(subData);
            deviceLog.setRAData(subDataStr);
        } catch (Exception e) {
            // A failure here leaves the log without raw data. Nothing is rethrown, and the log is
            // still returned.
            e.getStackTrace();
        }
        return deviceLog;
    }

    private DeviceLog getMeasurementEvents(String eventId, Long time
            , byte[] data, int currentArrayIndex, String eventName) {

        // Uses bytes 5 and 6, as getEvent does, so this measurement equals the one already parsed
        // there.
        int measurement = getMeasurement(new byte[]
                {data[currentArrayIndex + 5], data[currentArrayIndex + 6]});

        return new DeviceLog(
                eventId,
                time,
                measurement,
                eventName
        );
    }

    public boolean isDataCorrectAlthoughGetFail(byte[] result) {
        // Compares the first byte with the characters 'R' and 'S'. onCommandFail treats either as
        // data to keep reading.
        return result[0] == 'R' || result[0] == 'S';
    }

    @Override
    protected byte[] updateCommandBeforeSending(final byte[] cmd) {
        // Sends the command bytes unchanged. mCommand already holds any range set by
        // incIndexReadingLogs.
        return cmd;
    }
}

/*
 * Base for commands that read or write several device configuration entries in one exchange.
 * Before sending, the stored command header is extended with a length byte, a multi-parameter tag
 * and each TypeConfig's bytes. When the response arrives, isResOk walks it entry by entry, hands
 * each slice to the TypeConfig at the same position, and fills mJsonObjectAck and mListConfigsACK
 * for subclasses to report from onCommandResult. The same pass sends an event to the listener and
 * stores logs on a background task, with isGetterCMD choosing get or set wording.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.connection.command.config.types.TypeConfig;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;
import com.velmerex.water_io_sdk.network.utilities.SimpleAsyncTask;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseMultiConfigCommand extends SingleCommand {

    private static final String TAG = BaseMultiConfigCommand.class.getSimpleName();
    private final boolean isGetterCMD;
    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the tag goes out as the
     * single byte 0xFF.
     */
    protected static final int MULTI_PARAMS_TYPE = 0x00FF;
    protected boolean isAllOK;
    /**
     * Holds the device's first response byte before isResOk may rewrite 0x5B to 0x0F, so
     * subclasses can still tell the two apart.
     */
    protected byte orginalAck;
    protected ArrayList<TypeConfig> typeConfigs;
    /**
     * Appended to on each response and never cleared, so a reused instance keeps entries from
     * earlier responses.
     */
    protected final ArrayList<TypeConfig> mListConfigsACK = new ArrayList<>();
    protected final JsonObject mJsonObjectAck = new JsonObject();

    public BaseMultiConfigCommand(EnumCommandDevice enumCommandDevices, ArrayList<TypeConfig> typeConfigs, boolean isGetterCMD) {
        super(enumCommandDevices);
        this.typeConfigs = typeConfigs;
        this.isGetterCMD = isGetterCMD;
    }

    /**
     * typeConfigs stays null here; if it is still null at send time, the loop in buildCommand
     * throws, the error is caught and an empty array is returned.
     */
    public BaseMultiConfigCommand(EnumCommandDevice enumCommandDevices, boolean isGetterCMD) {
        super(enumCommandDevices);
        this.isGetterCMD = isGetterCMD;
    }

    public ArrayList<TypeConfig> getTypeConfigs() {
        return typeConfigs;
    }


    /**
     * Ignores its argument and builds from the mCommand field, then stores the result back, so
     * each call extends whatever the field holds at that moment.
     */
    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        this.mCommand = buildCommand();
        return this.mCommand;
    }

    /**
     * Example: a three-byte header plus configs whose getLength values are 4 and 3 gives length 1
     * + 4 + 3 = 8, which is written over the placeholder at index 3. The cast keeps only the low
     * byte of totals above 255.
     */
    private byte[] buildCommand() {
        ByteArrayOutputStream byteOut = null;
        byte[] result;

        try {
            byteOut = new ByteArrayOutputStream();
            byteOut.write(mCommand);

            //write length placeholder
            int length = 1;// tag length
            // Overwritten at result[3] below, which is this byte only when the header is exactly
            // three bytes long.
            byteOut.write(0);

            //write tag of Multiparameter
            byteOut.write(MULTI_PARAMS_TYPE);

            //write Configs and update length
            for (TypeConfig config : typeConfigs) {
                byteOut.write(config.getCMD());
                length += config.getLength();
            }
            result = byteOut.toByteArray();
            result[3] = (byte) length;
            return result;

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // Reached only after an exception, so any failure while building sends an empty command.
        return new byte[]{};
    }

    @Override
    protected boolean isResOk(byte[] response) {
        orginalAck = response[0];//handle in onCommandResult
        // isAllOK is true only for 0x5A; 0x5B and every other value count as not all OK.
        isAllOK = response[0] == (byte) 0x5A;


        LogsType logsType = (isGetterCMD ? LogsType.CAP_COMMANDS_RESPONSE : LogsType.CAP_COMMANDS_SENT);


        // log of all command send and status
        ArrayList<SDKLog> sdkLogs = new ArrayList<>();
        StringBuilder sdkMultiEvent = new StringBuilder("[");
        JsonArray jsonArrayResult = new JsonArray();

        try {
            //Header [0-2] + length [3] + tag [4] 5 byte
            int length = response[3];
            int typeConfigIndex = 0;
            boolean isOk;
            // Each entry is [typeLength][cmd][status][typeLength - 2 payload bytes]. Example: from
            // index 5, bytes 04 12 5A AA BB give status OK, move index to 10, and copy
            // response[8..10) = AA BB as realACK.
            for (int index = 5; index < response.length; typeConfigIndex++) {
                String log = "Index = " + index;
                //[index] is Length of 1 type
                int typeLength = response[index++];

                //data of 1type
                byte cmd = response[index++];

                //status of 1type
                isOk = response[index++] == (byte) 0x5A;

                //real data of type configs
                index += typeLength - 2;
                byte[] realACK = Arrays.copyOfRange(response, index - typeLength + 2, index);
                if (typeLength == 0) {
                    index -= typeLength;
                }

                log += " length = " + typeLength + " cmdType = " + cmd + " payloadSize= " + (typeLength - 2);


                // Entries are matched to configs by position, not by the cmd byte; an extra entry
                // throws IndexOutOfBoundsException, which the catch below absorbs.
                TypeConfig configACK = typeConfigs.get(typeConfigIndex);
                configACK.onResponse(realACK, isOk);
                mListConfigsACK.add(configACK);

                // A getter logs the value read from the device, while a setter logs the data that
                // was sent.
                String data = "" + (isGetterCMD ? configACK.getResVal() : configACK.getDataSend());
                log += "TypeConfig " + configACK.getName();
                sdkLogs.add(new SDKLog(logsType, "TypeConfig", configACK.getName(), "" + data, "isSuccess = " + isOk));

                //update info
                sdkMultiEvent.append(("(")).append(configACK.getName()).append(" , ").append(data).append(" , ").append(isOk).append(") , ");


                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", configACK.getName());
                jsonObject.addProperty("data", data);
                jsonObject.addProperty("is_ok", isOk);
                jsonArrayResult.add(jsonObject);

            }

            // add replaces any earlier "result" array, unlike mListConfigsACK, which keeps
            // growing.
            mJsonObjectAck.add("result", jsonArrayResult);
            mJsonObjectAck.addProperty("is_all_ok", isAllOK);

            if (!isAllOK) {
                mJsonObjectAck.addProperty("error_msg", "The config is not fully supported in this version");
            } else {
                // The key is written with an explicit JSON null so it is present in both cases.
                mJsonObjectAck.addProperty("error_msg", (String) null);
            }
            sdkMultiEvent.append("]");
            if (mListener != null) {
                mListener.addLogsDevicePlusMacAddress(getMultiBLE_Events_SDK(sdkMultiEvent));
            }
            // The database insert runs off the calling thread.
            new SimpleAsyncTask(() -> new SDKLogsRepository().insert(sdkLogs)).execute();
        } catch (Exception ex) {
            ex.getStackTrace();
            Log.e("LeAbstractConnectionWorkerBase", "BaseMultiConfigCommand bug isOK func " + ex.getMessage());

        }

        // The rewrite changes the caller's array in place; orginalAck still keeps 0x5B.
        if (response[0] == (byte) 0x5B) {
            response[0] = (byte) 0x0F;//success with padding command
        }

        // Returns true whatever the ack byte is. An empty response throws at the first read, which
        // happens outside the try.
        return true;
    }

    /**
     * event_type comes out as "get_cap_config" or "set_cap_config", and event_data holds the
     * bracketed list of (name, data, status) tuples.
     */
    private MultiBLE_Events_SDK getMultiBLE_Events_SDK(StringBuilder sdkMultiEvent) {
        long eventTime = System.currentTimeMillis();
        JsonObject eventJson = new JsonObject();

        String eventType = (isGetterCMD ? "get" : "set") + "_cap_config";

        //add data
        eventJson.addProperty("event_time", eventTime);
        eventJson.addProperty("event_type", eventType);
        eventJson.addProperty("event_desc", ""); // another data
        eventJson.addProperty("event_data", sdkMultiEvent.toString());
        eventJson.addProperty("event_source", "cap_config");//tag for app
        eventJson.addProperty("event_text", "");

        return new MultiBLE_Events_SDK(eventJson, eventTime, eventType);

    }

}

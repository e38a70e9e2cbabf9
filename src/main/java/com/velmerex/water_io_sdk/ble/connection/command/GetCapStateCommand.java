/*
 * Reads the cap's current state: a reply whose first byte is 0x3c is decoded byte by byte into a
 * JSON object. The object is sent to the listener as a string and also wrapped into a
 * MultiBLE_Events_SDK log event. Later fields are added only when the length byte at index 3 is
 * large enough, so shorter replies still decode. A failure reports "Fail".
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.sdk_messaging.MultiBLE_Events_SDK;

public class GetCapStateCommand extends SingleCommand {
    private static final String TAG = GetCapStateCommand.class.getSimpleName();

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        mListener.reportData("Fail");
        return false;
    }

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        JsonObject object = new JsonObject();
        // Byte 3 is the payload length; as a signed Java byte, a value above 127 reads negative
        // and skips both optional blocks below.
        int length = res[3];
        // Flags are true only for an exact 1; any other byte value gives false.
        object.addProperty("is_close", res[4] == 1);
        object.addProperty("is_coach_mode", res[5] == 1);
        object.addProperty("hydration_status", getFromByteUnsignedValue(res[6]));
        object.addProperty("hydration_level", getFromByteUnsignedValue(res[7]));
        object.addProperty("need_to_drink_now", getFromByteUnsignedValue(res[8]));
        object.addProperty("is_active_mode", res[9] == 1);
        // Read from res[10] whatever the length; res[11] holds is_battery_level_low.
        object.addProperty("is_charging", res[10] == 1);
        object.addProperty("is_battery_level_low", res[11] == 1);
        object.addProperty("is_cap_in_pair_mode", res[12] == 1);
        object.addProperty("battery_level", getFromByteUnsignedValue(res[13]));
        object.addProperty("daily_hydration", getFrom2ByteUnsignedValue(new byte[]{res[14], res[15]}));
        // A length of at least 15 adds fields from bytes 16 to 18; for example res[7] = 3 and
        // res[16] = 50 give a remainder of 3 + 50 / 100 = 3.5.
        if(length >= 15) {
            object.addProperty("daily_hydration_remainder", getFromByteUnsignedValue(res[7]) + getFromByteUnsignedValue(res[16]) / 100f);
            object.addProperty("daily_hydration_ml", getFrom2ByteUnsignedValue(new byte[]{res[17], res[18]}));
        }
        // A length of at least 17 also reads bytes 19 and 20.
        if(length >= 17) {
            object.addProperty("daily_manual_hydration_ml", getFrom2ByteUnsignedValue(new byte[]{res[19], res[20]}));
        }

        mListener.reportData(object.toString());
        mListener.addLogsDevicePlusMacAddress(getBle_events_sdk(object));
        return true;
    }

    /**
     * Event time is read once, so the JSON event_time and the event object's own time match.
     */
    private MultiBLE_Events_SDK getBle_events_sdk(JsonObject object) {
        long eventTime = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("event_time", eventTime);
        data.addProperty("event_type", "get_cap_state");
        data.addProperty("event_desc", "");
        data.addProperty("event_data", object.toString());
        data.addProperty("event_source", "cap_state");
        data.addProperty("event_text", "");
        MultiBLE_Events_SDK event_SDK = new MultiBLE_Events_SDK(data, eventTime,"get_cap_state");
        return event_SDK;
    }

    public GetCapStateCommand() {
        super(EnumCommandDevice.GET_CAP_STATE_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 0x3c;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}

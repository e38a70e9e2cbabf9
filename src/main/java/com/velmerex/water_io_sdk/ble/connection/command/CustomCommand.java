/*
 * Sends caller-supplied bytes under a caller-chosen name and accepts any reply. The reply is
 * reported as JSON holding the bytes in Arrays.toString form together with the name.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class CustomCommand extends SingleCommand {


    public CustomCommand(byte[] byteArray, String nameCommand) {
        super(byteArray, nameCommand);
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return true;
    }

    @Override
    public boolean onCommandResult(byte[] data, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: reply {0x45, 0x01} named "x" is reported as {"result":"[69,
            // 1]","name":"x"}.
            jsonObject.put("result", Arrays.toString(data));
            jsonObject.put("name", name);
        } catch (JSONException e) {
            // On a JSON error the listener still receives whatever fields were put before it.
            e.printStackTrace();
        }
        mListener.reportData(jsonObject.toString());
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] lastCommandByteArray, String nameCommand) {
       return false;
    }

}

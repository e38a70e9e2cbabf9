/*
 * Reads the MAC address: a reply starting with 73 becomes colon-separated uppercase hex sent to
 * the listener.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

public class GetMacAddressCommand extends SingleCommand {
    private static final String TAG = GetMacAddressCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] res, String nameCommand) {
        String mac = getMacAddress(res);
        mListener.reportData(mac);
        return true;
    }

    public GetMacAddressCommand(){
        super(EnumCommandDevice.GET_MAC_ADDRESS_COMMAND);
    }

    @Override
    protected boolean isResOk(byte[] res) {
        return res[0] == 73;
    }

    /**
     * Walks backwards from the second-to-last byte down to index 4, so the final byte is skipped
     * and bytes come out reversed; an 11-byte reply gives six pairs from res[9] to res[4], and a
     * reply under six bytes gives an empty string.
     */
    public String getMacAddress(byte[] res){
        StringBuilder macAddress = new StringBuilder();

        for (int i = res.length - 2; i >= 4; i--){
            macAddress.append(String.format("%02x",res[i]).toUpperCase());
            if (i > 4){
                macAddress.append(":");
            }
        }
        return macAddress.toString();
    }

    @Override
    public boolean onCommandFail(byte[] res, String nameCommand) {
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
}

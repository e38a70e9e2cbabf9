/*
 * Reads or writes the "CRC" entry (tag 0x30) and uses the reply to update shared-preference flags
 * for CRC support and for whether the configuration must be fetched again.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public class CRCType extends TypeConfig{

    public static final String CRC = "CRC";

    public CRCType(){
        super(CRC, (byte) 0x30, new byte[0]);
    }

    public CRCType(int goal){
        super(CRC, (byte) 0x30,  getData(goal));
        mDataSend = String.valueOf(goal);
    }

    @Override
    public void onResponse(byte[] datReceive, boolean ack) {

        // The ack is stored as CRC support before the payload check, so it is recorded even when
        // the reply is empty. A negative ack also clears the refetch flag.
        SharedPrefsModuleHelper.getInstance().setIsCapSupportCRC(ack);

        if(!ack){
            SharedPrefsModuleHelper.getInstance().setNeedCallGetConfig(false);
        }

        if(datReceive.length == 0){
            return;
        }
        resVal = getFrom2ByteUnsignedValue(datReceive);
        int crcResponse  = Integer.parseInt(resVal);
        // For example, a stored 100 and a reply of 250 store 250 and set the refetch flag; a
        // second reply of 250 then clears it.
        if(SharedPrefsModuleHelper.getInstance().getLastCRC() != crcResponse) {
            SharedPrefsModuleHelper.getInstance().setLastCRC(crcResponse);
            SharedPrefsModuleHelper.getInstance().setNeedCallGetConfig(true);
        }else{
            SharedPrefsModuleHelper.getInstance().setNeedCallGetConfig(false);
        }
    }
}

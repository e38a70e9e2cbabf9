/*
 * Sets how long and how often the device advertises. The constructor packs the command id, the
 * period in seconds and the interval value into a fixed buffer. The send hook passes that buffer
 * on unchanged, and a first response byte of 0x5A marks success, which reports "Successfully".
 */
package com.velmerex.water_io_sdk.ble.connection.command.advertisement_config;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.enums.AdvertiseInterval;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class SetAdvertisePeriodConfigurationCommand extends SingleCommand{

    private static final String TAG = SetAdvertisePeriodConfigurationCommand.class.getSimpleName();

    public SetAdvertisePeriodConfigurationCommand(int advertisePeriodSec, AdvertiseInterval advertiseIntervalPerSecond) {
        super(EnumCommandDevice.SET_ADVERTISE_PERIOD_CONFIGURATION_COMMAND, getCustomCmd(advertisePeriodSec, advertiseIntervalPerSecond.getInterval()), false);
        // The range check runs after super has already packed the bytes, so a bad value throws
        // IllegalStateException only once the command array exists.
        if (advertisePeriodSec < 0 || advertisePeriodSec > 255) {
            throw new IllegalStateException("The advertisePeriodSec should be in the range of 0 [default (cancel the advert period)] to 255");
        }
    }

    private static byte[] getCustomCmd(int advertisePeriodSec, int advertiseIntervalPerSecond) {
        // Layout is the command bytes, then the period byte, then the interval byte; unwritten
        // bytes of the six stay zero.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[6]);
        byteBuffer.put(EnumCommandDevice.SET_ADVERTISE_PERIOD_CONFIGURATION_COMMAND.getCmd());
        byteBuffer.put(fromIntToHexByte(advertisePeriodSec));
        byteBuffer.put(fromIntToHexByte(advertiseIntervalPerSecond));
        return byteBuffer.array();
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }

    @Override
    public boolean onCommandResult(byte[] response, String macAddress) {
        mListener.reportData("Successfully");
        return true;
    }

    @Override
    public boolean onCommandFail(byte[] response,String macAddress) {
        return false;
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return response[0] ==(byte)0x5A;
    }

    /**
     * Keeps only the low 8 bits as a signed byte, so 200 becomes 0xC8 (-56) and 256 would become
     * 0.
     */
    private static byte fromIntToHexByte(int input) {
        return ((byte) (input & 0xff));
    }

}

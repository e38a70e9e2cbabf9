/*
 * Base for the version queries. It builds the request bytes from a VersionType, accepts a reply
 * when its first three bytes pass the default check, and decodes the version text that subclasses
 * store and report from onCommandResult. The request is sent unchanged, and failures report
 * nothing.
 */
package com.velmerex.water_io_sdk.ble.connection.command.get_version;

import com.velmerex.water_io_sdk.ble.connection.command.SingleCommand;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BaseGetVersionCommand extends SingleCommand {
    private static final String TAG = BaseGetVersionCommand.class.getSimpleName();

    public BaseGetVersionCommand(VersionType versionExtraField) {
        super(EnumCommandDevice.GET_VERSION_DEVICE_COMMAND,getCustomCmd(versionExtraField),false);
    }

    @Override
    protected boolean isResOk(byte[] response) {
        // Arrays.copyOfRange pads with zero bytes when the response is shorter than three bytes,
        // so a short reply is still checked.
        return defaultCheckResponse(Arrays.copyOfRange(response,0,3));
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] mCommand) {
        return mCommand;
    }
    /**
     * Skips the first four header bytes and decodes each later byte on its own with the platform
     * charset. For example, {h,h,h,h,'1','.','4'} gives "1.4".
     */
    protected String getVersion(byte[] data) {
        final StringBuilder version = new StringBuilder();
        for (int i = 4; i < data.length; i++) {
            version.append(new String(new byte[]{data[i]}));
        }
        return version.toString();

    }

    /**
     * Writes the command code, then 0 for CAP or 1 otherwise. The buffer is sized from the type's
     * length.
     */
    private static byte[] getCustomCmd(VersionType versionExtraField) {
        final int extra = versionExtraField==VersionType.CAP ? 0 : 1;

        final byte[] bytes = new byte[versionExtraField.getLength()];
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.put(EnumCommandDevice.GET_VERSION_DEVICE_COMMAND.getCmd());
        buffer.put((byte) extra);

        // Only HARDWARE and BOOT append a payload byte, so CAP's unset payload is never read.
        if (versionExtraField!=VersionType.CAP) {
            buffer.put((byte) versionExtraField.getPayload());
        }

        return buffer.array();
    }

    @Override
    public boolean onCommandFail(byte[] data, String nameCommand) {
        return false;
    }
}

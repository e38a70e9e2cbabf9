/*
 * Builds the start-blink command in one of three forms: a plain blink, or a status blink that
 * carries a good or bad flag. The enum gives each form its total packet length and its optional
 * payload byte. The packet is fixed at construction and sent unchanged, and failure returns true
 * without reporting.
 */
package com.velmerex.water_io_sdk.ble.connection.command;

import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.nio.ByteBuffer;

public class StartBlinkCommand extends SingleCommand {

    private static final String TAG = StartBlinkCommand.class.getSimpleName();

    @Override
    public boolean onCommandResult(byte[] response, String nameCommand) {

        mListener.reportData("Successfully");
        return true;
    }

    /**
     * length is the whole packet size, including the base command; payload is null only for
     * DEFAULT.
     */
    public enum BlinkingType {
        DEFAULT(4, null),
        GOOD_STATUS(5, 1),
        BED_STATUS(5, 0);
        private final int length;
        private final Integer payload;

        BlinkingType(int cmdBytesLength, Integer payloadBytes) {
            this.length = cmdBytesLength;
            this.payload = payloadBytes;
        }

        /**
         * Unboxes payload, so calling it on DEFAULT throws NullPointerException; getCustomCmd
         * calls it only for the status types.
         */
        public int getPayload() {
            return this.payload;
        }

        public int getLength() {
            return this.length;
        }
    }

    public StartBlinkCommand(BlinkingType bleCmd) {
        super(EnumCommandDevice.START_BLINK_COMMAND, getCustomCmd(bleCmd),false);
    }

    public StartBlinkCommand() {
        this(BlinkingType.DEFAULT);
    }
    private static byte[] getCustomCmd(BlinkingType bleCmd) {

        int type_code = bleCmd == BlinkingType.DEFAULT ? 0 : 1;
        // For GOOD_STATUS the 5-byte packet is the base command, then 1, then 1; BED_STATUS ends
        // with 1, 0; DEFAULT ends after its 0 type byte in 4 bytes.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[bleCmd.getLength()]);
        buffer.put(EnumCommandDevice.START_BLINK_COMMAND.getCmd());

        // 0 for the default blink, 1 for a status blink
        buffer.put((byte) (type_code));

        if (bleCmd != BlinkingType.DEFAULT) {
            // In case of GOOD_STATUS or BED_STATUS append additional status (1 / 0)
            buffer.put((byte) bleCmd.getPayload());
        }

        return buffer.array();
    }

    @Override
    protected boolean isResOk(byte[] response) {
        return defaultCheckResponse(response);
    }

    @Override
    public boolean onCommandFail(byte[] response, String nameCommand) {
        return true;
    }

    @Override
    protected byte[] updateCommandBeforeSending(byte[] cmd) {
        return cmd;
    }

}

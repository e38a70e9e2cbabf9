/*
 * Stand-in for the firmware writer of Cypress's bootloader host code, which the project embeds but
 * no registry serves. Written from its callers (UpgradeDeviceCypress, FOTAModel, BaseHandlerOTA)
 * and Cypress's public bootloader documents: the .cyacd row file and the bootloader host command
 * packets (SOP 0x01, command, data length 2 bytes LE, data, checksum 2 bytes LE, EOP 0x17).
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.velmerex.wio_fota.CallbackUpgradeDevice;
import com.velmerex.wio_fota.cypress.StatusFOTA;
import com.velmerex.wio_fota.cypress.dataModelClasses.OTAFlashRowModel_v0;
import com.velmerex.wio_fota.cypress.services.BluetoothLeService;
import com.velmerex.wio_fota.cypress.utilities.UUIDDatabase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Writes a .cyacd file to the cap through the bootloader characteristic: Enter Bootloader, then
 * per row Get Flash Size (when the flash array changes), Send Data while the row does not fit in
 * one packet, Program Row and Verify Row, then Verify Checksum and Exit Bootloader. Each command
 * waits for its response, which OTAResponseReceiver_v0 brings. Everything is reported through
 * CallbackUpgradeDevice: StatusFOTA names, progress per verified row with the device address, and
 * failures as text starting with "Error". The OTAFUHandler and Context of the constructor are not
 * used.
 */
public class OTAFirmwareUpgrade {

    static final byte SOP = 0x01;
    static final byte EOP = 0x17;
    /**
     * SOP, command (or status), data length (2), checksum (2), EOP.
     */
    static final int PACKET_OVERHEAD = 7;

    private static final int CMD_VERIFY_CHECKSUM = 0x31;
    private static final int CMD_GET_FLASH_SIZE = 0x32;
    private static final int CMD_SEND_DATA = 0x37;
    private static final int CMD_ENTER_BOOTLOADER = 0x38;
    private static final int CMD_PROGRAM_ROW = 0x39;
    private static final int CMD_VERIFY_ROW = 0x3A;
    private static final int CMD_EXIT_BOOTLOADER = 0x3B;

    /**
     * Array id and row number (2 bytes LE) ahead of the row data in Program Row and Verify Row.
     */
    private static final int ROW_HEADER = 3;

    /**
     * The upgrade OTAResponseReceiver_v0 hands the responses to; null once it has ended or stopped.
     */
    static OTAFirmwareUpgrade sRunningUpgrade;

    private final CallbackUpgradeDevice mListener;
    private final List<OTAFlashRowModel_v0> mRows = new ArrayList<>();
    private BluetoothGattCharacteristic mOTACharacteristic;
    private int mSiliconId;
    private int mSiliconRev;
    private int mCommand;
    private int mRowIndex;
    private int mRowOffset;
    private int mFlashArrayId = -1;
    private int mFirstRow;
    private int mLastRow;

    public OTAFirmwareUpgrade(Context context, BluetoothGattService service, OTAFUHandler handler,
                              CallbackUpgradeDevice listener, String filePath) {
        mListener = listener;
        sRunningUpgrade = this;
        String error = readFile(filePath);
        if (error != null) {
            fail(error);
            return;
        }
        setStatus(StatusFOTA.READ_FILE);
        mOTACharacteristic = service.getCharacteristic(UUIDDatabase.UUID_OTA_UPDATE_CHARACTERISTIC);
        if (mOTACharacteristic == null) {
            fail("Error: the cap has no bootloader characteristic");
            return;
        }
        BluetoothLeService.setCharacteristicNotification(mOTACharacteristic, true);
        send(CMD_ENTER_BOOTLOADER, new byte[0]);
    }

    /**
     * Ends the upgrade (later responses are dropped) and the link, then calls back.
     */
    public void stop_upgrade_button(UpgradeDeviceCypress.CallbackStop callbackStop) {
        if (sRunningUpgrade == this) {
            sRunningUpgrade = null;
        }
        BluetoothLeService.disconnect();
        callbackStop.onFinishStopUpdate();
    }

    /**
     * Header line: silicon id (4 bytes), silicon revision, packet checksum type. Each row line:
     * ':' array id, row number (2 bytes BE), data length (2 bytes BE), data, and a checksum that
     * makes the sum of the line's bytes 0 (mod 256). Returns the error text, or null.
     */
    private String readFile(String filePath) {
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line = reader.readLine();
            byte[] header = line == null ? new byte[0] : hexToBytes(line.trim());
            if (header.length != 6) {
                return "Error: bad header in the firmware file";
            }
            mSiliconId = (header[0] & 0xFF) << 24 | (header[1] & 0xFF) << 16
                    | (header[2] & 0xFF) << 8 | (header[3] & 0xFF);
            mSiliconRev = header[4] & 0xFF;
            if (header[5] != 0) {
                return "Error: only the summation packet checksum is supported";
            }
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                byte[] bytes = line.charAt(0) == ':' ? hexToBytes(line.substring(1)) : new byte[0];
                int length = bytes.length < 6 ? -1 : (bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF);
                if (bytes.length != 6 + length || (sum(bytes, bytes.length) & 0xFF) != 0) {
                    return "Error: bad row " + (mRows.size() + 1) + " in the firmware file";
                }
                OTAFlashRowModel_v0 row = new OTAFlashRowModel_v0();
                row.mArrayId = bytes[0] & 0xFF;
                row.mRowNo = line.substring(3, 7);
                row.mDataLength = length;
                row.mData = Arrays.copyOfRange(bytes, 5, 5 + length);
                row.mRowCheckSum = bytes[bytes.length - 1] & 0xFF;
                mRows.add(row);
            }
        } catch (IOException | IllegalArgumentException e) {
            return "Error: cannot read the firmware file: " + e.getMessage();
        }
        if (mRows.isEmpty()) {
            return "Error: the firmware file has no rows";
        }
        mRows.get(mRows.size() - 1).mRowEnd = true;
        return null;
    }

    void onResponse(int status, byte[] data) {
        if (status != 0) {
            fail(String.format(Locale.US, "Error: bootloader status 0x%02X for command 0x%02X", status, mCommand));
            return;
        }
        int needed = mCommand == CMD_ENTER_BOOTLOADER ? 5
                : mCommand == CMD_GET_FLASH_SIZE ? 4
                : mCommand == CMD_VERIFY_ROW || mCommand == CMD_VERIFY_CHECKSUM ? 1 : 0;
        if (data.length < needed) {
            fail(String.format(Locale.US, "Error: short bootloader response for command 0x%02X", mCommand));
            return;
        }
        switch (mCommand) {
            case CMD_ENTER_BOOTLOADER:
                // Silicon id (4 bytes LE), silicon revision, bootloader version (3 bytes).
                if ((le16(data, 0) | le16(data, 2) << 16) != mSiliconId || (data[4] & 0xFF) != mSiliconRev) {
                    fail("Error: the firmware file is for another chip");
                    return;
                }
                setStatus(StatusFOTA.UPDATING);
                startRow();
                break;
            case CMD_GET_FLASH_SIZE:
                mFlashArrayId = mRows.get(mRowIndex).mArrayId;
                mFirstRow = le16(data, 0);
                mLastRow = le16(data, 2);
                startRow();
                break;
            case CMD_SEND_DATA:
                sendRowData();
                break;
            case CMD_PROGRAM_ROW:
                send(CMD_VERIFY_ROW, rowAddress(mRows.get(mRowIndex)));
                break;
            case CMD_VERIFY_ROW:
                verifyRow(data[0] & 0xFF);
                break;
            case CMD_VERIFY_CHECKSUM:
                if (data[0] == 0) {
                    fail("Error: the application checksum is not valid");
                    return;
                }
                send(CMD_EXIT_BOOTLOADER, new byte[0]);
                sRunningUpgrade = null;
                setStatus(StatusFOTA.COMPLETED_SUCCESSFULLY);
                break;
        }
    }

    /**
     * Asks for the row range first when the row is in another flash array than the last one.
     */
    private void startRow() {
        OTAFlashRowModel_v0 row = mRows.get(mRowIndex);
        if (row.mArrayId != mFlashArrayId) {
            send(CMD_GET_FLASH_SIZE, new byte[]{(byte) row.mArrayId});
            return;
        }
        int rowNo = Integer.parseInt(row.mRowNo, 16);
        if (rowNo < mFirstRow || rowNo > mLastRow) {
            fail("Error: row " + rowNo + " is outside the flash");
            return;
        }
        mRowOffset = 0;
        sendRowData();
    }

    /**
     * A write carries MTU - 3 bytes. What does not fit in one Program Row goes first in Send Data
     * packets of the same size, which the bootloader keeps until the Program Row.
     */
    private void sendRowData() {
        OTAFlashRowModel_v0 row = mRows.get(mRowIndex);
        int room = BluetoothLeService.getMtu() - 3 - PACKET_OVERHEAD - ROW_HEADER;
        int left = row.mData.length - mRowOffset;
        if (left > room) {
            send(CMD_SEND_DATA, Arrays.copyOfRange(row.mData, mRowOffset, mRowOffset + room));
            mRowOffset += room;
            return;
        }
        byte[] data = new byte[ROW_HEADER + left];
        System.arraycopy(rowAddress(row), 0, data, 0, ROW_HEADER);
        System.arraycopy(row.mData, mRowOffset, data, ROW_HEADER, left);
        send(CMD_PROGRAM_ROW, data);
    }

    /**
     * The cap answers the 2's complement of the sum of the row data; the file's row checksum
     * also covers the array id, row number and length, so these are added back.
     */
    private void verifyRow(int capChecksum) {
        OTAFlashRowModel_v0 row = mRows.get(mRowIndex);
        int rowNo = Integer.parseInt(row.mRowNo, 16);
        int expected = (row.mRowCheckSum + row.mArrayId + (rowNo & 0xFF) + (rowNo >> 8)
                + (row.mDataLength & 0xFF) + (row.mDataLength >> 8)) & 0xFF;
        if (capChecksum != expected) {
            fail("Error: row " + rowNo + " failed verification");
            return;
        }
        if (mListener != null) {
            mListener.onProgressUpdate(BluetoothLeService.getDeviceAddress(), (mRowIndex + 1) * 100 / mRows.size());
        }
        if (row.mRowEnd) {
            send(CMD_VERIFY_CHECKSUM, new byte[0]);
        } else {
            mRowIndex++;
            startRow();
        }
    }

    private static byte[] rowAddress(OTAFlashRowModel_v0 row) {
        int rowNo = Integer.parseInt(row.mRowNo, 16);
        return new byte[]{(byte) row.mArrayId, (byte) rowNo, (byte) (rowNo >> 8)};
    }

    private void send(int command, byte[] data) {
        byte[] packet = new byte[data.length + PACKET_OVERHEAD];
        packet[0] = SOP;
        packet[1] = (byte) command;
        packet[2] = (byte) data.length;
        packet[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, packet, 4, data.length);
        int checksum = checksum(packet, 4 + data.length);
        packet[4 + data.length] = (byte) checksum;
        packet[5 + data.length] = (byte) (checksum >> 8);
        packet[6 + data.length] = EOP;
        mCommand = command;
        BluetoothLeService.writeOTABootLoaderCommand(mOTACharacteristic, packet);
    }

    /**
     * Summation checksum of a packet: the 2's complement of the 16-bit sum of its first length
     * bytes (SOP to the end of the data).
     */
    static int checksum(byte[] packet, int length) {
        return -sum(packet, length) & 0xFFFF;
    }

    private static int sum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum;
    }

    private static int le16(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit in " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * Ends the upgrade: later responses are dropped.
     */
    void fail(String message) {
        if (sRunningUpgrade == this) {
            sRunningUpgrade = null;
        }
        if (mListener != null) {
            mListener.onStatusChange(message);
        }
    }

    private void setStatus(StatusFOTA status) {
        if (mListener != null) {
            mListener.onStatusChange(status.name());
        }
    }
}

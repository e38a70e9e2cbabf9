/*
 * Reads device logs packet by packet. Each reply's 15-byte rows are appended to the inherited
 * mLogList, which builds up across packets. After each packet the running count is reported. When
 * a packet signals the end, or the command fails, the whole list is handed to sendLogs.
 * AsyncTaskProcessData does the same parsing and reporting off the main thread.
 */
package com.velmerex.water_io_sdk.ble.connection.command.readLogs;

import android.os.AsyncTask;

import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.EnumCommandDevice;

import java.util.ArrayList;

public class GetNextLogsCommand extends ReadLogsCommand {
    private static final String TAG = GetNextLogsCommand.class.getSimpleName();

    private static final int INDEX_START_DATA = 4;
    private static final int SIZE_OF_ROW_LOG = 15;


    public GetNextLogsCommand(EnumCommandDevice enumCommandDevice) {
        super(enumCommandDevice);
    }

    public GetNextLogsCommand() {
        super(EnumCommandDevice.GET_NEXT_LOGS_COMMAND);
    }


    @Override
    public boolean onCommandResult(byte[] data, String nameCommand) {
        // The return value is inverted: true tells the caller this command is finished, while
        // false means another packet is expected.
        final boolean moreDataNeedToRead = loadDataToList(data);

        mListener.reportData(String.valueOf(getLogList().size()));
        if (!moreDataNeedToRead) {
            mListener.sendLogs(this);
        }

        return !moreDataNeedToRead;
    }

    @Override
    public boolean onCommandFail(byte[] data, String nameCommand) {
        // Even on failure, the rows collected so far are sent and the command is ended.
        mListener.reportData(String.valueOf(getLogList().size()), mNameCommand);
        mListener.sendLogs(this);

        return true;
    }

    /**
     * after parsing, return true if need to ask for more data
     *
     * @param data - the raw data from the device
     * @return - true if we have data to load. False otherwise.
     */
    @Override
    public boolean loadDataToList(byte[] data) {

        // A reply without the four-byte header is treated as the end of the data.
        if (data.length < INDEX_START_DATA) {
            return false;
        }

        /** if equal to 00, we finished download all the data.*/
        int sizeOfDataInThisPackage = data[3];

        // The signed byte at index 3 is only tested for zero; the rows parsed come from the reply
        // length.
        if (sizeOfDataInThisPackage == 0) {
            return false;
        }

        // Rows start at index 4, and a trailing partial row is dropped. A 34-byte reply, for
        // example, parses rows at 4 and 19, then stops because 34 + 15 > 34.
        for (int i = INDEX_START_DATA; i + SIZE_OF_ROW_LOG <= data.length;) {
            final DeviceLog log = getEventV2(i, data);
            mLogList.add(log);
            i += SIZE_OF_ROW_LOG;
        }

        return true;
    }

    @Override
    public ArrayList<DeviceLog> getLogList() {
        return mLogList;
    }


    @Override
    protected boolean isResOk(byte[] response) {
        // Only the first byte is checked, and it must be 0x42.
        return response[0] == (byte) 0x42;
    }

    /**
     * Unlike onCommandResult, this passes the command name with the count and returns nothing to
     * say whether reading has finished.
     */
    public class AsyncTaskProcessData extends AsyncTask<Void, Void, Void> {
        private byte[] mData;

        public AsyncTaskProcessData(byte[] data) {
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final boolean moreDataNeedToRead = loadDataToList(mData);

            mListener.reportData(String.valueOf(getLogList().size()), mNameCommand);
            if (!moreDataNeedToRead) {
                mListener.sendLogs(GetNextLogsCommand.this);
            }

            return null;
        }


    }
}

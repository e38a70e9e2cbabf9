/*
 * Exports SDK log entries to a new CSV file in the app cache directory on a background thread and
 * reports the result to a listener on the main thread. The header row is unquoted, and each
 * non-null entry becomes a row of nine double-quoted, comma-separated fields. Because of the
 * quoting, commas inside JSON or extra data stay within one field. response receives either the
 * file name or a "Fail"-prefixed message, and onPostExecute routes any text containing "Fail" to
 * onFailed and anything else to onSuccess.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.os.AsyncTask;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CSVDBRequestAppend extends AsyncTask<Void, Integer, Void> {

    public static final String NEW_LINE = "\n\r";
    private static final String FAIL_KEY = "Fail";
    private final CallBacksCsvState mListener;
    /**
     * Commas separate fields here, so the quoting of data rows is what keeps values that contain
     * commas intact.
     */
    private final char DEFAULT_SEPARATOR = ',';
    private final List<SDKLog> sdkLogs;
    private String response = "";
    private File mCsvFile = null;

    public CSVDBRequestAppend(CallBacksCsvState listener, SDKLog sdkLog) {

        this.mListener = listener;
        sdkLogs = new ArrayList<>();
        sdkLogs.add(sdkLog);
    }

    /**
     * The caller's list is stored as is and read on the background thread; null elements are
     * allowed and skipped.
     */
    public CSVDBRequestAppend(CallBacksCsvState listener, List<SDKLog> sdkLogs) {

        this.mListener = listener;
        this.sdkLogs = sdkLogs;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        createFileCsv();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // With a null listener the result is not reported.
        if (mListener != null && response.contains(FAIL_KEY)) {
            mListener.onFailed(response);
        } else if (mListener != null) {
            mListener.onSuccess(response, mCsvFile);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!isHasPermission() && mListener != null) {
            mListener.onFailed("Must permission of storage");
        }
    }

    private String getDateTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(TimeFormat.FULL_DATE_WITH_TIME_6.getVal(), Locale.US);
        return sdf.format(new Date(timeStamp));
    }

    private void createFileCsv() {
        FileWriter writer = null;
        try {
            // The date prefix plus the random part added by createTempFile keeps repeated exports
            // apart.
            String nameFile = getDateTime(System.currentTimeMillis()) + "_";
            mCsvFile = File.createTempFile(nameFile, ".csv", ModuleApp.getContext().getCacheDir());
            writer = new FileWriter(mCsvFile, false);
            writeLine(writer, Arrays.asList("ID Logs",
                    "Date Time", "Event Type", "TimeStamp", "EventData", "ExtraData 1",
                    "ExtraData 2",
                    "ExtraData 3",
                    "Json"
            )
            );

            for (int j = 0; j < sdkLogs.size(); j++) {
                SDKLog hl = sdkLogs.get(j);
                // Null entries produce no row, so the row count can be lower than the list size.
                if (hl != null) {
                    // Null text fields are written as the literal text null, so followCVSformat
                    // never receives a null value.
                    String dateTime = hl.getDateTime() == null ? "null" : hl.getDateTime();
                    String eventType = hl.getEventType() == null ? "null" : hl.getEventType();
                    String eventData = hl.getEventData() == null ? "null" : hl.getEventData();
                    String extraData1 = hl.getExtraData1() == null ? "null" : hl.getExtraData1();
                    String extraData2 = hl.getExtraData2() == null ? "null" : hl.getExtraData2();
                    String extraData3 = hl.getExtraData3() == null ? "null" : hl.getExtraData3();
                    String json = hl.getJson() == null ? "null" : hl.getJson();

                    // The id and the timestamp become text through string concatenation, and every
                    // field is wrapped in double quotes.
                    writeLine(writer, Arrays.asList(String.format("%s", "" + hl.getIdLogs()),
                            "" + dateTime,
                            "" + eventType,
                            "" + hl.getTimeStamp(),
                            "" + eventData,
                            "" + extraData1,
                            "" + extraData2,
                            "" + extraData3,
                            "" + json), DEFAULT_SEPARATOR, '\"');

                }
            }
            writer.flush();
            writer.close();
            response = mCsvFile.getName();
        } catch (IOException e) {
            // The FAIL_KEY prefix makes onPostExecute call onFailed; the created file may remain
            // partly written.
            response = FAIL_KEY + " " + e.getMessage();

            e.printStackTrace();
        } finally {
            // Runs on both paths; on success the writer is already closed, and closing a closed
            // writer again has no effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void writeLine(Writer w, List<String> values) throws IOException {
        writeLine(w, values, DEFAULT_SEPARATOR, ' ');
    }

    /**
     * Doubles embedded quotes: {"a":1} becomes {""a"":1} inside its quoted field.
     */
    private String followCVSformat(String value) {
        String result = value;
        if (result.contains("\"")) {
            result = result.replace("\"", "\"\"");
        }
        return result;

    }

    /**
     * A space separator is replaced by the comma default, and a space quote character means fields
     * are written bare. Each row ends with "\n". Example: values 1 and x,y with '"' give "1","x,y"
     * followed by a newline.
     */
    private void writeLine(Writer w, List<String> values, char separators, char customQuote) throws IOException {

        boolean first = true;

        //default customQuote is empty

        if (separators == ' ') {
            separators = DEFAULT_SEPARATOR;
        }

        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!first) {
                sb.append(separators);
            }
            if (customQuote == ' ') {
                sb.append(followCVSformat(value));
            } else {
                sb.append(customQuote).append(followCVSformat(value)).append(customQuote);
            }

            first = false;
        }
        sb.append("\n");
        w.append(sb.toString());
    }

    private boolean isHasPermission() {
        return true;
    }

    public interface CallBacksCsvState {
        void onSuccess(String response, File file);

        void onFailed(String message);
    }
}

/*
 * Exports hydration records to a new CSV file in the app cache directory on a background thread
 * and reports the outcome to a listener on the main thread. doInBackground writes an unquoted
 * header row, then one quoted, '|'-separated row per record. It leaves either the file name or a
 * "Fail"-prefixed message in response, and onPostExecute routes that text to onFailed or
 * onSuccess.
 */
package com.velmerex.water_io_sdk.ble.utilities;

import android.os.AsyncTask;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationModel;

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

public class CSVDBHydrationAppend extends AsyncTask<Void, Integer, Void> {

    public static final String NEW_LINE = "\n\r";
    private static final String FAIL_KEY = "Fail";
    private final CallBacksCsvState mListener;
    private final char DEFAULT_SEPARATOR = '|';
    private final List<HydrationModel> sdkLogs;
    /**
     * Empty until createFileCsv sets it; on success it holds only the temp file's name, not its
     * path.
     */
    private String response = "";
    private File mCsvFile = null;

    public CSVDBHydrationAppend(CallBacksCsvState listener, HydrationModel sdkLog) {

        this.mListener = listener;
        sdkLogs = new ArrayList<>();
        sdkLogs.add(sdkLog);
    }

    /**
     * The list is kept, not copied, and is read later on the background thread, so it must not
     * change until the task finishes.
     */
    public CSVDBHydrationAppend(CallBacksCsvState listener, List<HydrationModel> sdkLogs) {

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

        // With a null listener the result is dropped silently.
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
            // createTempFile adds a random part and ".csv" to this prefix, so two exports in the
            // same second still get separate files.
            String nameFile = getDateTime(System.currentTimeMillis()) + "_";
            mCsvFile = File.createTempFile(nameFile, ".csv", ModuleApp.getContext().getCacheDir());
            writer = new FileWriter(mCsvFile, false);
            // The header goes through the two-argument writeLine, whose space quote character
            // leaves these titles unquoted.
            writeLine(writer, Arrays.asList("---- Time as string ---- ",
                    "-- Event time -",
                    " Insert insert ",
                    " Src ",
                    " Type  ",
                    " From",
                    "  To ",
                    "Amount",
                    "  ------ MAC ----  ",
                    "  Logic"
            )
            );

            // Records must be non-null, and so must source, type, MAC and logic, because
            // followCVSformat calls contains on each value. The resulting NullPointerException is
            // not caught by the IOException handler.
            for (int j = 0; j < sdkLogs.size(); j++) {
                HydrationModel hl = sdkLogs.get(j);

                String timeAsString = com.velmerex.water_io_sdk.network.utilities.Utils.getDateAsStringFromFile(hl.getEvent_time());
                String event_time = String.valueOf(hl.getEvent_time());
                String timestampInsert = String.valueOf(hl.getTimestampInsert());
                String event_source = hl.getEvent_source();
                String usage_type = hl.getUsage_type();
                // Levels are zero-padded to three digits: 7 becomes "007", and 120 stays "120".
                String level_start = String.format(Locale.US, "%03d", hl.getLevel_start());
                String level_end = String.format(Locale.US, "%03d", hl.getLevel_end());
                // The space flag reserves a sign column before the zero padding: 7 becomes " 07",
                // -7 becomes "-07", and 250 becomes " 250".
                String l = String.format(Locale.US, "% 03d", hl.getAmount());
                String amount = l;
                String macAddress = hl.getMacAddress();
                String logic = hl.getLogic();

                // Data rows wrap every field in double quotes, with '|' between fields.
                writeLine(writer, Arrays.asList(String.format("%s", timeAsString),
                        "" + event_time,
                        "" + timestampInsert,
                        event_source,
                        usage_type,
                        "" + level_start,
                        "" + level_end,
                        "" + amount,
                        macAddress,
                        logic
                ), DEFAULT_SEPARATOR, '\"');

            }
            writer.flush();
            writer.close();
            response = mCsvFile.getName();
        } catch (IOException e) {
            // The FAIL_KEY prefix makes onPostExecute report a failure; mCsvFile may still point
            // to a created, partly written file.
            response = FAIL_KEY + " " + e.getMessage();

            e.printStackTrace();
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
     * Doubles each embedded quote, as CSV quoting requires: a"b becomes a""b.
     */
    private String followCVSformat(String value) {
        String result = value;
        if (result.contains("\"")) {
            result = result.replace("\"", "\"\"");
        }
        return result;

    }

    /**
     * A space separator falls back to DEFAULT_SEPARATOR, and a space quote character means no
     * quoting. Rows end with "\n", not NEW_LINE. Example: values a and b"c with '|' and '"' give
     * "a"|"b""c" followed by a newline.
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

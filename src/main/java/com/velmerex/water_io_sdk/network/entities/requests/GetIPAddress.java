/*
 * Finds the device's public IP address on an AsyncTask worker thread and hands it to a listener on
 * the UI thread. doInBackground fetches the first line from a configurable URL and takes the "ip"
 * field when that line is JSON. The result is passed to onPostExecute, which passes the raw line
 * if it isn't JSON and null if the request failed.
 */
package com.velmerex.water_io_sdk.network.entities.requests;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class GetIPAddress extends AsyncTask<Void, Void, String> {

    private final AsyncResponse mListener;

    public GetIPAddress(AsyncResponse asyncResponse) {
        mListener = asyncResponse;
    }

    public interface AsyncResponse {
        void processFinish(String output);
    }

    private String getExternalIpAddress() throws Exception {
        // The URL comes from a system property. By default it calls ipify's JSON endpoint, whose
        // reply has the form {"ip":"..."}.
        URL website = new URL(System.getProperty("com.velmerex.water_io_sdk.url_ip", "https://api.ipify.org?format=json"));
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(website.openStream()));
            // Only the first line of the reply is read; the JSON from the default endpoint fits on
            // that line.
            String ip = in.readLine();
            // Falls back to the raw line when it isn't the expected JSON
            try {
                JSONObject jsonObject = new JSONObject(ip);
                ip = jsonObject.getString("ip");
            } catch (Exception e) {
                e.getStackTrace();
            }
            return ip;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned, including null after an
     * exception.
     */
    @Override
    protected void onPostExecute(String output) {
        if (mListener != null) {
            mListener.processFinish(output);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return getExternalIpAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

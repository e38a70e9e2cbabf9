/*
 * Background task that replays stored failed requests and a pending image upload once a user is
 * logged in. It reads every saved FailRequest, deletes the ping_app ones and rebuilds the rest
 * through RequestFactory, logs the batch size, then resends the image kept in preferences.
 */
package com.velmerex.water_io_sdk.network.utilities;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.model.ImageModel;
import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images.UploadImage;
import com.velmerex.water_io_sdk.network.factory.RequestFactory;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.LogsType;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsRepository;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;

public class ResendFailAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Free text that is used only in the SDKLog entry written for a non-empty batch.
     */
    private String res = "";
    public ResendFailAsyncTask(String res){
        this.res = res;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        if (SharedPrefsModuleHelper.getInstance().getUserId() == -1) {  // Not logged in.

            return null;
        }

        List<FailRequest> failRequestArrayList = SDKLogsDatabase.getInstance(ModuleApp.getContext())
                .failRequestDao().getAllFailRequestList();

        for (int i = 0; i < failRequestArrayList.size(); i++) {
            // Stored ping_app failures are deleted here instead of being resent, so they are never
            // retried.
            if(failRequestArrayList.get(i).getTypeRequest().equals("ping_app")){
                Log.e("NetworkInfoTETST", "Fail retry ping_app" );
                SDKLogsDatabase.getInstance(ModuleApp.getContext()).failRequestDao().
                        delete(failRequestArrayList.get(i));
            }else{
                // Other entries are sent again as new requests; this loop does not remove them
                // from the store.
                RequestFactory.getRequest(failRequestArrayList.get(i)).sendRequest();
            }
        }

        // An empty store writes no log entry; three stored failures give a BLE_FLOW entry reading
        // doInBackground (3).
        if(failRequestArrayList.size() > 0){
            Log.d("NetworkInfoTETST", "Retry resend =>   ResendFailAsyncTask() doInBackground (" +
                    failRequestArrayList.size() + ")" );

            SDKLog sdkLog = new SDKLog(LogsType.BLE_FLOW, "ResendFailAsyncTask",
                    "doInBackground (" + failRequestArrayList.size() + ")", "", res);
            new SDKLogsRepository().insert(sdkLog);
        }

        // Retry a pending image upload, if one is stored
        ImageModel imageModel = SharedPrefsModuleHelper.getInstance().getUriBeforeResizeAndUpload();

        // When preferences hold an ImageModel, the upload is retried from its saved URI string
        // with null as the second argument, even if the failed-request store was empty.
        if (imageModel != null) {
            UploadImage uploadImage = new UploadImage(Uri.parse(imageModel.getImageUri()),
                    null);
            uploadImage.sendRequest();
        }
        return null;
    }
}

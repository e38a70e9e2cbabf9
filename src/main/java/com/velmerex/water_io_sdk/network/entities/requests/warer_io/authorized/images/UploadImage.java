/*
 * Loads a picture from a content Uri, shows it at once, shrinks it and uploads it as base64 under
 * profile_photo. The constructor loads and rotates the image, sends a preview onSuccess with code
 * -1, then starts the resize. The resize callback builds mJsonObject, and isValidCall returns 6
 * until that body exists. handleSendRequest posts the body once HandlePriority lets it run, and
 * each server response clears the stored pre-resize Uri through onHandleResponseData.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.interfaces.OnResultData;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.images_utils.ImageResize;
import com.velmerex.water_io_sdk.network.utilities.images_utils.ImageRotationUtils;
import com.velmerex.water_io_sdk.network.utilities.images_utils.ImageUtils;
import com.velmerex.water_io_sdk.network.utilities.images_utils.UriToPath;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.io.File;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadImage extends ImageRequest {

    public UploadImage(final Uri bitmapUri, OnResultData<Bitmap, Uri> listener) {
        super(listener);
        // Records the source Uri with flag false before any decoding, so it is stored even if
        // loading fails below.
        SharedPrefsModuleHelper.getInstance().setUriBeforeResizeAndUpload(bitmapUri.toString(), false);
        try {
            Bitmap bitmap;
            // try-with-resources closes the stream as soon as decoding ends.
            try (final InputStream imageStream = ModuleApp.getContext().getContentResolver().openInputStream(bitmapUri)) {
                bitmap = BitmapFactory.decodeStream(imageStream);
            }

            String path = UriToPath.getFullPath(ModuleApp.getContext(), bitmapUri);
            // Rotation reads the orientation from the file path, so the path is resolved before
            // the Bitmap is handed on; uriImageRotated first points at that original file.
            bitmap = ImageRotationUtils.modifyOrientation(bitmap, path);
            uriImageRotated = Uri.fromFile(new File(path));

            // The preview success carries the code -1 and reaches the listener before any network
            // call.
            if (mListener != null)
                mListener.onSuccess(bitmap, uriImageRotated, "No finish upload yet, it's just for view", -1);

            handleResizeImage(bitmap);
        } catch (Exception e) {
            if (mListener != null)
                mListener.onError("Can't load image bitmap", -3);
        }
    }

    private void handleResizeImage(Bitmap selectedImage) {
        int width = ImageUtils.getSizeToResize(selectedImage, true);
        int height = ImageUtils.getSizeToResize(selectedImage, false);

        // Replaces the file Uri with one for a saved copy of the rotated Bitmap; this is the Uri
        // later reported on upload success.
        uriImageRotated = ImageUtils.getImageUriWithSave(selectedImage);
        // Save uri path to handle it in case this request or resize has been error
        savePathUri(uriImageRotated);
        // Arguments go in the order height, width. The upload body exists only after onSuccess
        // runs, so until then isValidCall holds the request back with code 6.
        ImageResize.startResizeTest(selectedImage, height, width, new OnResult<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data, String message, int code) {
                bitmapImage = data;
                String base64 = ImageUtils.getBase64(data);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("profile_photo", base64);
                // Assigning mJsonObject last makes the body visible to isValidCall only once it is
                // complete.
                mJsonObject = jsonObject;
            }

            @Override
            public void onError(String errorMessage, int code) {
                if (mListener != null)
                    mListener.onError(errorMessage, code);
            }
        });
    }

    @Override
    protected String setTypeRequest() {
        return "UPLOAD_IMAGE";
    }

    @Override
    protected Integer isValidCall() {
        // Only a parent result of 0 is refined; any other parent code is returned unchanged.
        int valid = super.isValidCall();
        if (valid == 0) {
            // 6 while the compressed image is not ready yet
            valid = mJsonObject == null ? 6 : 0;
        }
        return valid;
    }

    @Override
    protected void handleSendRequest() {
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().uploadImage(mJsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMessage = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                        // Runs for error statuses too, so the pre-resize Uri is cleared whatever
                        // the status.
                        onHandleResponseData(null);
                        if (response.isSuccessful()) {
                            if (mListener != null)
                                mListener.onSuccess(bitmapImage, uriImageRotated, response.message(), response.code());
                        } else {
                            if (mListener != null)
                                mListener.onError(errorMessage, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mListener != null)
                            mListener.onError("Error: " + t.getMessage(), -1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null)
                    mListener.onError(errorMsg, -2);
            }

            @Override
            public void onCheckAgainValid() {
                handleSendRequest();
            }
        });
    }

    @Override
    protected void onHandleResponseData(JsonObject jsonObject) {
        SharedPrefsModuleHelper.getInstance().setUriBeforeResizeAndUpload(null, true);
    }
}

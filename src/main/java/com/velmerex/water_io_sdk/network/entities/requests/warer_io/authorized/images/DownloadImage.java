/*
 * Fetches the stored profile photo from the server and hands it to the listener as a Bitmap plus a
 * Uri of a saved copy. handleSendRequest hands the work to HandlePriority through three callbacks:
 * one runs the call, one reports an error with code -2, and one re-enters handleSendRequest.
 * onHandleResponseData decodes the body and fills bitmapImage and uriImageRotated before
 * onResponse chooses between onSuccess and onError.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResultData;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;
import com.velmerex.water_io_sdk.network.utilities.images_utils.ImageUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadImage extends ImageRequest {

    public DownloadImage(OnResultData<Bitmap, Uri> listener) {
        super(listener);
    }

    @Override
    protected String setTypeRequest() {
        return "DOWNLOAD_IMAGE";
    }

    @Override
    protected void handleSendRequest() {
        // mCountTimes++ passes the current attempt count and then raises it, so each re-entry
        // through onCheckAgainValid hands HandlePriority a count one higher.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {
                RestApi.ApiWaterV2.getService().downloadImage().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String errorMessage = getErrorMessage(response);
                        handleResponseCode(response, mTypeRequest, call.request().url().toString(), errorMessage);
                        // Decoding must finish before the success branch below reads bitmapImage;
                        // with a null body the field keeps whatever it held, which is null for a
                        // fresh instance.
                        if (response.body() != null)
                            onHandleResponseData(response.body());

                        if (response.isSuccessful()) {
                            if (mListener != null) {
                                // A 2xx reply whose photo could not be decoded is still reported
                                // as an error, with the HTTP status code.
                                if (bitmapImage != null) {
                                    mListener.onSuccess(bitmapImage, uriImageRotated, response.message(), response.code());
                                } else {
                                    mListener.onError("Error: " + errorMessage, response.code());
                                }
                            }
                        } else {
                            if (mListener != null)
                                mListener.onError("Error: " + errorMessage, response.code());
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
        try {
            String base64 = jsonObject.get("profile_photo").getAsString();
            // Converting to Bitmap for view the image
            bitmapImage = ImageUtils.convertFromBase64ToImage(base64);
            // Convert to uri for easy handle and make upload it if we need
            uriImageRotated = ImageUtils.getImageUriWithSave(bitmapImage);
            // Save uri path to handle it in case this request or resize has been error
            savePathUri(uriImageRotated);
        } catch (Exception ex) {
            // Any failure, such as a missing profile_photo key or a failed save after decoding,
            // resets bitmapImage to null so onResponse reports an error instead of a half-built
            // result.
            bitmapImage = null;
            ex.getStackTrace();
        }
    }
}

/*
 * Holds the state shared by the image requests: the listener, the decoded Bitmap and the Uri of
 * its saved copy, which subclasses fill in before reporting.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.images;

import android.graphics.Bitmap;
import android.net.Uri;

import com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized.Authorized;
import com.velmerex.water_io_sdk.network.interfaces.OnResultData;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

public abstract class ImageRequest extends Authorized {
    protected OnResultData<Bitmap, Uri> mListener;
    protected Bitmap bitmapImage;
    protected Uri uriImageRotated;

    public ImageRequest(OnResultData<Bitmap, Uri> listener) {
        mListener = listener;
    }

    /**
     * Persists the Uri string through the shared preferences helper; newImageUri must not be null.
     */
    protected void savePathUri(Uri newImageUri) {
        SharedPrefsModuleHelper.getInstance().setImageUriPath(newImageUri.toString());
    }
}

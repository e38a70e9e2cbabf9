/*
 * Scales a bitmap to a given size and reports the result, or the exception message with code -3,
 * through an optional callback.
 */
package com.velmerex.water_io_sdk.network.utilities.images_utils;

import android.graphics.Bitmap;

import com.velmerex.water_io_sdk.network.interfaces.OnResult;

public class ImageResize {

    public static void startResizeTest(Bitmap imageForResize, int newHeight, int newWidth, OnResult<Bitmap> onResult){

        try {
            // Height comes first in the parameters but width first in createScaledBitmap, hence
            // the swapped order.
            Bitmap result = Bitmap.createScaledBitmap(imageForResize, newWidth, newHeight, true);
            if (onResult != null)
                onResult.onSuccess(result,"Success",200);

        } catch (Exception e){
            if (onResult != null)
            onResult.onError(e.getMessage(),-3);
        }



    }
}

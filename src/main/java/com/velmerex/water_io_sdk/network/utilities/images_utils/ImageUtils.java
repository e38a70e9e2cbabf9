package com.velmerex.water_io_sdk.network.utilities.images_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.velmerex.water_io_sdk.application.ModuleApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizes, saves and encodes the profile image.
 */
public class ImageUtils {

    // The longer side of a resized image, in pixels
    private static final int MAX_SIZE_IMAGE = 512;
    private static final int JPEG_QUALITY = 90;
    // A single file: every saved image replaces the previous one
    private static final String IMAGE_FILE_NAME = "profile_image.jpg";

    /**
     * The width (isWidth true) or height the bitmap gets when its longer side is brought down to
     * MAX_SIZE_IMAGE, keeping the aspect ratio. A smaller bitmap keeps its size.
     */
    public static int getSizeToResize(Bitmap bitmap, boolean isWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = Math.min(1f, (float) MAX_SIZE_IMAGE / Math.max(width, height));
        return Math.max(1, Math.round((isWidth ? width : height) * ratio));
    }

    /**
     * Saves the bitmap as a JPEG in the app's files folder and returns its file Uri. Throws when
     * the file cannot be written.
     */
    public static Uri getImageUriWithSave(Bitmap bitmap) {
        File file = new File(ModuleApp.getContext().getFilesDir(), IMAGE_FILE_NAME);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        } catch (IOException e) {
            throw new IllegalStateException("Can't save image: " + e.getMessage(), e);
        }
        return Uri.fromFile(file);
    }

    /**
     * The bitmap as JPEG bytes in base64, on one line.
     */
    public static String getBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Null when the bytes are not an image; throws IllegalArgumentException on bad base64.
     */
    public static Bitmap convertFromBase64ToImage(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

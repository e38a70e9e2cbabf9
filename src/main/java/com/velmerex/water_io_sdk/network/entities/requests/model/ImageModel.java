/*
 * Records one image by its URI string, an upload timestamp and a flag for whether the upload
 * finished. There are no serialization annotations, so any field-based serializer uses the Java
 * field names as they stand. The four string constants are key names that the class itself never
 * reads.
 */
package com.velmerex.water_io_sdk.network.entities.requests.model;

public class ImageModel {
    private String imageUri;
    private long timeStampUpload;
    /**
     * The accessors isUploaded and setUploaded drop the "is" prefix, while the field keeps it, so
     * field-based serialization sees the name isUploaded.
     */
    private boolean isUploaded;
    public static final  String PATH_IMAGE_URI_KEY ="PATH_IMAGE_URI_KEY";
    public static final  String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY ="PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_KEY";
    public static final  String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY ="PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_TIME_KEY";
    public static final  String PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY ="PATH_IMAGE_URI_BEFOR_RESIZE_AND_UPLOAD_IS_UPLOADED_KEY";

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public long getTimeStampUpload() {
        return timeStampUpload;
    }

    public void setTimeStampUpload(long timeStampUpload) {
        this.timeStampUpload = timeStampUpload;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }


    /**
     * No no-argument constructor is declared, so every instance needs all three values up front.
     * The setters can change them afterwards.
     */
    public ImageModel(String imageUri, long timeStampUpload, boolean isUploaded) {
        this.imageUri = imageUri;
        this.timeStampUpload = timeStampUpload;
        this.isUploaded = isUploaded;
    }
}

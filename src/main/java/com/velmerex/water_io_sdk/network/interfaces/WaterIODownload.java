/*
 * Fetches a file from a full or relative URL as a Retrofit Call; @Streaming stops the body from
 * being buffered, so the caller reads and closes it.
 */
package com.velmerex.water_io_sdk.network.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface WaterIODownload {
    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}

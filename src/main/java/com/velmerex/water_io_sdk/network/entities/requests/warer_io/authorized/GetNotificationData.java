/*
 * Retrieves a paged list of notifications from the ApiWaterV2 service, with optional filtering by
 * message type, by minimum timestamp and by whether silent messages are included. Each constructor
 * records which optional filters were supplied by leaving the rest null. handleSendRequest goes
 * through HandlePriority like the sibling requests. Once cleared, it picks one of eight service
 * methods from the filters that are non-null. Every variant enqueues the same shared
 * mCallbackResponse, so logging and listener delivery are identical whichever endpoint is hit.
 */
package com.velmerex.water_io_sdk.network.entities.requests.warer_io.authorized;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.RestApi;
import com.velmerex.water_io_sdk.network.utilities.HandlePriority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieve data notification có phân trang và có hỗ trợ filter theo type
 */

public class GetNotificationData extends Authorized {

    /**
     * Values are passed directly to the type-filtered service methods. A request carries one of
     * these types or no type filter at all.
     */
    public enum MessageType {
        DEFAULT,
        APP_REMINDER,
        DAILY_WEATHER,
        MONTHLY_WEATHER,
        UPDATE_DAILY_GOAL,
        WEEKLY_REPORT
    }

    /**
     * Page size and index are sent on every one of the eight endpoint variants, whatever filters
     * are set.
     */
    private final int mPageSize;
    private final int mPageIndex;

    /**
     * The three filter fields stay null unless a constructor sets them, and null means that filter
     * is left out of the request.
     */
    private MessageType mMessageType;
    private Long mMinTimestamp;
    /**
     * The field is boxed so that null (flag not given) differs from an explicit false. With false,
     * a WithSilent endpoint is still chosen and false is sent.
     */
    private Boolean mIsIncludeSilent;

    /**
     * There are eight constructors, one for each combination of the three optional filters. Each
     * sets only the fields it takes.
     */
    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, MessageType messageType) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMessageType = messageType;
    }

    /**
     * A null minTimestamp here acts the same as the constructor without it, because
     * handleSendRequest only tests for null.
     */
    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, MessageType messageType, Long minTimestamp) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMessageType = messageType;
        this.mMinTimestamp = minTimestamp;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, MessageType messageType, Long minTimestamp, boolean isIncludeSilent) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMessageType = messageType;
        this.mMinTimestamp = minTimestamp;
        this.mIsIncludeSilent = isIncludeSilent;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, MessageType messageType, boolean isIncludeSilent) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMessageType = messageType;
        this.mIsIncludeSilent = isIncludeSilent;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, Long minTimestamp) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMinTimestamp = minTimestamp;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, Long minTimestamp, boolean isIncludeSilent) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mMinTimestamp = minTimestamp;
        this.mIsIncludeSilent = isIncludeSilent;
    }

    public GetNotificationData(OnResult<JsonObject> listener, int pageSize, int pageIndex, boolean isIncludeSilent) {
        super(listener);
        this.mPageSize = pageSize;
        this.mPageIndex = pageIndex;
        this.mIsIncludeSilent = isIncludeSilent;
    }

    @Override
    protected String setTypeRequest() {
        return "GET_NOTIFICATION_DATA";
    }

    @Override
    protected void onHandleResponseData(JsonObject object) {

    }

    @Override
    public void handleSendRequest() {

        // Each retry through onCheckAgainValid increments mCountTimes again before HandlePriority
        // sees it.
        new HandlePriority(isValidRequest(), mCountTimes++, new HandlePriority.CallbackHandlePriority() {
            @Override
            public void onCompleteTheTask() {


                // The order is timestamp plus type, then timestamp alone, then type alone, then no
                // filter, and each branch splits on the silent flag. Example: pageSize 20,
                // pageIndex 0, a timestamp set, type null and no flag go to
                // getNotificationDataWithFilterTime(20, 0, minTimestamp).
                if (mMinTimestamp != null && mMessageType != null) {

                    if (mIsIncludeSilent != null) {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterTimeAndTypeWithSilent(mPageSize, mPageIndex, mMessageType, mMinTimestamp, mIsIncludeSilent).enqueue(mCallbackResponse);

                    } else {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterTimeAndType(mPageSize, mPageIndex, mMessageType, mMinTimestamp).enqueue(mCallbackResponse);

                    }

                } else if (mMinTimestamp != null) {

                    if (mIsIncludeSilent != null) {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterTimeWithSilent(mPageSize, mPageIndex, mMinTimestamp, mIsIncludeSilent).enqueue(mCallbackResponse);

                    } else {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterTime(mPageSize, mPageIndex, mMinTimestamp).enqueue(mCallbackResponse);

                    }

                } else if (mMessageType != null) {

                    if (mIsIncludeSilent != null) {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterByTypeWithSilent(mPageSize, mPageIndex, mMessageType, mIsIncludeSilent).enqueue(mCallbackResponse);

                    } else {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithFilterByType(mPageSize, mPageIndex, mMessageType).enqueue(mCallbackResponse);

                    }

                } else {

                    // With no filters, the only remaining choice is whether to send the silent
                    // flag.
                    if (mIsIncludeSilent != null) {

                        RestApi.ApiWaterV2.getService().getNotificationDataWithSilent(mPageSize, mPageIndex, mIsIncludeSilent).enqueue(mCallbackResponse);

                    } else {

                        RestApi.ApiWaterV2.getService().getNotificationData(mPageSize, mPageIndex).enqueue(mCallbackResponse);

                    }

                }

            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onError(String errorMsg) {
                // -2 separates a HandlePriority rejection from HTTP codes and from the -1 used for
                // transport failures.
                if (mListener != null) {
                    mListener.onError(errorMsg, -2);
                }
            }

            @Override
            public void onCheckAgainValid() {
                // Re-entry repeats the same endpoint choice, because the filter fields are only
                // set in the constructors.
                handleSendRequest();
            }
        });

    }

    //region ==================================================== CALL BACK RESPONSE
    private final Callback<JsonObject> mCallbackResponse = new Callback<JsonObject>() {
        // This single callback instance is shared by all eight endpoint variants.
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            //region HANDLE CAPTURE LOG REQUEST FAILED
            String errMsg = getErrorMessage(response);

            String url = call.request().url().toString();
            // The response is logged before the listener is notified, for error statuses as well
            // as successes.
            handleResponseCode(response, mTypeRequest, url, errMsg);
            //endregion

            if (response.body() != null) {

                onHandleResponseData(response.body());

                if (mListener != null) {
                    mListener.onSuccess(response.body(), response.message(), response.code());
                }

            } else {
                if (mListener != null) {
                    // A non-2xx status gives a null body in Retrofit, so it is reported here with
                    // its real code, for example 500.
                    mListener.onError(errMsg, response.code());
                }
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            if (mListener != null) {
                // -1 stands for a failure with no HTTP status, such as a dropped connection.
                mListener.onError("Error: " + t.getMessage(), -1);
            }
        }
    };
    //endregion
}

/*
 * Wraps a server reply (numeric code, message, request id and a generic payload read by Gson from
 * the "code", "message", "requestId" and "result" keys) together with a client-side Status that
 * has no serialized name. The static builders are the intended way to set that status: each fixes
 * the code, id and status for one outcome, and the is-methods only compare against it. A fresh
 * instance starts as LOADING with code -1, so a reply parsed straight into this class stays
 * LOADING unless its status is set afterwards. copy carries the metadata over to a wrapper of
 * another payload type.
 */
package com.drabevan.module.commonsdk.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Response;

public class ApiResponseWithJava<Data> {
    /**
     * Outcome of a request; EMPTY means success with no usable payload, and only API_ERROR,
     * NETWORK_ERROR and OTHER_ERROR count for isError.
     */
    public enum Status {
        LOADING, SUCCESS, API_ERROR, NETWORK_ERROR, EMPTY, OTHER_ERROR
    }

    @SerializedName("code")
    public int code = -1;

    @SerializedName("message")
    public String message = "";

    @SerializedName("requestId")
    public String requestId = "";

    // 请求状态
    public Status status = Status.LOADING;

    /**
     * Filled from the JSON key "result", not "data"; it may be null for empty, loading or error
     * responses.
     */
    @SerializedName("result")
    public Data data;

    public ApiResponseWithJava() {
    }

    /**
     * Assigns every field as given with no checks; the builders below choose code and status so
     * the two stay consistent.
     */
    public ApiResponseWithJava(int errorCode, String detail, String requestId, Data data, Status status) {
        this.code = errorCode;
        this.message = detail;
        this.requestId = requestId;
        this.data = data;
        this.status = status;
    }

    // ============================================================
    // builders
    // ============================================================

    public static <Data> ApiResponseWithJava<Data> loading(@Nullable Data data) {
        // Uses code -1 and the message "loading"; any data passed in, such as cached content,
        // travels with the loading state.
        return new ApiResponseWithJava<>(
                -1,
                "loading",
                "",
                data,
                Status.LOADING
        );
    }

    /**
     * Chooses between SUCCESS and EMPTY from the payload alone, always with code 0: null gives
     * EMPTY, a List gives EMPTY when it has no elements (an empty list gives EMPTY, a one-element
     * list gives SUCCESS), and any other non-null object gives SUCCESS even if it is itself empty,
     * such as an empty string or map.
     */
    public static <Data> ApiResponseWithJava<Data> success(String message, String requestId, Data data) {
        // 数据真实为空，Data == null
        if (data == null) {
            return new ApiResponseWithJava<>(
                    0,
                    message,
                    requestId,
                    null,
                    Status.EMPTY
            );
        }

        if (data instanceof List) {
            Status status;
            if (((List) data).isEmpty()) {
                status = Status.EMPTY;
            } else {
                status = Status.SUCCESS;
            }
            return new ApiResponseWithJava<>(0, message, requestId, data, status);
        }

        return new ApiResponseWithJava<>(
                0,
                message,
                requestId,
                data,
                Status.SUCCESS
        );
    }

    /**
     * Keeps the server's error code but leaves requestId empty, so no request id is carried with
     * an API error.
     */
    public static <Data> ApiResponseWithJava<Data> apiError(int errorCode, String message, Data data) {
        return new ApiResponseWithJava<>(
                errorCode,
                message,
                "",
                data,
                Status.API_ERROR
        );
    }

    /**
     * Network and other failures share code -1 and differ only by status; the detail text goes
     * into message.
     */
    public static <Data> ApiResponseWithJava<Data> networkError(String detail, Data data) {
        return new ApiResponseWithJava<>(
                -1,
                detail,
                "",
                data,
                Status.NETWORK_ERROR
        );
    }

    public static <Data> ApiResponseWithJava<Data> otherError(String detail, Data data) {
        return new ApiResponseWithJava<>(
                -1,
                detail,
                "",
                data,
                Status.OTHER_ERROR
        );
    }

    // ============================================================
    // getters
    // ============================================================


    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    /**
     * Tests for the EMPTY status, not for a null or empty payload; a non-null, non-list payload
     * built by success is never EMPTY.
     */
    public boolean isEmpty() {
        return status == Status.EMPTY;
    }

    public boolean isApiError() {
        return status == Status.API_ERROR;
    }

    public boolean isNetworkError() {
        return status == Status.NETWORK_ERROR;
    }

    public boolean isOtherError() {
        return status == Status.OTHER_ERROR;
    }

    /**
     * LOADING, SUCCESS and EMPTY all return false.
     */
    public boolean isError() {
        return isOtherError() || isApiError() || isNetworkError();
    }

    // ============================================================
    // util methods
    // ============================================================

    public static void ignoreThrowable(Throwable throwable) {

    }

    public static <Data> void logResponseCode(Response<Data> response) {
        if (response.isSuccessful() && response.body() != null) {
            response.code();
        }
    }

    /**
     * Copies everything except the data.
     */
    public static <T> ApiResponseWithJava<T> copy(ApiResponseWithJava original) {
        // The new wrapper's data stays null from the no-arg constructor, so the caller sets a
        // payload of the new type T afterwards.
        ApiResponseWithJava wrapper = new ApiResponseWithJava<T>();
        wrapper.code = original.code;

        wrapper.message = original.message;

        wrapper.requestId = original.requestId;

        wrapper.status = original.status;

        return wrapper;
    }

    @Override
    public String toString() {
        // The code field is printed under the label errorCode.
        return "ApiResponseWithJava{" +
                "errorCode=" + code +
                ", message='" + message + '\'' +
                ", requestId='" + requestId + '\'' +
                ", data=" + data +
                ", status=" + status +
                '}';
    }
}

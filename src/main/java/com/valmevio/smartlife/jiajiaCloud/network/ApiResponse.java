/*
 * Generic reply envelope that ResponseParser deserializes every response into. success holds a
 * status code: 0 means result is used, and any other value turns error into a ParseException.
 * scope is carried but not read there.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

    public int success;

    public String scope;

    public String error;

    public T result;

    public String getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    public String getScope() {
        return scope;
    }

    public int getSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}

// Stand-in for the download library's error (com.androidnetworking); see AndroidNetworking.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorBody;
    private final int errorCode;
    private final String response;

    public ANError(String message, String errorBody, int errorCode, String response) {
        super(message);
        this.errorBody = errorBody;
        this.errorCode = errorCode;
        this.response = response;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Here this is the status message as a String. The library returns the OkHttp Response
     * instead.
     */
    public String getResponse() {
        return response;
    }
}

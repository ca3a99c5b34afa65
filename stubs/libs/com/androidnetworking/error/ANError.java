// Stand-in for Fast Android Networking's ANError: the error a request reports (HTTP code, body, detail).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** A reply that is not 2xx: errorCode is the HTTP code, errorBody the reply's body. */
    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** No reply at all (connection failed, timed out, file not writable): errorCode 0. */
    public ANError(String errorDetail, Throwable cause) {
        super(cause.toString(), cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}

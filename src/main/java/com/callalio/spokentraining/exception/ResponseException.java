/*
 * Checked exception pairing an error code with a message, both set together by the only
 * constructor; either may be null if the caller passes null.
 */
package com.callalio.spokentraining.exception;

public final class ResponseException extends Exception {
    private String errorCode = null;
    private String errorMessage = null;

    public ResponseException(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }
}

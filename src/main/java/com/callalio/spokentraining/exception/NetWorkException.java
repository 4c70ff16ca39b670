/*
 * Carries a fixed connection-failure text through getErrorMessage; the standard getMessage is
 * never set.
 */
package com.callalio.spokentraining.exception;

public class NetWorkException extends Exception {
    private String errorMessage = "无法连接到服务器，请检查网络！";

    public final String getErrorMessage() {
        return errorMessage;
    }
}

/*
 * Network exception that always carries a fixed Chinese connection-failure hint for users.
 */
package com.callalio.spokentraining.exception;

public final class RequestException extends NetWorkException {
    private String hint = "无法连接到服务器，请检查网络！";

    public final String getHint() {
        return hint;
    }
}

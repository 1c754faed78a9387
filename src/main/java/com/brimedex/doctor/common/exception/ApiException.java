/*
 * Unchecked exception that carries a numeric status code beside its message, read back through
 * getCode when a request fails.
 */
package com.brimedex.doctor.common.exception;

/**
 * 项目描述：请求异常，code 为 CodeConstant 中的状态码，message 为提示信息
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK answer (not to be had): an error code, SUCCESS when
 * the watch did what was asked, and the data it returned.
 */
public class Response<T> {
    public static final int SUCCESS = 100000;
    public static final int FAILED = 100001;

    private final int errorCode;
    private final T data;

    public Response(int errorCode, T data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}

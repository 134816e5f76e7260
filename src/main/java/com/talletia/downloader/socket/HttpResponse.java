/*
 * Holds one HTTP response: status code, status message, body bytes and the Content-Length header
 * value. Each is set through a setter and read back through its getter, and the body array is kept
 * by reference, not copied.
 */
package com.talletia.downloader.socket;

public class HttpResponse {
    int responseCode;
    String responseMsg;
    byte[] data;
    int contentLength;

    public void setResponseCode(int code) {
        responseCode = code;
    }

    public void setResponseMsg(String msg) {
        responseMsg = msg;
    }

    public void setResponseData(byte[] data) {
        this.data = data;
    }

    public void setContentLength(int length) {
        contentLength = length;
    }

    /**
     * 获取返回码
     */

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 获取返回消息
     */

    public String getResponseMsg() {
        return responseMsg;
    }

    /**
     * 获取消息体中的内容
     */

    public byte[] getResponseData() {
        return data;
    }

    /**
     * 获取头Content-Length值
     */

    public int getContentLength() {
        return contentLength;
    }
}

/*
 * Wraps a single text field, content, which stays null when the no-arg constructor is used.
 */
package com.yc.nadalsdk.bean;

public class SmsReplyInfo {

    private String content;

    public SmsReplyInfo(String content) {
        this.content = content;
    }

    public SmsReplyInfo() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

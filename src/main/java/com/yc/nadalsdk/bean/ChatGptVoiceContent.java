/*
 * Carries one voice content string, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.yc.nadalsdk.bean;

public class ChatGptVoiceContent {

    public ChatGptVoiceContent(String content) {
        this.content = content;
    }

    private String content;

    public ChatGptVoiceContent() {

    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

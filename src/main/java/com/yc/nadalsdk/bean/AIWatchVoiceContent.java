/*
 * Carries one content string, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.yc.nadalsdk.bean;

public class AIWatchVoiceContent {

    public AIWatchVoiceContent(String content) {
        this.content = content;
    }

    private String content;

    public AIWatchVoiceContent() {

    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

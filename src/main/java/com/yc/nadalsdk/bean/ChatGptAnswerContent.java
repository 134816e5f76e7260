/*
 * Carries one answer content string, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.yc.nadalsdk.bean;

public class ChatGptAnswerContent {

    public ChatGptAnswerContent(String content) {
        this.content = content;
    }

    private String content;

    public ChatGptAnswerContent() {

    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

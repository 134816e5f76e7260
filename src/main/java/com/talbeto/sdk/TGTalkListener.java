package com.talbeto.sdk;

/**
 * Talk recording callbacks. Of these, only onTalkStop carries data: the talk id and the recorded
 * PCM bytes.
 */
public interface TGTalkListener {
    /**
     * 准备进入对讲录音状态
     */
    void onPrepareTalk();

    /**
     * 对讲录音开始
     */
    void onTalkStart();

    /**
     * 对讲录音结束
     *
     * @param talkId   对讲Id
     * @param talkPcms 对讲录音数据
     */
    void onTalkStop(int talkId, byte[] talkPcms);

    /**
     * 设备错误
     */
    void onError(int errorCode, String message);
}

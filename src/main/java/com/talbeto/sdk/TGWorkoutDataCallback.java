package com.talbeto.sdk;

import com.talbeto.sdk.bean.TGWorkoutRecord;

import java.util.List;

/**
 * 运动数据回调接口，用于接收运动记录同步的进度与结果。
 */
public interface TGWorkoutDataCallback {
    /**
     * 当同步流程开始时触发。
     */
    void onStart();

    /**
     * 同步进度回调。
     *
     * @param progress 同步进度
     */
    void onProgress(int progress);

    /**
     * 同步完成后的回调，返回运动数据。
     *
     * @param workoutRecords 运动记录集合
     */
    void onCompleted(List<TGWorkoutRecord> workoutRecords);

    /**
     * 发生错误时回调。
     *
     * @param errorCode 错误码
     * @param error     具体的错误描述
     */
    void onError(int errorCode, String error);
}

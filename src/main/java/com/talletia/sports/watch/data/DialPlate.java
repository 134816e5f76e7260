/*
 * Holds a watch-face id, an operation type and an optional asset or web source.
 */
package com.talletia.sports.watch.data;

import androidx.annotation.Nullable;

public class DialPlate {
    int dialPlateId; // 表盘ID
    int operationType;
    @Nullable
    String assetsFileName;// 资产文件名
    @Nullable
    String webUrl; // 网络文件
}

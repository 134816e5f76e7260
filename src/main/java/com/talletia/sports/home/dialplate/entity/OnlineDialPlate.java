package com.talletia.sports.home.dialplate.entity;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Downloadable dial plate. Its id also locates its files on disk.
 */
public class OnlineDialPlate extends BaseDialPlate implements Serializable {
    private String savePath;
    private String preViewImgUrl;
    private String dialUrl;
    /**
     * The constructor leaves this null. The grid then falls back to a default path derived from
     * the id.
     */
    @Nullable
    private String preViewSavePath;
    private String onlineDialPlateId;
    private boolean cfgResDownloaded = false;

    public OnlineDialPlate(int imgResourceId, String description, int type, int watchDialPlateId,
                           String previewImgUrl, String downloadUrl, String cfgSavePath, String id) {
        super(imgResourceId, description, type, watchDialPlateId);
        preViewImgUrl = previewImgUrl;
        dialUrl = downloadUrl;
        savePath = cfgSavePath;
        onlineDialPlateId = id;
    }

    public String getOnlineDialPlateId() {
        return onlineDialPlateId;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getDialUrl() {
        return dialUrl;
    }

    public String getPreViewImgUrl() {
        return preViewImgUrl;
    }

    @Nullable
    public String getPreViewSavePath() {
        return preViewSavePath;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public OnlineDialPlate setPreViewSavePath(@Nullable String path) {
        preViewSavePath = path;
        return this;
    }
}

/*
 * Extends the base dial plate with what an online dial needs: its store id, the preview and
 * download URLs, a configuration save path and an optional local preview path. The preview path
 * stays null until setPreViewSavePath is called. While it is null, the grid builds a fallback path
 * from the id. The setter returns this, so it can be chained after construction.
 */
package com.talletia.sports.home.dialplate.entity;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class OnlineDialPlate extends BaseDialPlate implements Serializable {
    private String savePath;
    private String preViewImgUrl;
    private String dialUrl;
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

    /**
     * A dial of the store's newer lists, taken under the online dials' watch id 20. The product is
     * the one the list was asked for.
     */
    public OnlineDialPlate(String description, String previewImgUrl, String downloadUrl, String id,
                           String productId) {
        // For example, id a1 and description Sky give the save path a1_Sky. The image resource id
        // is -1 and the type is always ONLINE_DIAL_PLATE.
        this(-1, description, ONLINE_DIAL_PLATE, 20, previewImgUrl, downloadUrl, id + "_" + description, id);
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

    public OnlineDialPlate setPreViewSavePath(@Nullable String path) {
        preViewSavePath = path;
        return this;
    }
}

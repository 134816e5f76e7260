/*
 * Maps a Gson response that carries a status code, a message and a list of dial entries under
 * "data". Each DialObject can be turned into an OnlineDialPlate built from its name, icon URL,
 * resource URL, id and product id, and the result is cached on the entry.
 */
package com.talletia.sports.iot.request.fetched.data

import com.google.gson.annotations.SerializedName
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate
import java.io.Serializable

class CommonDialListResponse : Serializable {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var dialList: List<DialObject>? = null

    class DialObject : Serializable {
        @SerializedName("designer")
        var designer: String? = null

        @SerializedName("surfaceId")
        var surfaceId: String? = null

        @SerializedName("surfaceType")
        var surfaceType: Int? = null

        @SerializedName("surfaceIcon")
        var picUrl: String? = null

        @SerializedName("resPath")
        var resUrl: String? = null

        @SerializedName("packageName")
        var packageName: String? = null

        @SerializedName("surfaceName")
        var surfaceName: String? = null

        @SerializedName("company")
        var company: String? = null

        @SerializedName("surfaceDesc")
        var surfaceDesc: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("dynamic")
        var dynamic: Int? = null

        @SerializedName("productId")
        var productId: String? = null

        var onlineDialPlate: OnlineDialPlate? = null

        /**
         * The first call builds the plate and stores it in onlineDialPlate. Later calls return
         * that stored instance, so field changes made after the first call do not reach it.
         */
        fun toOnlineDialPlate(): OnlineDialPlate = onlineDialPlate ?: OnlineDialPlate(surfaceName, picUrl, resUrl,
            id, productId).also { onlineDialPlate = it }
    }
}

package com.talletia.sports.iot.request.fetched.data

import a4.c_2
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate
import java.io.Serializable

class CommonDialListResponse : Serializable {

    @c_2("code")
    var code: Int = 0

    @c_2("msg")
    var msg: String? = null

    @c_2("data")
    var dialList: List<DialObject>? = null

    class DialObject : Serializable {
        @c_2("designer")
        var designer: String? = null

        @c_2("surfaceId")
        var surfaceId: String? = null

        @c_2("surfaceType")
        var surfaceType: Int? = null

        @c_2("surfaceIcon")
        var picUrl: String? = null

        @c_2("resPath")
        var resUrl: String? = null

        @c_2("packageName")
        var packageName: String? = null

        @c_2("surfaceName")
        var surfaceName: String? = null

        @c_2("company")
        var company: String? = null

        @c_2("surfaceDesc")
        var surfaceDesc: String? = null

        @c_2("id")
        var id: String? = null

        @c_2("dynamic")
        var dynamic: Int? = null

        @c_2("productId")
        var productId: String? = null

        var onlineDialPlate: OnlineDialPlate? = null

        /**
         * Built once and cached in onlineDialPlate. Later calls return that same object, so
         * changes to surfaceName, picUrl, resUrl, id or productId after the first call are not
         * reflected in it.
         */
        fun toOnlineDialPlate(): OnlineDialPlate = onlineDialPlate ?: OnlineDialPlate(surfaceName, picUrl, resUrl,
            id, productId).also { onlineDialPlate = it }
    }
}

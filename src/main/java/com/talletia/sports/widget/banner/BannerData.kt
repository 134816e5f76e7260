/*
 * Holds one banner entry as Gson parses it from the JSON keys named in the annotations. It
 * implements Serializable, so instances can be put in an Intent or Bundle as extras. The companion
 * exposes the three linkType codes that BannerView compares against when routing a tap.
 */
package com.talletia.sports.widget.banner

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * [BannerData] for Banner Data: [picUrl], [link].
 * Description the banner data info, we can click to jump the web view page
 */
class BannerData : Serializable {
 @SerializedName("bannerId")
 var bannerId: Long? = 0

    @SerializedName("bannerType")
    var bannerType: String? = null

    @SerializedName("resId")
    var resId: Long? = 0

    @SerializedName("title")
    var title: String? = null

    /**
     * The JSON key is image, while the Kotlin property is picUrl; BannerView passes it to Glide.
     */
    @SerializedName("image")
    var picUrl: String? = null

    @SerializedName("linkType")
    var linkType: Int? = null

    @SerializedName("link")
    var link: String? = null

    /**
     * For the dial link types this holds a numeric id as text, which BannerView parses with toInt.
     */
    @SerializedName("linkObject")
    var linkObject: String? = null

    override fun toString(): String {
        return "BannerData(bannerId=$bannerId, bannerType=$bannerType, resId=$resId, title=$title, picUrl=$picUrl, " +
                "linkType=$linkType, link=$link, linkObject=$linkObject)"
    }

    companion object {
        //一般banner的链接类型
        private val LINK_TYPE_URL = 1
        //表盘类目Id
        private val LINK_TYPE_DIAL_CATEGORY = 2
        //表盘专题ID
        private val LINK_TYPE_DIAL_SUBJECT = 3

        fun getUrlLinkType(): Int = LINK_TYPE_URL
        fun getLinkTypeDialCategory(): Int = LINK_TYPE_DIAL_CATEGORY
        fun getLinkTypeDialSubject(): Int = LINK_TYPE_DIAL_SUBJECT

    }
}

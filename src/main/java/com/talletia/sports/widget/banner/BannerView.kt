/*
 * Supplies the item views for a banner carousel of BannerData. Each item shows the banner image,
 * loaded through Glide, and keeps its BannerData in the view tag. A tap reads that tag back and
 * routes by linkType to a web page, a dial category screen or a dial subject screen. Any other
 * linkType does nothing.
 */
package com.talletia.sports.widget.banner

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talletia.sports.R
import com.talletia.sports.home.dialplate.CategoryDialPlateActivity
import com.talletia.sports.home.dialplate.GridDialPlateActivity
import com.talletia.sports.banner.BannerWebViewActivity
import com.talletia.sports.utils.Logs
import com.bumptech.glide.Glide

/**
 * [BannerView] for binding [BaseBannerView]
 */
class BannerView : BaseBannerView<BannerData> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun createItemView(parent: ViewGroup?, position: Int, itemData: BannerData?): View {
        val itemView = View.inflate(context, R.layout.banner_item, null)
        // A null item gets the bare layout with no image, tag or click listener, so onBannerClick
        // never sees a view without a BannerData tag.
        if (itemData == null) {
            return itemView
        }
        val icon = itemView.findViewById<ImageView>(R.id.banner_image)

        itemView.setOnClickListener {
            onBannerClick(it)
        }

        // RESULT caches the decoded, center-cropped image on disk rather than the source data.
        Glide.with(context).load(itemData.picUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(icon)
        itemView.tag = itemData
        return itemView
    }

    private fun onBannerClick(view: View) {
        val bannerData = view.tag as BannerData
        if (bannerData.linkType == BannerData.getUrlLinkType()) {
            // 动态跳转到WebView页面
            if (!TextUtils.isEmpty(bannerData.link) && bannerData.link!!.startsWith("HTTP", true)) {
                val intent = Intent(context, BannerWebViewActivity::class.java)
                intent.putExtra("WEBVIEW_URL", bannerData.link)
                intent.putExtra("WEBVIEW_TITLE", bannerData.title)
                context.startActivity(intent)
            }
        } else if (bannerData.linkType == BannerData.getLinkTypeDialCategory()) {
            // 表盘类目
            try {
                // A non-numeric linkObject makes toInt throw NumberFormatException, which is
                // caught and logged, while a null linkObject is passed on as null.
                CategoryDialPlateActivity.startWithCategory(context, bannerData.linkObject?.toInt(), bannerData.title)
            } catch (e: Exception) {
                Logs.error(TAG, "Launch for category error: ${e.message}")
            }
        } else if (bannerData.linkType == BannerData.getLinkTypeDialSubject()) {
            // 表盘专题
            try {
                GridDialPlateActivity.startWithSubject(context, bannerData.linkObject?.toInt(), bannerData.title)
            } catch (e: Exception) {
                Logs.error(TAG, "Launch for subject error: ${e.message}")
            }
        }
    }

    companion object {
        private const val  TAG = "BannerView"
    }

}

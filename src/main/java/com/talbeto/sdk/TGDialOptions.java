/*
 * Builds dial install parameters through two static factories, one for cloud dials and one for
 * photo dials. Each builder writes straight into its own public DialOptionsData, created with
 * false for cloud and true for photo, and build returns that same object typed as TGDialOptions.
 * Setters return the builder for chaining. build only logs a warning for an empty file path and
 * never throws. The photo builder keeps background and slide images on itself and copies them into
 * the options only inside build.
 */
package com.talbeto.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talbeto.sdk.internal.DialOptionsData;

import java.util.List;

/**
 * 表盘安装参数
 *
 */
public class TGDialOptions {

    /**
     * 构造云表盘的参数
     *
     * @return CloudDialOptionsBuilder
     */
    public static CloudDialOptionsBuilder cloudDial() {
        // Each call returns a new builder with its own options, so builders share no state.
        return new CloudDialOptionsBuilder();
    }

    /**
     * 构造相册表盘的参数
     *
     * @return PhotoDialOptionsBuilder
     */
    public static PhotoDialOptionsBuilder photoDial() {
        return new PhotoDialOptionsBuilder();
    }

    public static class CloudDialOptionsBuilder {
        /**
         * Created once per builder, so every build call returns this same instance, and setter
         * calls made after build still change the options already returned.
         */
        public final DialOptionsData options = new DialOptionsData(false);

        /**
         * 设置需要安装的表盘ID
         *
         * @param dialId 表盘ID
         * @return CloudDialOptionsBuilder
         */
        public CloudDialOptionsBuilder setDialId(int dialId) {
            options.dialId = dialId;
            return this;
        }

        /**
         * 设置需要安装的表盘文件路径
         *
         * @param filePath 表盘文件路径
         * @return CloudDialOptionsBuilder
         */
        public CloudDialOptionsBuilder setFilePath(String filePath) {
            options.filePath = filePath;
            return this;
        }

        /**
         * 设置需要替换的云表盘ID
         *
         * @param replacedDialId 被替换的表盘ID
         * @return CloudDialOptionsBuilder
         */
        public CloudDialOptionsBuilder setReplacedDialId(int replacedDialId) {
            options.replacedDialId = replacedDialId;
            return this;
        }

        /**
         * 设置是动态表盘
         *
         * @param isDynamic 是动态表盘
         * @return CloudDialOptionsBuilder
         */
        public CloudDialOptionsBuilder setDynamicDial(boolean isDynamic) {
            options.dynamicDial = isDynamic;
            return this;
        }

        /**
         * 构造表盘参数{@link TGDialOptions}
         *
         * @return TGDialOptions
         */
        public TGDialOptions build() {
            // TextUtils.isEmpty is true for both null and "", and the result is still returned
            // after the warning.
            if (TextUtils.isEmpty(options.filePath)) {
                TGLogger.w("filePath is invalid");
            }
            // The builder's own options object is returned, not a copy.
            return options;
        }
    }

    public static class PhotoDialOptionsBuilder {
        /**
         * The true flag marks these options as a photo dial, unlike the false used by the cloud
         * builder.
         */
        public final DialOptionsData options = new DialOptionsData(true);
        /**
         * Held on the builder rather than in options; build decides which of background and
         * slideImages reaches the options.
         */
        public Bitmap background;
        public List<Bitmap> slideImages;

        /**
         * 设置需要安装的表盘ID
         *
         * @param dialId 表盘ID
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setDialId(int dialId) {
            options.dialId = dialId;
            return this;
        }

        /**
         * 设置需要安装的表盘文件路径
         *
         * @param filePath 表盘文件路径
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setFilePath(String filePath) {
            options.filePath = filePath;
            return this;
        }

        /**
         * 设置需要替换的相册表盘ID
         *
         * @param replacedDialId 被替换的表盘ID
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setReplacedDialId(int replacedDialId) {
            options.replacedDialId = replacedDialId;
            return this;
        }

        /**
         * 设置时间样式索引
         *
         * @param timeStyle 时间样式
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setTimeStyle(int timeStyle) {
            options.timeStyle = timeStyle;
            return this;
        }

        /**
         * 设置时间位置
         *
         * @param timePosition 时间位置
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setTimePosition(String timePosition) {
            // The position string is stored as given, with no parsing or checking here.
            options.timePosition = timePosition;
            return this;
        }

        /**
         * 设置时间颜色
         *
         * @param color 时间颜色
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setColor(int color) {
            options.color = color;
            return this;
        }

        /**
         * 设置单张背景图
         *
         * @param background 背景图
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setBackground(Bitmap background) {
            this.background = background;
            return this;
        }

        /**
         * 设置轮播图。设置了背景图时，轮播图设置无效
         *
         * @param slideImages 轮播图
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setSlideImages(List<Bitmap> slideImages) {
            this.slideImages = slideImages;
            return this;
        }

        /**
         * 设置表盘预览图
         *
         * @param preview 预览图
         * @return PhotoDialOptionsBuilder
         */
        public PhotoDialOptionsBuilder setPreview(Bitmap preview) {
            // Unlike the background, the preview goes straight into options when set.
            options.preview = preview;
            return this;
        }

        /**
         * 构造表盘参数{@link TGDialOptions}
         *
         * @return TGDialOptions
         */
        public TGDialOptions build() {
            if (TextUtils.isEmpty(options.filePath)) {
                TGLogger.w("filePath is invalid");
            }
            // 1: single background, 3: slide images
            if (background != null) {
                options.backgroundType = 1;
                options.background = background;
            } else if (slideImages != null) {
                options.backgroundType = 3;
                // The slide images are appended to the list already held in options with addAll,
                // not assigned as the caller's list.
                options.slideImages.addAll(slideImages);
            }
            return options;
        }
    }

}

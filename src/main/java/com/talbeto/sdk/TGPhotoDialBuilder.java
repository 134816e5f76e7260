package com.talbeto.sdk;

/**
 * 构造相册表盘的参数
 */
@Deprecated
public class TGPhotoDialBuilder extends TGDialOptions.PhotoDialOptionsBuilder {
}

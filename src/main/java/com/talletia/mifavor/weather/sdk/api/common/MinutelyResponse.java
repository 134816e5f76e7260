package com.talletia.mifavor.weather.sdk.api.common;

/**
 * Body of v1/weather/precipitation. Nothing reads its content.
 */
public class MinutelyResponse extends BaseResponse {
}

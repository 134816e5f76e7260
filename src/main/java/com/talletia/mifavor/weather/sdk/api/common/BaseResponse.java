package com.talletia.mifavor.weather.sdk.api.common;

/**
 * Common superclass of the weather server's JSON responses. Each subclass holds its own result
 * list; no field is shared.
 */
public class BaseResponse {
}

/*
 * Turns a body data object into an OkHttp request body by taking its JSON text and marking it as
 * UTF-8 JSON.
 */
package com.talletia.sports.utils.http;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BodyHelper {

    public static <T extends BaseBodyData> RequestBody toRequestBody(T data) {
        String bodyJson = data.getBodyJson();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson);
    }
}

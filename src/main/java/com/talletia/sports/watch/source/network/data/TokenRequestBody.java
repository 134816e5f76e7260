/*
 * A request body whose four package-private fields start with fixed values and are serialized by
 * Gson through the inherited getBodyJson; it sends no common header.
 */
package com.talletia.sports.watch.source.network.data;

import androidx.annotation.Nullable;

import java.util.Map;

public class TokenRequestBody extends BaseBodyData {
    String productId = "zxyd001";
    Integer systemId = 11;
    String userName = "12345678987";
    String userToken = "abc";

    @Override
    public @Nullable String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }
}

/*
 * Request body for the token endpoint, filled through chained setters with the product, system,
 * user, user token and app ids.
 */
package com.talletia.sports.iot.request;

import androidx.annotation.Nullable;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.util.Map;

/**
 * Each setter returns this, so requestIotToken can build the body in one expression.
 */
public class IotTokenRequestBody extends BaseBodyData {
    String productId;
    String systemId;
    String userId;
    String userToken;
    String appId;

    public IotTokenRequestBody setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public IotTokenRequestBody setSystemId(String systemId) {
        this.systemId = systemId;
        return this;
    }

    public IotTokenRequestBody setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public IotTokenRequestBody setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public IotTokenRequestBody setAppId(String appId) {
        this.appId = appId;
        return this;
    }


    /**
     * Supplies no common header for this request, unlike the IoT data bodies.
     */
    @Override
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        return null;
    }
}

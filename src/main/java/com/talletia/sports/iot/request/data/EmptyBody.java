/*
 * A request body with no JSON fields, whose common header is always null.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.util.Map;

public class EmptyBody extends BaseBodyData implements Serializable {

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }
}

/*
 * Collects path and rule pairs and serializes them with a shared Gson as a JSON array;
 * DeviceHealthBody places that array in its historyOverwriteRule header value.
 */
package com.talletia.sports.iot.request;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talletia.sports.utils.Logs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OverWriteRule {

    /**
     * One entry; Gson writes it as {"path": ..., "rule": ...}.
     */
    public static class RuleItem implements Serializable {
        @SerializedName(value = "path")
        @Nonnull
        String path;
        @SerializedName(value = "rule")
        @Nonnull
        String rule;

        public RuleItem(@Nonnull String path, @Nonnull String rule) {
            this.path = path;
            this.rule = rule;
        }

    }

    List<RuleItem> ruleList;
    @Expose(serialize = false, deserialize = false)
    private static Gson sGson = new Gson();

    public OverWriteRule() {
        ruleList = new ArrayList<>();
    }

    public void addRuleItem(@Nonnull RuleItem item) {
        ruleList.add(item);
    }

    /**
     * For a single item ("a/b", "Equal") this yields [{"path":"a/b","rule":"Equal"}]; an empty
     * list gives [].
     */
    public String getRuleJsonArray(){
        String json = sGson.toJson(ruleList);
        Logs.d("OverWriteRule","getRuleJsonArray json array = "+json);
        return json;
    }
}

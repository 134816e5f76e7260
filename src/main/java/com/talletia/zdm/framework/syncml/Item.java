/*
 * SyncML Item with an optional target, source, meta, data and moreData flag, each of which may be
 * null.
 */
package com.talletia.zdm.framework.syncml;

public class Item {
    private Target target;
    private Source source;
    private Meta meta;
    private ComplexData data;
    /**
     * Boxed, so it is null after the no-argument constructor, while the full constructor sets it
     * to true or false.
     */
    private Boolean moreData;

    public Item() {
    }

    public Item(Target target, Source source, Meta meta, ComplexData data, boolean moreData) {
        this.target = target;
        this.source = source;
        this.meta = meta;
        this.data = data;
        this.moreData = moreData;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * Gives null when there is no target.
     */
    public String getTargetLocURI() {
        return target == null ? null : target.getLocURI();
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public ComplexData getData() {
        return data;
    }

    public void setData(ComplexData data) {
        this.data = data;
    }

    /**
     * May return null, and unboxing that null to a boolean would throw.
     */
    public Boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(Boolean moreData) {
        this.moreData = moreData;
    }
}

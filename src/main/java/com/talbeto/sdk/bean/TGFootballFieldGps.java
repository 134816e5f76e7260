/*
 * Holds one page of football field GPS points, reusing the item type of TGSyncGps, together with a
 * date, an offset and a flag telling whether more data remains. Every field is set through its
 * setter, and the class does no parsing or checking.
 */
package com.talbeto.sdk.bean;

import java.util.Date;
import java.util.List;

/**
 * 足球场地GPS数据
 */
@SuppressWarnings("unused")
public class TGFootballFieldGps {

    private int offset;
    private boolean haveMoreData;
    private Date date;
    private List<TGSyncGps.ItemBean> items;

    public Date getDate() {
        return date;
    }

    /**
     * Returns the stored list reference, which is null until setItems runs.
     */
    public List<TGSyncGps.ItemBean> getItems() {
        return items;
    }

    public int getOffset() {
        return offset;
    }


    public boolean isHaveMoreData() {
        return haveMoreData;
    }


    public void setDate(Date date) {
        this.date = date;
    }

    public void setHaveMoreData(boolean haveMoreData) {
        this.haveMoreData = haveMoreData;
    }

    public void setItems(List<TGSyncGps.ItemBean> items) {
        this.items = items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        // Labels the output SyncGps rather than this class's name, and prints the items through
        // each element's own toString.
        return "SyncGps{" +
                "offset=" + offset +
                ", haveMoreData=" + haveMoreData +
                ", date=" + date +
                ", items=" + items +
                '}';
    }


}

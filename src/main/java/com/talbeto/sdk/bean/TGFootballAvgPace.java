/*
 * Holds one page of football average-pace values: a date, an offset, a flag telling whether more
 * data follows, and a list of integer items, each kept behind plain accessors with no logic.
 */
package com.talbeto.sdk.bean;

import java.util.Date;
import java.util.List;

/**
 * 足球-平均配速数据实体类
 */
public class TGFootballAvgPace {

    private Date date;
    private boolean haveMoreData;
    private int offset;
    private List<Integer> items;


    public Date getDate() {
        return date;
    }

    /**
     * Returns the stored list reference itself, which is null until setItems runs.
     */
    public List<Integer> getItems() {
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

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}

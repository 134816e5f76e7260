/*
 * Lists the six kinds of statistics record, each carrying the short string that getTypeValue
 * returns, for example "pv" for PAGEVIEW.
 */
package com.talletia.statistics.sdk.comm;

public enum ConstantDefine$RecordType {
        DEVICE("device"),
        PAGEVIEW("pv"),
        LAUNCH("launch"),
        EVENT("event"),
        EXCEPTION("exception"),
        DAILY("daily");
        private final String mTypeValue;

        ConstantDefine$RecordType(String paramString) {
            this.mTypeValue = paramString;
        }

        public String getTypeValue() {
            return this.mTypeValue;
        }
    }

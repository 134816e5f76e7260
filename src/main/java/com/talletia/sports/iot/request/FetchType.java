/*
 * Lists the kinds of data that can be fetched, each pairing a numeric index with a display name,
 * and maps an index back to its constant.
 */
package com.talletia.sports.iot.request;

public enum FetchType {
    STEP(0, "step"),
    HEART_RATE(1, "heart rate"),
    BLOOD_OXYGEN(2, "blood oxygen"),
    SLEEP(3, "sleep"),
    ALL_HEALTH(4, "all health"),
    SPORT(5, "sport"),
    GPS(6,"gps"),
    USER_INFO(7,"user_info"),
    ;

    private String typeName;
    private int index;

    FetchType(int index, String healthName) {
        this.index = index;
        this.typeName = healthName;
    }

    /**
     * Scans values() for a matching index, so 2 gives BLOOD_OXYGEN. Any index outside 0 to 7, such
     * as 9, falls back to ALL_HEALTH. Because this is an instance method, it must be called on
     * some constant.
     */
    public FetchType getHealthType(int index) {
        for (FetchType healthFetchTypeEnum : FetchType.values()) {
            if (healthFetchTypeEnum.getIndex() == index) {
                return healthFetchTypeEnum;
            }
        }
        return ALL_HEALTH;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.typeName;
    }
}

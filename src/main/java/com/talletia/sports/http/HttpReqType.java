/*
 * Enumerates the request kinds the HTTP layer can issue, pairing each constant with a number and a
 * request name string. The numbers run from 1 to 23 in declaration order, so each equals the
 * constant's ordinal() plus one. Only the name string is readable from outside, through getName or
 * toString.
 */
package com.talletia.sports.http;

public enum HttpReqType {
    TYPE_IOT_TOKEN(1, "getIotToken"),
    TYPE_BATCH_UPLOAD(2, "BatchUpload"),
    TYPE_DATA_FETCH(3, "DataFetch"),
    TYPE_DATA_UPLOAD(4, "DataUpload"),
    TYPE_ZTE_ACCOUNT(5, "ZteAccountDataFetch"),
    TYPE_BLOB_API_FETCH(6, "BlobApiFetch"),
    TYPE_START_TIME_FETCH(7, "StartTimeFetch"),
    TYPE_BLOB_API_UPLOAD(8, "BlobApiUpload"),
    TYPE_DIAL_LIST_FETCH(9, "FetchDialList"),
    TYPE_DELETE_USER(10, "DeleteUser"),
    TYPE_BANNER_LIST_FETCH(11, "FetchBannerList"),
    TYPE_DIAL_PLATE_SUBJECTS_FETCH(12, "FetchDialPlateSubjects"),
    TYPE_NEWEST_DIAL_LIST_FETCH(13, "FetchNewestDialList"),
    TYPE_HOTTEST_DIAL_LIST_FETCH(14, "FetchHottestDialList"),
    TYPE_DIAL_LIST_BY_SUBJECT_FETCH(15, "FetchDialListBySubject"),
    TYPE_DIAL_CATEGORY_LIST_FETCH(16, "FetchDialCategoryList"),
    TYPE_DIAL_LIST_BY_CATEGORY_FETCH(17, "FetchDialListByCategory"),
    TYPE_RECORD_IN_USE_DIAL(18, "RecordInUseDial"),
    TYPE_SCALE_POST_SCALE_DATA(19, "PostScaleData"),
    TYPE_SCALE_GET_SCALE_DATA_LIST(20, "GetScaleDataList"),
    TYPE_SCALE_POST_SCALE_DATA_BATCH(21, "PostScaleDataBatch"),
    TYPE_SCALE_DEL_SCALE_DATA_BATCH(22, "DelScaleDataBatch"),
    TYPE_USER_DATA_BATCH(23, "UserDataBatch");

    private int type;
    /**
     * Request name, distinct from Enum.name(): for TYPE_IOT_TOKEN, getName() gives "getIotToken"
     * while name() still gives "TYPE_IOT_TOKEN".
     */
    private String name;

    private HttpReqType(int type, String reqName) {
        this.type = type;
        this.name = reqName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the request name, so string concatenation and logging show "DataFetch" rather than
     * the constant name; valueOf still needs the constant name such as "TYPE_DATA_FETCH".
     */
    @Override
    public String toString() {
        return name;
    }
}

package com.talbeto.sdk.bean;

/**
 * Stand-in for the third watch family's SDK bean (not to be had): named as a type only (its item,
 * by TGFootballFieldGps), no member of it is called.
 */
public class TGSyncGps {
    public static class ItemBean {
    }
}

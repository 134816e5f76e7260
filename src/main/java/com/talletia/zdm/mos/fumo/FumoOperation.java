/*
 * Lists operation kinds; FumoObserver compares their names with the session's operation string.
 */
package com.talletia.zdm.mos.fumo;

public enum FumoOperation {
    FUMO_OPERATION_UNDEFINED,

    FUMO_OPERATION_DOWNLOAD,

    FUMO_OPERATION_DOWNLOAD_AND_UPDATE,

    FUMO_OPERATION_UPDATE;
}

/*
 * Holds the shared error code 1000 that tasks pass to onError.
 */
package com.talletia.sports.cloud.constans;

public class CloudKeyConstans {
    public static final int CLOUD_INTERNAL_ERROR = 1000;
}

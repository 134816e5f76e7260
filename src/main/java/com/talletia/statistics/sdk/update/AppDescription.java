package com.talletia.statistics.sdk.update;

/**
 * The description of this app that the statistics SDK reports; AppDescriptionKey fills it.
 */
public class AppDescription {
}

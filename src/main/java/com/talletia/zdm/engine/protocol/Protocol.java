package com.talletia.zdm.engine.protocol;

/**
 * Marker of the classes that build or handle one phase of the DM protocol.
 */
public interface Protocol {
}

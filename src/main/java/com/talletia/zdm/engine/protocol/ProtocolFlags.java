package com.talletia.zdm.engine.protocol;

/**
 * Marker of the message handlers that keep the protocol flags (0 to 12).
 */
public interface ProtocolFlags {
}

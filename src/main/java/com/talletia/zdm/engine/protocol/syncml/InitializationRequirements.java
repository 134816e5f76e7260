package com.talletia.zdm.engine.protocol.syncml;

/**
 * The server's first message is checked like every other one.
 */
public class InitializationRequirements extends BasicRequirements {
}

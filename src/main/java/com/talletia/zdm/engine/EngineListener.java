package com.talletia.zdm.engine;

/**
 * A module register's listener.
 */
public interface EngineListener {
}

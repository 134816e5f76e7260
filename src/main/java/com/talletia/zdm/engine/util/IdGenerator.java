package com.talletia.zdm.engine.util;

/**
 * This interface is provided to generated sequence-based ID.
 */
public interface IdGenerator {
    /**
     * Advances the sequence and returns the new id as a string.
     */
    public String next();

    /**
     * Get current Id
     * 
     * @return current id.
     */
    public String current();

    /**
     * Reset the counter to 0
     */
    public void reset();
}

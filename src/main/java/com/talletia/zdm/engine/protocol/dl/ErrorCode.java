package com.talletia.zdm.engine.protocol.dl;

/**
 * Integer error codes for download descriptor handling.
 */
public interface ErrorCode {
	
	/**
	 * Not preloadable compound objects require more space on device than the size advertised in the DD.
	 */
	public static final int InsufficientMemory=901;
	/**
	 * Invalid descriptor
	 */
	public static final int InvalidDescriptor=906;
}

/*
 * Static holder of writer-kind flags; getStreamWriter yields null for every flag, and the private
 * constructor blocks instantiation.
 */
package com.talletia.zdm.util.io;

public class OutputStreamWriterFactory {

	public final static int DATA_OUTPUTSTREAM_WRITER = 3;
	public final static int SDCARD_OUTPUTSTREAM_WRITER = 4;

	public final static int DEFALUT_OUTPUTSTREAM_WRITER = 0;


	private OutputStreamWriterFactory() {
	}

	public static OutputStreamWriter getStreamWriter(int flag) {
		return null;
	}
}

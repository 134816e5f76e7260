/*
 * Static access point for readers: getStreamReader returns the one SampleInputStreamReader
 * instance for every flag value, and the private constructor keeps the factory from being
 * instantiated.
 */
package com.talletia.zdm.util.io;

public class InputStreamReaderFactory {

	public final static int ASSET_INPUTSTREAM_READER = 1;
	public final static int RESOUCE_INPUTSTREAM_READER = 2;
	public final static int DATA_INPUTSTREAM_READER = 3;
	public final static int SDCARD_INPUTSTREAM_READER = 4;
	public final static int DEFALUT_INPUTSTREAM_READER = 0;

	private InputStreamReaderFactory() {

	}

	public static InputStreamReader getStreamReader(int flag) {
		return SampleInputStreamReader.getInstance();

	}
}

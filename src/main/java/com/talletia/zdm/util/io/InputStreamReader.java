/*
 * Contract for readers that open files or id-keyed resources as streams, or read them fully into
 * byte arrays; closeStream releases a stream once reading is done.
 */
package com.talletia.zdm.util.io;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamReader {

	void closeStream(InputStream is) throws IOException;

	InputStream openStream(String filename) throws IOException;

	byte[] readStream(String filename) throws IOException;

	InputStream openStream(String filename, String encoding) throws IOException;

	byte[] readStream(String filename, String encoding) throws IOException;

	byte[] readStream(InputStream is, int length) throws IOException;

	byte[] readStream(int id) throws IOException;

	InputStream openStream(int id) throws IOException;

	/**
	 * Interface fields are implicitly public static final; SampleInputStreamReader uses this as
	 * its read chunk size and fallback capacity.
	 */
	int BUFFERSIZE = 512;

}

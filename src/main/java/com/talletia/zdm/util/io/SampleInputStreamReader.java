/*
 * Concrete file reader shared as one lazily created instance. openStream(String) opens a
 * FileInputStream on the path, readStream(InputStream, int) drains any stream into a byte array,
 * and closeStream closes the stream.
 */
package com.talletia.zdm.util.io;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SampleInputStreamReader extends AbstractInputStreamReader {


	private SampleInputStreamReader() {

	}

	@Override
	public void closeStream(InputStream is) throws IOException {
		if (is != null) {
			is.close();
		}
	}

	@Override
	public InputStream openStream(String filename) throws IOException {
		return new FileInputStream(filename);
	}

	@Override
	public byte[] readStream(String filename) throws IOException {
		return null;
	}

	@Override
	public byte[] readStream(InputStream is, int length) throws IOException {

		// Length only sets the output buffer's starting capacity; e.g. 0 or -5 becomes 512, and
		// the result still holds every byte read.
		if (length <= 0) {
			length = BUFFERSIZE;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
		byte[] buf = new byte[BUFFERSIZE];
		int readLen = 0;
		// Stops when read returns -1 at end of stream, or 0; the stream stays open for
		// closeStream.
		while ((readLen = is.read(buf)) > 0) {
			baos.write(buf, 0, readLen);
		}
		return baos.toByteArray();
	}

	private static InputStreamReader instance = null;


	public static InputStreamReader getInstance() {
		if (instance == null) {
			instance = new SampleInputStreamReader();
		}
		return instance;
	}

}

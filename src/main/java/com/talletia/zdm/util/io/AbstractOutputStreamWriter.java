/*
 * Base writer whose open calls return a null stream and whose writStream calls return false. It
 * leaves writStream(OutputStream, byte[]) abstract, and a subclass overrides whichever
 * filename-based variants it supports.
 */
package com.talletia.zdm.util.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractOutputStreamWriter implements OutputStreamWriter{

	@Override
	public OutputStream openStream(String filename, String encoding, boolean append) throws IOException {
		return null;
	}

	@Override
	public OutputStream openStream(String filename) throws IOException {
		return null;
	}

	@Override
	public OutputStream openStream(String path, boolean append)
			throws IOException {


		return null;
	}

	@Override
	public OutputStream openStreamDefaul(String filename, String encoding,
                                         boolean append) throws IOException {
		return null;
	}

	/**
	 * False is the result a caller gets when a subclass does not override this variant.
	 */
	@Override
	public boolean writStream(String filename, String encoding, byte[] content,
                              boolean append) {
		return false;
	}

	@Override
	public boolean writStream(String filename, byte[] content) {
		return false;
	}

	@Override
	public boolean writStream(String filename, byte[] content,
                              boolean append) {
		return false;
	}
}

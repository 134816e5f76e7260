/*
 * Contract for writers that open files as output streams, optionally with an encoding and append
 * mode, or write a byte array in one call and report success as a boolean.
 */
package com.talletia.zdm.util.io;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamWriter {


    OutputStream openStream(String filename, String encoding, boolean append)
            throws IOException;

    OutputStream openStream(String filename) throws IOException;

    OutputStream openStream(String filename, boolean append) throws IOException;

    OutputStream openStreamDefaul(String filename, String encoding, boolean append)
            throws IOException;

    boolean writStream(String filename, String encoding, byte[] content,
                       boolean append);

    boolean writStream(String filename, byte[] content);

    boolean writStream(String filename, byte[] content, boolean append);

    /**
     * Writes to a stream the caller already holds rather than to a named file.
     */
    boolean writStream(OutputStream os, byte[] content);
}

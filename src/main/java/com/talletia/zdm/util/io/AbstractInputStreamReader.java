/*
 * Base reader that answers the id-, filename- and encoding-keyed open and read calls with null. A
 * concrete subclass such as SampleInputStreamReader overrides only the variants it serves, and
 * must itself implement closeStream and readStream(InputStream, int).
 */
package com.talletia.zdm.util.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class  AbstractInputStreamReader implements InputStreamReader {


    @Override
    public InputStream openStream(int id) throws IOException {
        return null;
    }

    @Override
    public byte[] readStream(int id) throws IOException {
        return null;
    }


    @Override
    public InputStream openStream(String filename) throws IOException {
        return null;
    }

    @Override
    public byte[] readStream(String filename) throws IOException {
        return null;
    }

    @Override
    public InputStream openStream(String filename, String encoding)
            throws IOException {
        return null;
    }

    @Override
    public byte[] readStream(String filename, String encoding) throws IOException {
        return null;
    }

}

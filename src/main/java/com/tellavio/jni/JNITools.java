/*
 * Loads the picturesdk native library on class initialization and declares two native byte-array
 * methods.
 */
package com.tellavio.jni;

public class JNITools {

    static {
        System.loadLibrary("picturesdk");
    }

    public static native byte[] zipBmp16(byte[] data, int dataLength);
    public static native byte[] unzip16(byte[] data, int dataLength);
}

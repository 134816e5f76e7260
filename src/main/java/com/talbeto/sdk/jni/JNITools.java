/*
 * Declares native methods backed by the touchsdk library, which loads once when the class
 * initializes.
 */
package com.talbeto.sdk.jni;

public class JNITools {

    static {
        System.loadLibrary("touchsdk");
    }

    public native String stringFromJNI();

    public static native byte[] zipBmp16(byte[] data, int width);

    public static native byte[] unzip16(byte[] data, int width);

}

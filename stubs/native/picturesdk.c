/*
 * Stand-in for libpicturesdk.so, the native picture library behind com.tellavio.jni.JNITools
 * (not to be had). It does the conversion the app calls it for: zipBmp16 packs a raw RGB565
 * picture (two bytes a pixel, little-endian) for the watch, unzip16 unpacks it again.
 *
 * Packed format: a series of runs, each three bytes: a count (1 to 255) and the pixel's two
 * bytes, meaning that pixel repeated count times. A trailing odd byte is kept as a run of one
 * with a zero high byte.
 */
#include <jni.h>
#include <stdlib.h>

static jsize usable(JNIEnv *env, jbyteArray data, jint dataLength) {
    jsize n = (*env)->GetArrayLength(env, data);
    return dataLength >= 0 && dataLength < n ? dataLength : n;
}

JNIEXPORT jbyteArray JNICALL
Java_com_tellavio_jni_JNITools_zipBmp16(JNIEnv *env, jclass cls, jbyteArray data, jint dataLength) {
    jsize n = usable(env, data, dataLength);
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned char *dst = malloc((size_t) (n / 2 + 1) * 3 + 3);
    jsize out = 0;
    for (jsize i = 0; i < n;) {
        unsigned char lo = (unsigned char) src[i];
        unsigned char hi = i + 1 < n ? (unsigned char) src[i + 1] : 0;
        int count = 1;
        jsize j = i + 2;
        while (j + 1 < n && count < 255 && (unsigned char) src[j] == lo && (unsigned char) src[j + 1] == hi) {
            count++;
            j += 2;
        }
        dst[out++] = (unsigned char) count;
        dst[out++] = lo;
        dst[out++] = hi;
        i = i + 1 < n ? j : n;
    }
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, out);
    (*env)->SetByteArrayRegion(env, result, 0, out, (const jbyte *) dst);
    free(dst);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_tellavio_jni_JNITools_unzip16(JNIEnv *env, jclass cls, jbyteArray data, jint dataLength) {
    jsize n = usable(env, data, dataLength) / 3 * 3;
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    jsize total = 0;
    for (jsize i = 0; i < n; i += 3) {
        total += (unsigned char) src[i] * 2;
    }
    unsigned char *dst = malloc((size_t) total + 1);
    jsize out = 0;
    for (jsize i = 0; i < n; i += 3) {
        for (int k = 0; k < (unsigned char) src[i]; k++) {
            dst[out++] = (unsigned char) src[i + 1];
            dst[out++] = (unsigned char) src[i + 2];
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, out);
    (*env)->SetByteArrayRegion(env, result, 0, out, (const jbyte *) dst);
    free(dst);
    return result;
}

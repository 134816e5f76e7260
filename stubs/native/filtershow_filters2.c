/*
 * Stand-in for libjni_filtershow_filters2.so, the native photo filter library that the filters in
 * com.talletia.sports.home.dialplate.photoalbumdial.filter load (not to be had). Each
 * nativeApplyFilter changes the bitmap's pixels in place, as its Java caller expects: the pixels
 * are read and written back through Bitmap.getPixels/setPixels, and each filter is a plain colour
 * operation (grey, sepia, tint, contrast, vignette, emboss, fisheye, overlay blend ...).
 * The strength argument runs from 0 to 100; 50 (the callers' default) is the full effect.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FILTER(name) Java_com_talletia_sports_home_dialplate_photoalbumdial_filter_##name##_nativeApplyFilter

typedef struct { float r, g, b; } rgb;

static jint *read_pixels(JNIEnv *env, jobject bmp, int w, int h, jintArray *arr) {
    if (bmp == NULL || w <= 0 || h <= 0) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID get = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    *arr = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bmp, get, *arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *px = malloc(sizeof(jint) * (size_t) w * h);
    (*env)->GetIntArrayRegion(env, *arr, 0, w * h, px);
    return px;
}

static void write_pixels(JNIEnv *env, jobject bmp, int w, int h, jintArray arr, jint *px) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID set = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    (*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
    (*env)->CallVoidMethod(env, bmp, set, arr, 0, w, 0, 0, w, h);
    free(px);
}

static float clampf(float v, float lo, float hi) { return v < lo ? lo : v > hi ? hi : v; }
static float amount(float strength) { return strength < 0 ? 1.0f : clampf(strength / 50.0f, 0, 1); }
static rgb unpack(jint c) { rgb p = {(float) ((c >> 16) & 255), (float) ((c >> 8) & 255), (float) (c & 255)}; return p; }
static jint pack(jint orig, rgb p) {
    return (jint) ((orig & 0xFF000000u) | ((unsigned) clampf(p.r, 0, 255) << 16)
                   | ((unsigned) clampf(p.g, 0, 255) << 8) | (unsigned) clampf(p.b, 0, 255));
}
static float luma(rgb p) { return 0.299f * p.r + 0.587f * p.g + 0.114f * p.b; }
static rgb mix(rgb a, rgb b, float t) { rgb p = {a.r + (b.r - a.r) * t, a.g + (b.g - a.g) * t, a.b + (b.b - a.b) * t}; return p; }

enum op { GREY, INVERT, SEPIA, TINT, CONTRAST, SATURATE, FADE, SKETCH, EMBOSS, FISHEYE, VIGNETTE };

/* One colour operation over every pixel, mixed with the original by the strength. */
static void apply_op(jint *px, int w, int h, enum op op, rgb tint, float k, float t) {
    jint *src = NULL;
    if (op == SKETCH || op == EMBOSS || op == FISHEYE) {
        src = malloc(sizeof(jint) * (size_t) w * h);
        memcpy(src, px, sizeof(jint) * (size_t) w * h);
    }
    float cx = w / 2.0f, cy = h / 2.0f, rmax = sqrtf(cx * cx + cy * cy);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int i = y * w + x;
            rgb p = unpack(px[i]), q = p;
            float l = luma(p);
            switch (op) {
                case GREY: q.r = q.g = q.b = l; break;
                case INVERT: q.r = 255 - p.r; q.g = 255 - p.g; q.b = 255 - p.b; break;
                case SEPIA: q.r = l * 1.07f + 20; q.g = l * 0.9f + 10; q.b = l * 0.7f; break;
                case TINT: q.r = p.r * tint.r; q.g = p.g * tint.g; q.b = p.b * tint.b; break;
                case CONTRAST: q.r = (p.r - 128) * k + 128; q.g = (p.g - 128) * k + 128; q.b = (p.b - 128) * k + 128; break;
                case SATURATE: q.r = l + (p.r - l) * k; q.g = l + (p.g - l) * k; q.b = l + (p.b - l) * k; break;
                case FADE: q.r = p.r * 0.75f + 64 * tint.r; q.g = p.g * 0.75f + 64 * tint.g; q.b = p.b * 0.75f + 64 * tint.b; break;
                case SKETCH: case EMBOSS: {
                    int xn = x + 1 < w ? x + 1 : x, yn = y + 1 < h ? y + 1 : y;
                    float d = luma(unpack(src[yn * w + xn])) - luma(unpack(src[i]));
                    if (op == SKETCH) q.r = q.g = q.b = 255 - fabsf(d) * 4;
                    else q.r = q.g = q.b = 128 + d * 2;
                    break;
                }
                case FISHEYE: {
                    float dx = x - cx, dy = y - cy, r = sqrtf(dx * dx + dy * dy) / rmax;
                    float s = r > 0 ? powf(r, 1.0f + 0.6f * t) / r : 1;
                    int sx = (int) (cx + dx * s), sy = (int) (cy + dy * s);
                    q = unpack(src[(sy < 0 ? 0 : sy >= h ? h - 1 : sy) * w + (sx < 0 ? 0 : sx >= w ? w - 1 : sx)]);
                    break;
                }
                case VIGNETTE: {
                    float dx = x - cx, dy = y - cy, f = 1 - k * (dx * dx + dy * dy) / (rmax * rmax);
                    q.r = p.r * f; q.g = p.g * f; q.b = p.b * f;
                    break;
                }
            }
            px[i] = pack(px[i], op == FISHEYE ? q : mix(p, q, t));
        }
    }
    free(src);
}

/* Blends the overlay, stretched over the whole picture, into the pixels (soft light). */
static void overlay(JNIEnv *env, jint *px, int w, int h, jobject over, int ow, int oh, float t) {
    jintArray arr;
    jint *op = read_pixels(env, over, ow, oh, &arr);
    if (op == NULL) { (*env)->ExceptionClear(env); return; }
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int i = y * w + x;
            rgb p = unpack(px[i]), o = unpack(op[(y * oh / h) * ow + x * ow / w]), q;
            q.r = p.r < 128 ? 2 * p.r * o.r / 255 : 255 - 2 * (255 - p.r) * (255 - o.r) / 255;
            q.g = p.g < 128 ? 2 * p.g * o.g / 255 : 255 - 2 * (255 - p.g) * (255 - o.g) / 255;
            q.b = p.b < 128 ? 2 * p.b * o.b / 255 : 255 - 2 * (255 - p.b) * (255 - o.b) / 255;
            px[i] = pack(px[i], mix(p, q, t));
        }
    }
    free(op);
}

/* Reads the bitmap, runs up to two operations and an optional overlay, writes it back. */
static void run(JNIEnv *env, jobject bmp, int w, int h, enum op a, enum op b, rgb tint, float k,
                float strength, jobject over, int ow, int oh) {
    jintArray arr;
    jint *px = read_pixels(env, bmp, w, h, &arr);
    if (px == NULL) return;
    float t = amount(strength);
    apply_op(px, w, h, a, tint, k, t);
    if (b != a) apply_op(px, w, h, b, tint, k, t);
    if (over != NULL) overlay(env, px, w, h, over, ow, oh, t * 0.6f);
    write_pixels(env, bmp, w, h, arr, px);
}

static const rgb NONE = {1, 1, 1};
#define SIMPLE(name, a, b, tr, tg, tb, k) \
    JNIEXPORT void JNICALL FILTER(name)(JNIEnv *env, jclass c, jobject bmp, jint w, jint h, jfloat s) { \
        rgb tint = {tr, tg, tb}; run(env, bmp, w, h, a, b, tint, k, s, NULL, 0, 0); }
#define OVERLAID(name, a, b, tr, tg, tb, k) \
    JNIEXPORT void JNICALL FILTER(name)(JNIEnv *env, jclass c, jobject bmp, jint w, jint h, jobject o, \
                                        jint ow, jint oh, jfloat scale, jfloat s) { \
        rgb tint = {tr, tg, tb}; run(env, bmp, w, h, a, b, tint, k, s, o, ow, oh); }

SIMPLE(SweetFilter, TINT, SATURATE, 1.12f, 0.95f, 1.05f, 1.1f)
SIMPLE(SketchFilter, SKETCH, SKETCH, 1, 1, 1, 1)
SIMPLE(MoonlightFilter, GREY, TINT, 0.85f, 0.95f, 1.25f, 1)
SIMPLE(Man1Filter, SEPIA, SEPIA, 1, 1, 1, 1)
SIMPLE(Man2Filter, CONTRAST, CONTRAST, 1, 1, 1, 1.4f)
SIMPLE(Man3Filter, TINT, CONTRAST, 1.15f, 1.0f, 0.85f, 1.15f)
SIMPLE(Man4Filter, TINT, CONTRAST, 0.85f, 1.0f, 1.15f, 1.15f)
SIMPLE(Man5Filter, SATURATE, SATURATE, 1, 1, 1, 0.4f)
SIMPLE(Man6Filter, FADE, FADE, 1, 0.9f, 0.8f, 1)
SIMPLE(Man7Filter, SATURATE, CONTRAST, 1, 1, 1, 1.3f)
SIMPLE(BlueFilter, TINT, TINT, 0.8f, 0.9f, 1.3f, 1)
SIMPLE(NegativeFilter, INVERT, INVERT, 1, 1, 1, 1)
SIMPLE(MiniatureFilter, SATURATE, VIGNETTE, 1, 1, 1, 1.5f)
SIMPLE(GrayScaleFilter, GREY, GREY, 1, 1, 1, 1)
SIMPLE(WhiteDewFilter, FADE, FADE, 1.2f, 1.2f, 1.2f, 1)
SIMPLE(EmbossFilter, EMBOSS, EMBOSS, 1, 1, 1, 1)
SIMPLE(FishEyeFilter, FISHEYE, FISHEYE, 1, 1, 1, 1)
SIMPLE(NatureFilter, TINT, SATURATE, 0.95f, 1.15f, 0.95f, 1.2f)
SIMPLE(PragueFilter, SEPIA, CONTRAST, 1, 1, 1, 1.2f)
OVERLAID(BeautifulFilter, FADE, FADE, 1.1f, 1.0f, 1.0f, 1)
OVERLAID(DramaFilter, CONTRAST, VIGNETTE, 1, 1, 1, 0.7f)
OVERLAID(JapanFilter, FADE, TINT, 0.95f, 1.0f, 1.1f, 1)
OVERLAID(LomoFilter, SATURATE, VIGNETTE, 1, 1, 1, 0.9f)
OVERLAID(NewSketchFilter, SKETCH, SKETCH, 1, 1, 1, 1)
OVERLAID(PinkFilter, TINT, TINT, 1.2f, 0.9f, 1.05f, 1)

/* The frame filters (Punch, Vintage, Bleach ...): the frame drawable blended over the photo. */
JNIEXPORT void JNICALL
Java_com_talletia_sports_home_dialplate_photoalbumdial_filter_BaseFcFilter_nativeApplyFilter(
        JNIEnv *env, jobject self, jobject bmp, jint w, jint h, jobject border, jint bw, jint bh,
        jint bx, jint by, jfloat intensity) {
    run(env, bmp, w, h, CONTRAST, CONTRAST, NONE, 1.1f, intensity, border, bw, bh);
}

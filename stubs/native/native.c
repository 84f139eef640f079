/*
 * Stand-in for the FRX engine libnative, which can't be had here: a small JNI library with the
 * native methods NativeLib and FKAPI declare. It keeps the newest camera frame index that
 * setPlaneYBuffer hands in and gives it back to the FRX loop, times the frames for getPerfTimes,
 * writes saved frames to their file, and keeps what the other calls hand in. No face tracking.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t frame_ready = PTHREAD_COND_INITIALIZER;
static int32_t newest_frame = -1;
static int frame_is_new = 0;
static double last_frame_time = 0, interval_sum = 0, interval_min = 0, interval_max = 0;
static long interval_count = 0;
static int flip_mode = 0;
static jobject asset_manager = NULL;
static jint texture[4];

static double now_seconds(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

JNIEXPORT jboolean JNICALL Java_com_beldavel_fenriro_NativeLib_load(JNIEnv *env, jclass cls,
        jstring effect_path, jstring model_path) {
    const char *path = (*env)->GetStringUTFChars(env, model_path, NULL);
    struct stat st;
    int found = path != NULL && stat(path, &st) == 0 && S_ISREG(st.st_mode);
    if (path != NULL) (*env)->ReleaseStringUTFChars(env, model_path, path);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_setupAssetsManager(JNIEnv *env, jclass cls,
        jobject manager) {
    if (asset_manager != NULL) (*env)->DeleteGlobalRef(env, asset_manager);
    asset_manager = manager != NULL ? (*env)->NewGlobalRef(env, manager) : NULL;
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_setFlipBuffer(JNIEnv *env, jclass cls, jint mode) {
    flip_mode = mode;
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_setPlaneYBuffer(JNIEnv *env, jclass cls,
        jint frame_index, jobject buffer) {
    double now = now_seconds();
    pthread_mutex_lock(&lock);
    if (last_frame_time > 0) {
        double interval = now - last_frame_time;
        if (interval_count == 0 || interval < interval_min) interval_min = interval;
        if (interval_count == 0 || interval > interval_max) interval_max = interval;
        interval_sum += interval;
        interval_count++;
    }
    last_frame_time = now;
    if (frame_index > newest_frame) newest_frame = frame_index;
    frame_is_new = 1;
    pthread_cond_broadcast(&frame_ready);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jfloatArray JNICALL Java_com_beldavel_fenriro_NativeLib_getPerfTimes(JNIEnv *env, jclass cls) {
    jfloat times[3];
    pthread_mutex_lock(&lock);
    times[0] = interval_count > 0 ? (jfloat) (interval_sum / interval_count) : 0;
    times[1] = (jfloat) interval_min;
    times[2] = (jfloat) interval_max;
    pthread_mutex_unlock(&lock);
    jfloatArray result = (*env)->NewFloatArray(env, 3);
    (*env)->SetFloatArrayRegion(env, result, 0, 3, times);
    return result;
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_stopLogging(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    interval_sum = interval_min = interval_max = last_frame_time = 0;
    interval_count = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_glRelease(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    newest_frame = -1;
    frame_is_new = 0;
    pthread_mutex_unlock(&lock);
}

/* Writes the rows of the Y plane, then those of Cb and Cr (half size each), without padding. */
static int write_plane(JNIEnv *env, FILE *out, jobject buffer, int width, int height, int pitch) {
    uint8_t *data = buffer != NULL ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    jlong capacity = buffer != NULL ? (*env)->GetDirectBufferCapacity(env, buffer) : 0;
    if (data == NULL) return 0;
    for (int row = 0; row < height; row++) {
        jlong start = (jlong) row * pitch;
        jlong length = width;
        if (start >= capacity) break;
        if (start + length > capacity) length = capacity - start;
        fwrite(data + start, 1, (size_t) length, out);
    }
    return 1;
}

JNIEXPORT void JNICALL Java_com_beldavel_fenriro_NativeLib_saveFrame(JNIEnv *env, jclass cls, jstring file_name,
        jint w, jint h, jobject buf_y, jobject buf_cb, jobject buf_cr, jint pitch_y, jint pitch_cbcr) {
    const char *name = (*env)->GetStringUTFChars(env, file_name, NULL);
    FILE *out = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, file_name, name);
    if (out == NULL) return;
    write_plane(env, out, buf_y, w, h, pitch_y);
    write_plane(env, out, buf_cb, w / 2, h / 2, pitch_cbcr);
    write_plane(env, out, buf_cr, w / 2, h / 2, pitch_cbcr);
    fclose(out);
}

/* Waits up to 50 ms for a frame newer than the last one given, then returns the newest index
 * in the low 32 bits; the high half (the engine's touch flag) stays 0. */
JNIEXPORT jlong JNICALL Java_com_beldavel_fenriro_NativeLib_frxOnSavedBuffer(JNIEnv *env, jclass cls) {
    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    deadline.tv_nsec += 50 * 1000000L;
    if (deadline.tv_nsec >= 1000000000L) {
        deadline.tv_sec++;
        deadline.tv_nsec -= 1000000000L;
    }
    pthread_mutex_lock(&lock);
    while (!frame_is_new) {
        if (pthread_cond_timedwait(&frame_ready, &lock, &deadline) != 0) break;
    }
    frame_is_new = 0;
    int32_t index = newest_frame;
    pthread_mutex_unlock(&lock);
    return (jlong) (uint32_t) index;
}

JNIEXPORT void JNICALL Java_unity_facekick_api_FKAPI_FKSetFrameBufferTexture(JNIEnv *env, jclass cls,
        jint width, jint height, jint texture_id, jint framebuffer_id) {
    pthread_mutex_lock(&lock);
    texture[0] = width;
    texture[1] = height;
    texture[2] = texture_id;
    texture[3] = framebuffer_id;
    pthread_mutex_unlock(&lock);
}

/*
 * Stand-in for libSuperpoweredBridge.so, the native audio engine behind
 * superpoweredlib/SuperpoweredAudioPlayer (the engine SDK cannot be had here).
 * It plays no sound. It keeps the state the Java side sets, takes each part's
 * length from its WAV header (any other readable file counts as 0 ms), and runs
 * a clock in ms at the tempo rate while playing, looping between the loop
 * points. A worker thread attached to the JVM calls back onLoadedCallback,
 * onEndOfTrackCallback and onErrorCallback (a part file that cannot be opened).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>
#include <time.h>

#define MAX_PARTS 32
#define FN(name) Java_com_briredor_choirplayer_superpoweredlib_SuperpoweredAudioPlayer_##name

static JavaVM *vm;
static jclass playerClass;
static jmethodID loadedCallback, endCallback, errorCallback;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static int workerStarted;

static int loaded, playing, looping, totalMs;
static int pendingLoaded, pendingEnd, pendingError;
static double position, loopStart, loopEnd, timeStretch = 1, pitch;
static double lastTick;
static int volumes[MAX_PARTS], offsets[MAX_PARTS];
static jboolean performances[MAX_PARTS];
static float originalPitches[MAX_PARTS], reverb[6];

static double nowMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* Moves the clock on to now; called with the lock held. */
static void advance(void) {
    double now = nowMs();
    if (playing) {
        position += (now - lastTick) * timeStretch;
        if (looping && loopEnd > loopStart) {
            while (position >= loopEnd) position -= loopEnd - loopStart;
        } else if (position >= totalMs) {
            position = totalMs;
            playing = 0;
            pendingEnd = 1;
        }
    }
    lastTick = now;
}

static uint32_t le32(const unsigned char *b) {
    return b[0] | (b[1] << 8) | (b[2] << 16) | ((uint32_t) b[3] << 24);
}

/* Length in ms of a WAV file, 0 for any other file, -1 if it cannot be opened. */
static int durationMs(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char head[12], chunk[8], fmt[16];
    uint32_t byteRate = 0;
    double ms = 0;
    if (fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4)) {
        while (fread(chunk, 1, 8, f) == 8) {
            uint32_t size = le32(chunk + 4);
            if (!memcmp(chunk, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
                byteRate = le32(fmt + 8);
                size -= 16;
            } else if (!memcmp(chunk, "data", 4)) {
                if (byteRate) ms = size * 1000.0 / byteRate;
                break;
            }
            if (fseek(f, size + (size & 1), SEEK_CUR)) break;
        }
    }
    fclose(f);
    return (int) ms;
}

static void call(JNIEnv *env, jmethodID method) {
    (*env)->CallStaticVoidMethod(env, playerClass, method);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void *worker(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&lock);
        advance();
        int fireLoaded = pendingLoaded, fireEnd = pendingEnd, fireError = pendingError;
        pendingLoaded = pendingEnd = pendingError = 0;
        pthread_mutex_unlock(&lock);
        if (fireError) call(env, errorCallback);
        if (fireLoaded) call(env, loadedCallback);
        if (fireEnd) call(env, endCallback);
        pthread_mutex_lock(&lock);
        if (!pendingLoaded && !pendingError) {
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_nsec += 20 * 1000000L;
            if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
            pthread_cond_timedwait(&wake, &lock, &until);
        }
        pthread_mutex_unlock(&lock);
    }
    return NULL;
}

static void unload(void) {
    loaded = playing = 0;
    pendingLoaded = pendingEnd = pendingError = 0;
    position = 0;
    totalMs = 0;
}

JNIEXPORT void JNICALL FN(SuperpoweredBridge)(JNIEnv *env, jobject thiz, jstring key, jint samplerate, jint buffersize) {
    pthread_mutex_lock(&lock);
    (*env)->GetJavaVM(env, &vm);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    playerClass = (*env)->NewGlobalRef(env, cls);
    loadedCallback = (*env)->GetStaticMethodID(env, cls, "onLoadedCallback", "()V");
    endCallback = (*env)->GetStaticMethodID(env, cls, "onEndOfTrackCallback", "()V");
    errorCallback = (*env)->GetStaticMethodID(env, cls, "onErrorCallback", "()V");
    unload();
    looping = 0;
    if (!workerStarted) {
        pthread_t thread;
        workerStarted = pthread_create(&thread, NULL, worker, NULL) == 0;
        if (workerStarted) pthread_detach(thread);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(loadParts)(JNIEnv *env, jobject thiz, jobjectArray paths) {
    int count = paths ? (*env)->GetArrayLength(env, paths) : 0, total = 0, missing = 0;
    for (int i = 0; i < count; i++) {
        jstring path = (jstring) (*env)->GetObjectArrayElement(env, paths, i);
        int ms = -1;
        if (path) {
            const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
            ms = durationMs(chars);
            (*env)->ReleaseStringUTFChars(env, path, chars);
            (*env)->DeleteLocalRef(env, path);
        }
        if (ms < 0) missing = 1;
        else if (ms > total) total = ms;
    }
    pthread_mutex_lock(&lock);
    unload();
    for (int i = 0; i < MAX_PARTS; i++) volumes[i] = 100;
    if (missing) {
        pendingError = 1;
    } else {
        totalMs = total;
        loaded = 1;
        pendingLoaded = 1;
    }
    pthread_cond_signal(&wake);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(clearParts)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    unload();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(onCleanUp)(JNIEnv *env, jobject thiz) {
    FN(clearParts)(env, thiz);
}

JNIEXPORT jboolean JNICALL FN(isAudioLoaded)(JNIEnv *env, jobject thiz) {
    return loaded;
}

JNIEXPORT void JNICALL FN(onPlayPause)(JNIEnv *env, jobject thiz, jboolean play) {
    pthread_mutex_lock(&lock);
    advance();
    if (play && position >= totalMs) position = 0;
    playing = play && loaded;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(isPlaying)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    advance();
    jboolean result = playing;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jdouble JNICALL FN(currentTime)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    advance();
    double result = position;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL FN(totalTime)(JNIEnv *env, jobject thiz) {
    return totalMs;
}

/* The Java side hands the position in ms. */
JNIEXPORT void JNICALL FN(onSeekTo)(JNIEnv *env, jobject thiz, jdouble ms) {
    pthread_mutex_lock(&lock);
    advance();
    position = ms < 0 ? 0 : ms > totalMs ? totalMs : ms;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(onSeekNow)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(onLoopBetween)(JNIEnv *env, jobject thiz, jdouble start, jdouble end) {
    pthread_mutex_lock(&lock);
    advance();
    looping = 1;
    loopStart = start;
    loopEnd = end;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(onExitLoop)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    advance();
    looping = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(isLooping)(JNIEnv *env, jobject thiz) {
    return looping;
}

JNIEXPORT void JNICALL FN(onStopPlayBack)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    playing = 0;
    position = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(onStartAudioSystem)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(onStopAudioSystem)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(onBackground)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(onForeground)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL FN(onSetVolumeForPart)(JNIEnv *env, jobject thiz, jint part, jint volume) {
    if (part >= 0 && part < MAX_PARTS) volumes[part] = volume;
}

JNIEXPORT jint JNICALL FN(volumeForPart)(JNIEnv *env, jobject thiz, jint part) {
    return part >= 0 && part < MAX_PARTS ? volumes[part] : 0;
}

JNIEXPORT void JNICALL FN(onSetOffsetForPart)(JNIEnv *env, jobject thiz, jint part, jint offset) {
    if (part >= 0 && part < MAX_PARTS) offsets[part] = offset;
}

JNIEXPORT jint JNICALL FN(offsetForPart)(JNIEnv *env, jobject thiz, jint part) {
    return part >= 0 && part < MAX_PARTS ? offsets[part] : 0;
}

JNIEXPORT void JNICALL FN(onSetPerformanceForPart)(JNIEnv *env, jobject thiz, jint part, jboolean performance) {
    if (part >= 0 && part < MAX_PARTS) performances[part] = performance;
}

JNIEXPORT void JNICALL FN(onSetPerformanceOriginalPitchForPart)(JNIEnv *env, jobject thiz, jint part, jfloat value) {
    if (part >= 0 && part < MAX_PARTS) originalPitches[part] = value;
}

JNIEXPORT void JNICALL FN(onSetPitch)(JNIEnv *env, jobject thiz, jdouble value) {
    pitch = value;
}

JNIEXPORT void JNICALL FN(onSetTimeStrech)(JNIEnv *env, jobject thiz, jdouble value) {
    pthread_mutex_lock(&lock);
    advance();
    timeStretch = value;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jfloat JNICALL FN(peakForPart)(JNIEnv *env, jobject thiz, jint part) {
    return 0;
}

JNIEXPORT jboolean JNICALL FN(isPartMakingSound)(JNIEnv *env, jobject thiz, jint part) {
    return FN(isPlaying)(env, thiz) && FN(volumeForPart)(env, thiz, part) > 0;
}

JNIEXPORT void JNICALL FN(onSetReverb)(JNIEnv *env, jobject thiz, jfloat p1, jfloat p2, jfloat p3, jfloat p4, jfloat p5) {
    reverb[0] = p1; reverb[1] = p2; reverb[2] = p3; reverb[3] = p4; reverb[4] = p5;
}

JNIEXPORT void JNICALL FN(onSetSingleReverb)(JNIEnv *env, jobject thiz, jint index, jfloat value) {
    if (index >= 0 && index < 6) reverb[index] = value;
}

JNIEXPORT void JNICALL FN(onGetReverbSettings)(JNIEnv *env, jobject thiz, jfloatArray settings) {
    jsize length = (*env)->GetArrayLength(env, settings);
    (*env)->SetFloatArrayRegion(env, settings, 0, length < 6 ? length : 6, reverb);
}

/*
 * Stand-in for libgojni, the native side of the gomobile bindings of the ZalleLia Go SDK (package
 * zallelia): the real library is built from the SDK's Go sources with gobind, and neither those nor
 * Go are here. It implements only the natives that the app's code calls (through
 * com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils): the SdkConfig and ProductChannel records it
 * fills, the ZalleLia node made from them, and go.Seq's reference counting.
 *
 * Objects live in a table indexed by refnum, each with the count of its holders (Java's proxy and
 * any Go object that keeps it). The node's local HTTP API is the address its config names: the
 * stand-in serves nothing itself, so apiAddr reports "http://" + the config's ApiAddr.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

enum kind { FREE, SDK_CONFIG, PRODUCT_CHANNEL, ZALLELIA };
enum { MAX_OBJECTS = 1024, MAX_FIELDS = 8 };

/* SdkConfig fields */
enum { CFG_SERVER_ADDR, CFG_API_ADDR, CFG_DEVICE_ID, CFG_INITIAL_NAME, CFG_LOG_PATH, CFG_CACHE_PATH, CFG_DOWNLOAD_PATH };
/* ProductChannel fields */
enum { CH_CHANNEL, CH_PLATFORM, CH_VERSION_NAME, CH_DEVICE_LOCALE, CH_OEM };

struct object {
    enum kind kind;
    int holders;
    char *fields[MAX_FIELDS];
    int wifi;
    int config;  /* ZALLELIA: refnums it holds */
    int channel;
};

static struct object objects[MAX_OBJECTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void throw_error(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

/* A new object held by Java alone; 0 (with an exception pending) when the table is full. */
static int new_object(JNIEnv *env, enum kind kind) {
    pthread_mutex_lock(&lock);
    for (int refnum = 1; refnum < MAX_OBJECTS; refnum++) {
        if (objects[refnum].kind == FREE) {
            memset(&objects[refnum], 0, sizeof(struct object));
            objects[refnum].kind = kind;
            objects[refnum].holders = 1;
            pthread_mutex_unlock(&lock);
            return refnum;
        }
    }
    pthread_mutex_unlock(&lock);
    throw_error(env, "gojni: too many objects");
    return 0;
}

/* The object a proxy stands for, or NULL (with an exception pending). Call with the lock held. */
static struct object *object_of(JNIEnv *env, jobject proxy, enum kind kind) {
    jclass cls = (*env)->GetObjectClass(env, proxy);
    jfieldID field = (*env)->GetFieldID(env, cls, "refnum", "I");
    if (field == NULL) {
        return NULL;
    }
    int refnum = (*env)->GetIntField(env, proxy, field);
    if (refnum <= 0 || refnum >= MAX_OBJECTS || objects[refnum].kind != kind) {
        throw_error(env, "gojni: unknown object");
        return NULL;
    }
    return &objects[refnum];
}

static void release(int refnum) {
    if (refnum <= 0 || refnum >= MAX_OBJECTS || objects[refnum].kind == FREE) {
        return;
    }
    struct object *o = &objects[refnum];
    if (--o->holders > 0) {
        return;
    }
    for (int i = 0; i < MAX_FIELDS; i++) {
        free(o->fields[i]);
    }
    int config = o->config, channel = o->channel;
    o->kind = FREE;
    release(config);
    release(channel);
}

static void set_field(JNIEnv *env, jobject proxy, enum kind kind, int index, jstring value) {
    char *copy = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars == NULL) {
            return;
        }
        copy = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    pthread_mutex_lock(&lock);
    struct object *o = object_of(env, proxy, kind);
    if (o != NULL) {
        free(o->fields[index]);
        o->fields[index] = copy;
        copy = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(copy);
}

static jstring get_field(JNIEnv *env, jobject proxy, enum kind kind, int index, const char *prefix) {
    char *text = NULL;
    pthread_mutex_lock(&lock);
    struct object *o = object_of(env, proxy, kind);
    if (o != NULL && o->fields[index] != NULL) {
        text = malloc(strlen(prefix) + strlen(o->fields[index]) + 1);
        strcpy(text, prefix);
        strcat(text, o->fields[index]);
    }
    pthread_mutex_unlock(&lock);
    if (text == NULL) {
        return NULL;
    }
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

/* go.Seq */

JNIEXPORT void JNICALL Java_go_Seq_incGoObjectRef(JNIEnv *env, jclass cls, jint refnum) {
    pthread_mutex_lock(&lock);
    if (refnum > 0 && refnum < MAX_OBJECTS && objects[refnum].kind != FREE) {
        objects[refnum].holders++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_go_Seq_destroyRef(JNIEnv *env, jclass cls, jint refnum) {
    pthread_mutex_lock(&lock);
    release(refnum);
    pthread_mutex_unlock(&lock);
}

/* zallelia.SdkConfig */

JNIEXPORT jint JNICALL Java_zallelia_SdkConfig__1_1New(JNIEnv *env, jclass cls) {
    return new_object(env, SDK_CONFIG);
}

#define CONFIG_SETTER(name, index) \
    JNIEXPORT void JNICALL Java_zallelia_SdkConfig_set##name(JNIEnv *env, jobject self, jstring v) { \
        set_field(env, self, SDK_CONFIG, index, v); \
    }

CONFIG_SETTER(ApiAddr, CFG_API_ADDR)
CONFIG_SETTER(DeviceId, CFG_DEVICE_ID)
CONFIG_SETTER(InitialName, CFG_INITIAL_NAME)
CONFIG_SETTER(LogPath, CFG_LOG_PATH)
CONFIG_SETTER(CachePath, CFG_CACHE_PATH)
CONFIG_SETTER(DownloadPath, CFG_DOWNLOAD_PATH)

JNIEXPORT jstring JNICALL Java_zallelia_SdkConfig_getDeviceId(JNIEnv *env, jobject self) {
    return get_field(env, self, SDK_CONFIG, CFG_DEVICE_ID, "");
}

JNIEXPORT void JNICALL Java_zallelia_SdkConfig_setWifi(JNIEnv *env, jobject self, jboolean v) {
    pthread_mutex_lock(&lock);
    struct object *o = object_of(env, self, SDK_CONFIG);
    if (o != NULL) {
        o->wifi = v;
    }
    pthread_mutex_unlock(&lock);
}

/* zallelia.ProductChannel */

JNIEXPORT jint JNICALL Java_zallelia_ProductChannel__1_1New(JNIEnv *env, jclass cls) {
    return new_object(env, PRODUCT_CHANNEL);
}

#define CHANNEL_SETTER(name, index) \
    JNIEXPORT void JNICALL Java_zallelia_ProductChannel_set##name(JNIEnv *env, jobject self, jstring v) { \
        set_field(env, self, PRODUCT_CHANNEL, index, v); \
    }

CHANNEL_SETTER(Channel, CH_CHANNEL)
CHANNEL_SETTER(Platform, CH_PLATFORM)
CHANNEL_SETTER(VersionName, CH_VERSION_NAME)
CHANNEL_SETTER(DeviceLocale, CH_DEVICE_LOCALE)
CHANNEL_SETTER(Oem, CH_OEM)

/* zallelia.ZalleLia */

/* A proxy handed to Go: its incRefnum counts the new holder (through go.Seq) and names it. */
static int hand_to_go(JNIEnv *env, jobject proxy) {
    if (proxy == NULL) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, proxy);
    jmethodID method = (*env)->GetMethodID(env, cls, "incRefnum", "()I");
    return method == NULL ? 0 : (*env)->CallIntMethod(env, proxy, method);
}

/*
 * The node, made from its config and product channel. The state listener and the key-value store
 * (p2, p3) are not kept: the stand-in has no state changes to report and nothing to store.
 */
JNIEXPORT jint JNICALL Java_zallelia_ZalleLia__1_1NewZalleLia(JNIEnv *env, jclass cls, jobject config,
        jobject channel, jobject stateChange, jobject kvdb) {
    if (config == NULL) {
        throw_error(env, "zallelia: no SdkConfig");
        return 0;
    }
    int configRef = hand_to_go(env, config);
    int channelRef = hand_to_go(env, channel);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    int refnum = new_object(env, ZALLELIA);
    if (refnum == 0) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    objects[refnum].config = configRef;
    objects[refnum].channel = channelRef;
    pthread_mutex_unlock(&lock);
    return refnum;
}

JNIEXPORT jstring JNICALL Java_zallelia_ZalleLia_apiAddr(JNIEnv *env, jobject self) {
    char *text = NULL;
    pthread_mutex_lock(&lock);
    struct object *o = object_of(env, self, ZALLELIA);
    if (o != NULL) {
        const char *addr = objects[o->config].fields[CFG_API_ADDR];
        addr = addr != NULL ? addr : "";
        text = malloc(strlen("http://") + strlen(addr) + 1);
        strcpy(text, "http://");
        strcat(text, addr);
    }
    pthread_mutex_unlock(&lock);
    if (text == NULL) {
        return NULL;
    }
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

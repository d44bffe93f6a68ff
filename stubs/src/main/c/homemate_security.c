/* Stand-in for libHomeMate_Security (Orvibo's native frame cipher under syledex Security): the vendor's
 * library can't be had here, so this one implements the two natives Security calls, with its own cipher:
 * XTEA (32 rounds) in ECB mode over PKCS#7-padded 8-byte blocks. The key is the library's own when
 * isNeedPrivateKey is set (the gateway's frames), else the uid's bytes, zero-padded or cut to 16. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char PRIVATE_KEY[16] = {'h','o','m','e','m','a','t','e','-','s','t','a','n','d','i','n'};

static void make_key(JNIEnv *env, jboolean priv, jstring uid, uint32_t k[4]) {
    unsigned char raw[16];
    memset(raw, 0, sizeof raw);
    if (priv) {
        memcpy(raw, PRIVATE_KEY, 16);
    } else if (uid != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, uid, NULL);
        size_t n = strlen(chars);
        memcpy(raw, chars, n < 16 ? n : 16);
        (*env)->ReleaseStringUTFChars(env, uid, chars);
    }
    for (int i = 0; i < 4; i++) {
        k[i] = (uint32_t) raw[4 * i] << 24 | (uint32_t) raw[4 * i + 1] << 16 | (uint32_t) raw[4 * i + 2] << 8 | raw[4 * i + 3];
    }
}

static void block(unsigned char *b, const uint32_t k[4], int decrypt) {
    uint32_t v0 = (uint32_t) b[0] << 24 | (uint32_t) b[1] << 16 | (uint32_t) b[2] << 8 | b[3];
    uint32_t v1 = (uint32_t) b[4] << 24 | (uint32_t) b[5] << 16 | (uint32_t) b[6] << 8 | b[7];
    const uint32_t delta = 0x9E3779B9;
    if (!decrypt) {
        uint32_t sum = 0;
        for (int i = 0; i < 32; i++) {
            v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
            sum += delta;
            v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
        }
    } else {
        uint32_t sum = delta * 32;
        for (int i = 0; i < 32; i++) {
            v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
            sum -= delta;
            v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
        }
    }
    for (int i = 0; i < 4; i++) {
        b[i] = (unsigned char) (v0 >> (24 - 8 * i));
        b[4 + i] = (unsigned char) (v1 >> (24 - 8 * i));
    }
}

JNIEXPORT jbyteArray JNICALL Java_syledex_orvibo_com_securitylibrary_Security_encryptByte(
        JNIEnv *env, jclass cls, jbyteArray text, jint len, jboolean priv, jstring uid) {
    if (text == NULL || len <= 0 || len > (*env)->GetArrayLength(env, text)) {
        return NULL;
    }
    uint32_t k[4];
    make_key(env, priv, uid, k);
    int pad = 8 - len % 8;
    int out_len = len + pad;
    unsigned char *buf = malloc(out_len);
    (*env)->GetByteArrayRegion(env, text, 0, len, (jbyte *) buf);
    memset(buf + len, pad, pad);
    for (int i = 0; i < out_len; i += 8) {
        block(buf + i, k, 0);
    }
    jbyteArray out = (*env)->NewByteArray(env, out_len);
    (*env)->SetByteArrayRegion(env, out, 0, out_len, (jbyte *) buf);
    free(buf);
    return out;
}

/* Returns null when the cipher text is not whole blocks or its padding does not check out
 * (a wrong key, or a frame that was not encrypted). */
JNIEXPORT jbyteArray JNICALL Java_syledex_orvibo_com_securitylibrary_Security_decryptByte(
        JNIEnv *env, jclass cls, jbyteArray cipher, jint len, jboolean priv, jstring uid) {
    if (cipher == NULL || len <= 0 || len % 8 != 0 || len > (*env)->GetArrayLength(env, cipher)) {
        return NULL;
    }
    uint32_t k[4];
    make_key(env, priv, uid, k);
    unsigned char *buf = malloc(len);
    (*env)->GetByteArrayRegion(env, cipher, 0, len, (jbyte *) buf);
    for (int i = 0; i < len; i += 8) {
        block(buf + i, k, 1);
    }
    int pad = buf[len - 1];
    int ok = pad >= 1 && pad <= 8;
    for (int i = 0; ok && i < pad; i++) {
        ok = buf[len - 1 - i] == pad;
    }
    jbyteArray out = NULL;
    if (ok) {
        out = (*env)->NewByteArray(env, len - pad);
        (*env)->SetByteArrayRegion(env, out, 0, len - pad, (jbyte *) buf);
    }
    free(buf);
    return out;
}

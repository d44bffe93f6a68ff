/*
 * Crypto helpers, built on BouncyCastle, for a P-256 ECDH exchange followed by AES-CCM sealing.
 * generateKeyPair makes a secp256r1 pair, and computeEcdhSecret combines a raw private scalar with
 * the peer's encoded point. deriveAesKey passes the secret through HKDF-SHA256, and the encrypt
 * and decrypt methods apply AES-CCM with a 4-byte tag through the shared processCipher step. Hex
 * helpers convert keys and payloads between bytes and lowercase hex text. Most methods catch every
 * exception and return null, but encryptAesCcm and decryptAesCcm let failures propagate.
 */
package com.drabevan.module.smart_connect.utils;

import androidx.annotation.Nullable;

import at.favre.lib.crypto.HKDF;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

public class AESECCUtils {
    /**
     * getOutputSize is an upper bound, so the buffer is trimmed to the bytes actually produced; on
     * decrypt, a tag mismatch surfaces as IllegalStateException rather than null.
     */
    public static byte[] processCipher(final AEADBlockCipher cipher, final byte[] bytes) {
        byte[] buf = new byte[cipher.getOutputSize(bytes.length)];
        int len = cipher.processBytes(bytes, 0, bytes.length, buf, 0);
        try {
            len += cipher.doFinal(buf, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("unable to encrypt/decrypt", e);
        }
        if (len == buf.length) return buf;
        // cut out
        byte[] out = new byte[len];
        System.arraycopy(buf, 0, out, 0, len);
        return out;
    }

    /**
     * The 32 passed to AEADParameters is the MAC size in bits, so the output is the plaintext plus
     * a 4-byte tag: 10 bytes in give 14 out. BouncyCastle throws for keys other than 16, 24 or 32
     * bytes and for nonces outside 7 to 13 bytes, and nothing here catches it.
     */
    public static byte[] encryptAesCcm(final byte[] key, final byte[] nonce, final byte[] bytes) {
        AESEngine engine = new AESEngine();
        KeyParameter keyParameter = new KeyParameter(key);
        AEADParameters keyParameterAndNonce = new AEADParameters(keyParameter, 32, nonce);
        CCMBlockCipher cipher = new CCMBlockCipher(engine);
        cipher.init(true, keyParameterAndNonce);
        return processCipher(cipher, bytes);
    }



    /**
     * Derives an AES key from the ECDH shared secret with HKDF-SHA256, expanded to 64 bytes.
     *
     * @param sharedSecret The ECDH shared secret, used as input keying material.
     * @param srcAddr The HKDF salt.
     * @param dstAddr The HKDF info.
     * @return The aes secret key to encrypt data, or null on failure.
     */
    @Nullable
    public static SecretKey deriveAesKey(final byte[] sharedSecret, final byte[] srcAddr, final byte[] dstAddr) {
        SecretKeySpec keySpec = null;
        try {
            HKDF hkdf = HKDF.fromHmacSha256();
            // HKDF extract uses srcAddr as the salt and the shared secret as the key material;
            // expand then stretches the result to 64 bytes with dstAddr as the info, and all 64
            // bytes go into the key spec.
            byte[] pseudoRandomKey = hkdf.extract(srcAddr, sharedSecret);
            byte[] key = hkdf.expand(pseudoRandomKey, dstAddr, 64);
            keySpec = new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keySpec;
    }


    /**
     * Reads the first two bytes as a little-endian short, so {0x34, 0x12} gives 0x1234; later
     * bytes are ignored, and an array shorter than two bytes throws BufferUnderflowException.
     */
    public static short readShortLE(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getShort();
    }


    @Nullable
    public static KeyPair generateKeyPair() {
        KeyPair keyPair = null;
        try {
            // A new BouncyCastle provider instance is passed in directly, so it does not have to
            // be registered first; any failure returns null.
            ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("secp256r1");
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
            keyGen.initialize(spec, new SecureRandom());
            keyPair = keyGen.generateKeyPair();
            ECPublicKey publicKey = (ECPublicKey) keyPair.getPublic();
            ECPrivateKey privateKey = (ECPrivateKey) keyPair.getPrivate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyPair;
    }


    /**
     * Like encryptAesCcm, but aad is authenticated without being encrypted, so the decrypt side
     * must pass the same aad; errors such as bad key or nonce lengths return null.
     */
    @Nullable
    public static byte[] encryptAesCcmWithAad(byte[] key, byte[] nonce,
                                              byte[] aad, byte[] bytes) {
        byte[] result = null;
        try {
            AESEngine engine = new AESEngine();
            KeyParameter keyParameter = new KeyParameter(key);
            AEADParameters keyParameterAndNonce = new AEADParameters(keyParameter, 32, aad, nonce);
            CCMBlockCipher cipher = new CCMBlockCipher(engine);
            cipher.init(true, keyParameterAndNonce);
            result = processCipher(cipher, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects the ciphertext with its 4-byte tag at the end and returns it without the tag; a
     * wrong key or nonce, or altered data, throws IllegalStateException from processCipher.
     */
    public static byte[] decryptAesCcm(byte[] key, byte[] nonce, byte[] bytes) {
        AESEngine engine = new AESEngine();
        KeyParameter keyParameter = new KeyParameter(key);
        AEADParameters keyParameterAndNonce = new AEADParameters(keyParameter, 32, nonce);
        CCMBlockCipher cipher = new CCMBlockCipher(engine);
        cipher.init(false, keyParameterAndNonce);
        return processCipher(cipher, bytes);
    }


    /**
     * Unlike decryptAesCcm, this method catches a tag mismatch and returns null.
     */
    public static byte[] decryptAesCcmWithAad(byte[] key, byte[] nonce,
                                              byte[] aad, byte[] bytes) {
        byte[] result = null;
        try {
            AESEngine engine = new AESEngine();
            KeyParameter keyParameter = new KeyParameter(key);
            AEADParameters keyParameterAndNonce = new AEADParameters(keyParameter, 32, aad, nonce);
            CCMBlockCipher cipher = new CCMBlockCipher(engine);
            cipher.init(false, keyParameterAndNonce);
            result = processCipher(cipher, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compute the shared secret between two peers using ECDH P-256.
     * @param dstPubKey The encoded public key of the peer
     * @param srcPrvKey The private key
     * @return The shared secret, or null on failure
     */
    public static byte[] computeEcdhSecret(final byte[] dstPubKey, final byte[] srcPrvKey) {
        byte[] result = null;
        try {
            ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("secp256r1");
            ECParameterSpec ecParameters = new ECParameterSpec(spec.getCurve(),
                    spec.getG(), spec.getN(), spec.getH(),
                    spec.getSeed());
            // srcPrvKey is read as an unsigned big-endian scalar, so a leading byte of 0x80 or
            // higher is not taken as negative.
            BigInteger dExponent = new BigInteger(1, srcPrvKey);
            ECPrivateKeySpec bobKs = new ECPrivateKeySpec(dExponent, ecParameters);
            // dstPubKey must be a SEC1-encoded point on the curve, compressed or uncompressed; any
            // other input throws, and the method returns null.
            org.bouncycastle.math.ec.ECPoint updatedFirstHalf = ecParameters.getCurve().decodePoint(dstPubKey);
            ECPublicKeySpec bobPubKS = new ECPublicKeySpec(updatedFirstHalf, bobKs.getParams());
            KeyFactory kf = KeyFactory.getInstance("ECDH", new BouncyCastleProvider());

            PublicKey sender = kf.generatePublic(bobPubKS);
            PrivateKey receiver = kf.generatePrivate(bobKs);
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", new BouncyCastleProvider());
            keyAgreement.init(receiver);
            keyAgreement.doPhase(sender, true);
            // For P-256 the secret is the 32-byte x coordinate of the shared point.
            result = keyAgreement.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Emits two lowercase characters per byte, high nibble first, so {0x0F, (byte) 0xA1} gives
     * "0fa1"; the & 0xf mask discards the sign bits a negative byte picks up when it is widened to
     * int.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // 字节高4位
            int head = (bytes[i] >>> 4) & 0xf;
            for (int j = 0; j  < 2; j++) {
                if (0 <= head && head <= 9) {
                    // 0-9
                    result.append((char) (48 + head));
                } else {
                    // a-f
                    result.append((char) (97 + (head - 10)));
                }
                //字节的低四位
                head = bytes[i] & 0xf;
            }
        }
        return result.toString();
    }



    /**
     * Reads the characters in pairs, high nibble first, in either case; a string of odd length
     * throws StringIndexOutOfBoundsException when the loop reaches its last character.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return bytes;
    }
}

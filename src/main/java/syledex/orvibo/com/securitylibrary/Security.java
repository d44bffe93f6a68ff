/*
 * Wraps native byte-array encryption and decryption, and the library is loaded when the class is
 * first initialized. The public methods return null for null or empty input, turn a null key into
 * an empty string, and pass the array with its full length to the native call.
 */
package syledex.orvibo.com.securitylibrary;

public class Security {

    static {
        System.loadLibrary("HomeMate_Security");
    }

    public static native byte[] encryptByte(byte[] text, int len, boolean isNeedPrivateKey, String
            uid);

    public static native byte[] decryptByte(byte[] cipherText, int len, boolean
            isNeedPrivateKey, String uid);

    public static byte[] encrypt(byte[] text, String key, boolean isGw) {
        if (null == text || text.length == 0) return null;
        if (null == key) key = "";

        // The isGw flag is passed as the native isNeedPrivateKey argument.
        return Security.encryptByte(text, text.length, isGw, key);
    }

    public static byte[] decrypt(byte[] cipherText, String key, boolean isGw) {
        if (null == cipherText || cipherText.length == 0) return null;
        if (null == key) key = "";

        return Security.decryptByte(cipherText, cipherText.length, isGw, key);
    }
}

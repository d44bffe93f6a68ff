/*
 * Robolectric's part for the syledex Security JNI layer. Under Robolectric the app's native methods
 * are replaced by bodies that return null and System.loadLibrary does nothing, so this shadow hands
 * each native call to a plain (uninstrumented) copy of Security loaded by the JVM's own class loader:
 * there its static initializer loads libHomeMate_Security (the stand-in built in stubs/native, found
 * through java.library.path) and its natives run for real. Host side only: no app logic.
 */
package com.valmevio.smartlife.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import syledex.orvibo.com.securitylibrary.Security;

@Implements(Security.class)
public class ShadowSecurity {

    @Implementation
    protected static byte[] encryptByte(byte[] text, int len, boolean isNeedPrivateKey, String uid) {
        return (byte[]) call("encryptByte", text, len, isNeedPrivateKey, uid);
    }

    @Implementation
    protected static byte[] decryptByte(byte[] cipherText, int len, boolean isNeedPrivateKey, String uid) {
        return (byte[]) call("decryptByte", cipherText, len, isNeedPrivateKey, uid);
    }

    static Object call(String name, Object... args) {
        try {
            Class<?> plain = Class.forName(Security.class.getName(), true, ClassLoader.getSystemClassLoader());
            Method method = plain.getDeclaredMethod(name, byte[].class, int.class, boolean.class, String.class);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for React Native's Promise: the real one settles a JS promise through the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/** The overloads the app calls. */
public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);
}

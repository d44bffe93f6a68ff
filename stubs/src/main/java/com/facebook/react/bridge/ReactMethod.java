// Stand-in for React Native's @ReactMethod: the real bridge that reads it needs native code, which can't run on the JVM.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a native module method that JS may call (ReactInstanceManager.callJs finds it by name). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}

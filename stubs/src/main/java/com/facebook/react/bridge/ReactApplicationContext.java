// Stand-in for React Native's ReactApplicationContext: the real one is tied to the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

import android.content.Context;

/** The context ReactInstanceManager creates for the modules, wrapping the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}

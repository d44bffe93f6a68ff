// Stand-in for React Native's DevSupportManager: the real one reloads the JS bundle from the packager through native code, which can't run on the JVM.
package com.facebook.react.devsupport.interfaces;

/** Got from ReactInstanceManager.getDevSupportManager(). */
public interface DevSupportManager {
    /** Rebuilds the React context and its modules, as a JS reload does. */
    void handleReloadJS();
}

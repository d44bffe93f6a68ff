// Stand-in for React Native's SimpleViewManager: the real UI manager that drives it needs the native bridge, which can't run on the JVM.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views lay out as plain boxes. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}

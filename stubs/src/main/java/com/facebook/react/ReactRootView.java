// Stand-in for React Native's ReactRootView: the real one renders the JS app through the native bridge, which can't run on the JVM; this one is a FrameLayout that shows the name of the JS app it runs.
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** The view a JS app renders into: tied to an instance manager, whose UIManager shows JS's views in it. */
public class ReactRootView extends FrameLayout {
    private @Nullable ReactInstanceManager reactInstanceManager;
    private int rootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Attaches to the manager, which creates the React context and the
     * modules if they don't exist yet. A view can be attached once until it is unmounted.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        reactInstanceManager.attachRootView(this);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(moduleName);
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Detaches from the manager; getReactInstanceManager() is null afterwards. */
    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
        }
        reactInstanceManager = null;
    }

    /** The tag JS's views of this root name it by (UIManager.createView, setChildren). */
    public int getRootViewTag() {
        return rootViewTag;
    }

    void setRootViewTag(int rootViewTag) {
        this.rootViewTag = rootViewTag;
    }

    public @Nullable ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}

// Stand-in for React Native's ReactRootView: the real one renders the JS app through the native bridge, which can't run on the JVM; this one is a FrameLayout that shows the name of the JS app it runs.
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** The view a JS app would render into; here it only ties the view to an instance manager. */
public class ReactRootView extends FrameLayout {
    private @Nullable ReactInstanceManager reactInstanceManager;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * startReactApplication: attaches to the manager, which creates the React context and the
     * modules if they don't exist yet. A view can be attached once until it is unmounted.
     */
    public void a(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        reactInstanceManager.getCurrentReactContext();
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(moduleName);
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** unmountReactApplication: detaches from the manager; getReactInstanceManager() is null afterwards. */
    public void d() {
        reactInstanceManager = null;
    }

    public @Nullable ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}

/*
 * Wraps one content child and lays loading, error or empty overlays over it in response to
 * broadcasts whose action equals the view's tag. The static show* helpers send those broadcasts
 * from anywhere using the same key. The state receiver, registered only while the view is
 * attached, adds or removes overlays that the subclass factories build lazily. A callback
 * registered under the tag keeps the latest Asy, which retry() reloads when the error view is
 * tapped or when connectivity returns during the error state.
 */
package com.yh.superhelperx.view.asy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yh.superhelperx.http.Asy;
import com.yh.superhelperx.receiver.NetWorkReceiver;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;
import com.yh.superhelperx.sign.FamilyHelper;
import com.yh.superhelperx.util.UtilClassName;

@AsyView
@SuppressLint("HandlerLeak")
public abstract class AsyViewLayout extends RelativeLayout {

    /**
     * These are distinct codes carried in the broadcast extra. A broadcast without the extra reads
     * as 0, which matches no case and only overwrites state.
     */
    public static final int STATE_NORMAL = 22;
    public static final int STATE_ERROR = 33;
    public static final int STATE_LOADING = 44;
    public static final int STATE_EMPTY = 55;

    /**
     * Set on attach to the first child, so the content must be the first child declared inside
     * this layout.
     */
    public View contentView;
    public int state;
    public Asy<?> currentAsy;
    private AsyCallback asyCallback;
    public String asyTag;
    public LayoutInflater inflater;

    public AsyStateReceiver stateReceiver = new AsyStateReceiver() {

        // Read from the runtime class. upload() decides whether the loading overlay appears, and
        // refresh() decides whether the error overlay does.
        public AsyView annotation = AsyViewLayout.this.getClass().getAnnotation(AsyView.class);

        public View loadingView;
        public View errorView;
        public View emptyView;

        @Override
        public void onStateChanged(int state) {
            // The state is recorded before any view work, so the network receiver sees STATE_ERROR
            // even when no error overlay was added.
            AsyViewLayout.this.state = state;
            switch (state) {
                case STATE_NORMAL:
                    // Only STATE_NORMAL removes overlays. The other states add their own overlay
                    // without removing any other, so loading followed by empty leaves both
                    // attached until a normal state arrives.
                    try {
                        removeView(loadingView);
                    } catch (Exception e) {
                    }
                    try {
                        removeView(errorView);
                    } catch (Exception e) {
                    }
                    try {
                        removeView(emptyView);
                    } catch (Exception e) {
                    }
                    try {
                        contentView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    break;
                case STATE_LOADING:
                    if (annotation.upload()) {
                        if (loadingView == null) {
                            loadingView = ScaleScreenHelperFactory.getInstance().loadView(createLoadingView(inflater));
                        }
                        try {
                            // Adding a view that already has a parent throws
                            // IllegalStateException. Swallowing it means a repeated state
                            // broadcast leaves the single existing overlay in place.
                            addView(loadingView);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case STATE_ERROR:
                    // The error overlay is added only while the content view is not visible.
                    // Otherwise only the recorded state changes, which still lets a reconnect
                    // trigger retry().
                    if (annotation.refresh() && contentView.getVisibility() != View.VISIBLE) {
                        if (errorView == null) {
                            errorView = ScaleScreenHelperFactory.getInstance().loadView(createErrorView(inflater));
                        }
                        try {
                            addView(errorView);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case STATE_EMPTY:
                    if (emptyView == null) {
                        emptyView = ScaleScreenHelperFactory.getInstance().loadView(createEmptyView(inflater));
                    }
                    try {
                        addView(emptyView);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    public NetWorkReceiver networkReceiver = new NetWorkReceiver() {
        @Override
        public void onNetworkChanged(boolean connect) {
            if (state == STATE_ERROR && connect) {
                retry();
            }
        }
    };

    public AsyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When this check fails the constructor stops here, so asyTag and inflater stay null and
        // no callback is registered to record an Asy.
        if ((!FamilyHelper.isValid(this))) return;
        // The tag is already available because the View constructor reads android:tag from attrs.
        // It serves as both the broadcast action and the registry key.
        asyTag = (String) getTag();
        inflater = LayoutInflater.from(context);
        try {
            // The registry keeps only the first callback for each key. A second layout with the
            // same tag receives no Asy while the first one stays registered.
            asyCallback = new AsyCallback() {
                @Override
                public void onAsyChanged(Asy<?> asy) {
                    currentAsy = asy;
                }
            };
            AsyCallbackRegistry.getInstance().register((String) getTag(), asyCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until an Asy has been received; the exception raised before that is swallowed.
     */
    public void retry() {
        try {
            currentAsy.reload();
        } catch (Exception e) {
        }
    }

    /**
     * The key becomes the intent action, so the broadcast reaches only attached layouts whose tag
     * equals key.
     */
    public static void sendState(Context context, String key, int state) {
        Intent intent = new Intent(key);
        intent.putExtra(AsyStateReceiver.EXTRA_STATE, state);
        context.sendBroadcast(intent);
    }

    public static void showNormal(Context context, String key) {
        sendState(context, key, STATE_NORMAL);
    }

    public static void showLoading(Context context, String key) {
        sendState(context, key, STATE_LOADING);
    }

    public static void showError(Context context, String key) {
        sendState(context, key, STATE_ERROR);
    }

    public static void showEmpty(Context context, String key) {
        sendState(context, key, STATE_EMPTY);
    }

    /**
     * These overloads derive the key from the class through UtilClassName, so the target layout's
     * tag must equal that derived name.
     */
    public static void showNormal(Context context, Class<?> cls) {
        showNormal(context, UtilClassName.getName(cls));
    }

    public static void showLoading(Context context, Class<?> cls) {
        showLoading(context, UtilClassName.getName(cls));
    }

    public static void showError(Context context, Class<?> cls) {
        showError(context, UtilClassName.getName(cls));
    }

    public static void showEmpty(Context context, Class<?> cls) {
        showEmpty(context, UtilClassName.getName(cls));
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            contentView = getChildAt(0);
            // Receivers exist only while the view is attached, so show* calls made while it is
            // detached are lost rather than queued.
            getContext().registerReceiver(stateReceiver, new IntentFilter(asyTag));
            getContext().registerReceiver(networkReceiver, new IntentFilter(networkReceiver.getAction()));
        } catch (Exception e) {
        }
        try {
            // Detaching drops the registry entry, so the callback is registered again here.
            if (asyCallback != null) {
                AsyCallbackRegistry.getInstance().register((String) getTag(), asyCallback);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            getContext().unregisterReceiver(networkReceiver);
            getContext().unregisterReceiver(stateReceiver);
            // Dropping the registry entry frees the key for the next layout that registers it.
            AsyCallbackRegistry.getInstance().unregister((String) getTag());
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    /**
     * 创建空数据时显示的布局
     */
    public abstract ViewGroup createEmptyView(LayoutInflater inflater);

    /**
     * 创建出错时显示的布局
     */
    public abstract ViewGroup createErrorView(LayoutInflater inflater);

    /**
     * 创建加载时显示的布局
     */
    public abstract ViewGroup createLoadingView(LayoutInflater inflater);
}

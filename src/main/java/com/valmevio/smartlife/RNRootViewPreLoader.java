/*
 * Caches ReactRootView instances by component name so that an activity can show a view built
 * before it opened. Preloaded views sit on a MutableContextWrapper around the application context.
 * acquireRootView points that wrapper at the activity, and removeRootView detaches the view and
 * points the wrapper back to the application context. The map is a WeakHashMap, so an entry can
 * disappear once nothing else holds its key, and every lookup handles null.
 */
package com.valmevio.smartlife;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.valmevio.smartlife.base.BaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import java.util.Map;
import java.util.WeakHashMap;

public class RNRootViewPreLoader {
    public static final Map<String, ReactRootView> viewCache = new WeakHashMap<>();

    /**
     * Does nothing if a view is already cached under this name.
     */
    public static void preloadRootView(Context context,String vieName) {
        if(viewCache.get(vieName)!=null)
            return;
        // The mutable wrapper lets the view's base context be swapped later without rebuilding the
        // view.
        ReactRootView view= new ReactRootView(new MutableContextWrapper(context.getApplicationContext()));
        view.startReactApplication(((BaseApplication)context.getApplicationContext()).getReactNativeHost().getReactInstanceManager(),vieName,null);
        viewCache.put(vieName,view);
    }
    /**
     * Does nothing for an unknown name, and leaves the map entry in place.
     */
    public static void destroyView(String vieName){
        ReactRootView view=viewCache.get(vieName);
        if(view==null)
            return;
        view.getReactInstanceManager().destroy();
    }

    /**
     * Returning null makes loadApp build a fresh view. Views made by createRootView also sit on
     * a MutableContextWrapper, so they are pointed at the activity the same way.
     */
    public static ReactRootView acquireRootView(Activity activity,String vieName) {
        ReactRootView view= viewCache.get(vieName);
        if(view==null)
            return null;
        if(view.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper)view.getContext()).setBaseContext(activity);
        }
        return view;
    }

    /**
     * Errors are logged rather than thrown, and the view stays cached for reuse.
     */
    public static void removeRootView(String vieName) {
        try {
            ReactRootView view = viewCache.get(vieName);
            if (view == null) return;
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                viewParent.removeView(view);
            }
            if (view.getContext() instanceof MutableContextWrapper) {
                ((MutableContextWrapper) view.getContext()).setBaseContext(view.getContext().getApplicationContext());
            }
        }catch(Throwable e){
            Log.e("RNRootViewPreLoader",e.getMessage());
        }
    }

    /**
     * Caches the view under appKey, replacing any earlier entry with that key.
     */
    public static ReactRootView createRootView(Activity activity, ReactInstanceManager manager, String appKey,Bundle options) {
        ReactRootView view=new ReactRootView(new MutableContextWrapper(activity));
        view.startReactApplication(manager,appKey,options);
        viewCache.put(appKey,view);
        return view;
    }
}

// Stand-in for React Native's UIManagerModule: the real one lays views out from the JS tree with Yoga through the native bridge, which can't run on the JVM; this one makes, updates, shows and commands the views JS asks for.
package com.facebook.react.uimanager;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The core module "UIManager". JS names a view by its view manager's getName() and gives it a tag:
 * createView makes it with that manager in the context of the root view it belongs to (its id is the
 * tag) and sets its props through the manager's @ReactProp setters; setChildren shows views in a
 * root view or another view; dispatchViewManagerCommand hands a command (by the name the manager's
 * getCommandsMap gives it, or its number) to the manager's receiveCommand. The layout props width
 * and height (dp) size a view; without them it fills its parent.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final List<ViewManager> viewManagers;
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<Integer, ViewManager> managers = new HashMap<>();
    private int nextRootViewTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        this.viewManagers = viewManagers;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** A root view JS renders into; returns its tag (1, 11, 21, ... as React Native numbers them). */
    public int addRootView(ViewGroup rootView) {
        int tag = nextRootViewTag;
        nextRootViewTag += 10;
        rootView.setId(tag);
        views.put(tag, rootView);
        return tag;
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager manager = null;
        for (ViewManager candidate : viewManagers) {
            if (candidate.getName().equals(className)) {
                manager = candidate;
            }
        }
        View root = views.get(rootViewTag);
        if (manager == null || root == null) {
            throw new IllegalArgumentException(manager == null ? "No view manager named " + className : "No root view " + rootViewTag);
        }
        View view = manager.createViewInstance(new ThemedReactContext(getReactApplicationContext(), root.getContext()));
        view.setId(tag);
        views.put(tag, view);
        managers.put(tag, manager);
        updateView(tag, className, props);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        View view = view(tag);
        ViewManager manager = managers.get(tag);
        for (Iterator<Map.Entry<String, Object>> it = props.getEntryIterator(); it.hasNext(); ) {
            Map.Entry<String, Object> prop = it.next();
            if (prop.getKey().equals("width") || prop.getKey().equals("height")) {
                FrameLayout.LayoutParams params = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                        ? (FrameLayout.LayoutParams) view.getLayoutParams()
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((Number) prop.getValue()).floatValue(),
                        view.getResources().getDisplayMetrics());
                if (prop.getKey().equals("width")) {
                    params.width = size;
                } else {
                    params.height = size;
                }
                view.setLayoutParams(params);
                continue;
            }
            for (Method setter : manager.getClass().getMethods()) {
                ReactProp annotation = setter.getAnnotation(ReactProp.class);
                if (annotation != null && annotation.name().equals(prop.getKey())) {
                    invoke(setter, manager, view, value(prop.getValue(), setter.getParameterTypes()[1]));
                }
            }
        }
    }

    /** Shows the views of childrenTags, in order, in the view (or root view) viewTag. */
    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) view(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            View child = view(childrenTags.getInt(i));
            parent.addView(child, child.getLayoutParams() != null ? child.getLayoutParams()
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, String commandId, ReadableArray commandArgs) {
        View view = view(reactTag);
        ViewManager manager = managers.get(reactTag);
        Map<String, Integer> commands = manager.getCommandsMap();
        Integer command = commands == null ? null : commands.get(commandId);
        if (command == null) {
            try {
                command = Integer.parseInt(commandId);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("No command " + commandId + " for view manager " + manager.getName());
            }
        }
        manager.receiveCommand(view, command, commandArgs);
    }

    private View view(int tag) {
        View view = views.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("No view with tag " + tag);
        }
        return view;
    }

    /** A JS prop value (String, Boolean, Double, map, array or null) as the setter's parameter type takes it. */
    private static Object value(Object value, Class<?> type) {
        if (value == null && type.isPrimitive()) {
            value = type == boolean.class ? (Object) false : (Object) 0.0;
        }
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        return type == float.class || type == Float.class ? (Object) number.floatValue() : (Object) number.doubleValue();
    }

    private static void invoke(Method setter, ViewManager manager, View view, Object value) {
        try {
            setter.invoke(manager, view, value);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for React Native's CatalystInstance: the real one runs the JS bundle through native code, which can't run on the JVM; this one plays the JS side and reports, one line each, what native code sends to JS.
package com.facebook.react.bridge;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The JS side of one React context. Report lines:
 * <pre>
 * resolve &lt;json&gt;             Promise.resolve (every call, also after the promise settled)
 * reject &lt;code&gt; &lt;message&gt;     Promise.reject
 * callback &lt;json array&gt;     the first Callback parameter invoked (callback2 for a second one)
 * event &lt;name&gt; &lt;json&gt;        RCTDeviceEventEmitter.emit or RCTEventEmitter.receiveEvent
 * task &lt;taskKey&gt; &lt;json&gt;     a headless JS task started
 * error &lt;class&gt;: &lt;message&gt;  an exception thrown by a called @ReactMethod
 * done &lt;module.method&gt;       a called @ReactMethod without Promise or Callback returned
 * </pre>
 */
public final class CatalystInstance {
    private final Consumer<String> report;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
            (eventName, data) -> report("event " + eventName + " " + JsonValues.write(data));
    private final RCTEventEmitter eventEmitter =
            (targetTag, eventName, event) -> report("event " + eventName + " " + JsonValues.write(event));

    /** report receives each line, on the thread that sent it to JS. */
    public CatalystInstance(Consumer<String> report) {
        this.report = report;
    }

    private void report(String line) {
        report.accept(line);
    }

    /** Registers modules by getName(); a name given twice throws IllegalStateException. */
    public void registerModules(List<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            NativeModule earlier = modules.putIfAbsent(module.getName(), module);
            if (earlier != null) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName() + " tried to override "
                        + earlier.getClass().getSimpleName() + " for module name " + module.getName());
            }
        }
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(modules.values());
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast(eventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in the stand-in");
    }

    /** What React Native's AppRegistry.startHeadlessTask does in JS; the stand-in reports it. */
    public void startHeadlessTask(String taskKey, WritableMap data) {
        report("task " + taskKey + " " + JsonValues.write(data));
    }

    public void destroy() {
        for (NativeModule module : modules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    /**
     * Calls moduleName.methodName as JS would, on the calling thread. jsonArgs is a JSON array of the
     * arguments without the Promise or Callbacks, which are supplied here. An unknown module or
     * method, or arguments that don't fit the parameters, throw IllegalArgumentException; an
     * exception thrown by the method is reported as an error line.
     */
    public void callFunction(String moduleName, String methodName, String jsonArgs) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName + "; modules: " + modules.keySet());
        }
        Method method = findReactMethod(module, methodName);
        String name = moduleName + "." + methodName;
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(jsonArgs == null || jsonArgs.trim().isEmpty() ? "[]" : jsonArgs);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(name + ": arguments are not JSON: " + jsonArgs, e);
        }
        if (!parsed.isJsonArray()) {
            throw new IllegalArgumentException(name + ": arguments must be a JSON array, got " + jsonArgs);
        }
        JsonArray json = parsed.getAsJsonArray();
        Class<?>[] types = method.getParameterTypes();
        int expected = 0;
        for (Class<?> type : types) {
            if (type != Promise.class && type != Callback.class) {
                expected++;
            }
        }
        if (json.size() != expected) {
            throw new IllegalArgumentException(name + " got " + json.size() + " arguments, expected " + expected);
        }
        Object[] args = new Object[types.length];
        int next = 0;
        int callbacks = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = new JsPromise();
            } else if (types[i] == Callback.class) {
                callbacks++;
                args[i] = new JsCallback(callbacks == 1 ? "callback" : "callback" + callbacks);
            } else {
                args[i] = JsonValues.toParameter(json.get(next), types[i], name + " argument " + next);
                next++;
            }
        }
        try {
            method.invoke(module, args);
            if (next == types.length) {
                report("done " + name);
            }
        } catch (InvocationTargetException e) {
            Throwable thrown = e.getCause();
            report("error " + thrown.getClass().getName() + ": " + thrown.getMessage());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findReactMethod(NativeModule module, String methodName) {
        List<Method> found = new ArrayList<>();
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                found.add(method);
            }
        }
        if (found.size() != 1) {
            throw new IllegalArgumentException("Module " + module.getName() + " has "
                    + (found.isEmpty() ? "no" : found.size()) + " @ReactMethod named " + methodName);
        }
        Method method = found.get(0);
        method.setAccessible(true);
        return method;
    }

    /** Reports every settle; React Native keeps only the first (and warns about the rest). */
    private final class JsPromise implements Promise {
        @Override
        public void resolve(Object value) {
            report("resolve " + JsonValues.write(value));
        }

        @Override
        public void reject(String code, String message) {
            rejected(code, message, null);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejected(code, null, throwable);
        }

        @Override
        public void reject(Throwable throwable) {
            rejected(null, null, throwable);
        }

        /** Defaults as React Native's PromiseImpl fills them in. */
        private void rejected(String code, String message, Throwable throwable) {
            if (message == null) {
                message = throwable != null ? throwable.getMessage() : "Error not specified.";
            }
            report("reject " + (code != null ? code : "EUNSPECIFIED") + " " + message);
        }
    }

    /** May be invoked once, as in React Native. */
    private final class JsCallback implements Callback {
        private final String label;
        private boolean invoked;

        JsCallback(String label) {
            this.label = label;
        }

        @Override
        public synchronized void invoke(Object... args) {
            if (invoked) {
                throw new RuntimeException("Illegal callback invocation from native module. "
                        + "This callback type only permits a single invocation from native code.");
            }
            invoked = true;
            WritableNativeArray array = new WritableNativeArray();
            Collections.addAll(array.values, args);
            report(label + " " + JsonValues.write(array));
        }
    }
}

// Stand-in for Tuya's micro-service registry (closed BizBundle framework, not served): services by interface name, as TuyaWrapper registered them.
package com.tuya.smart.api.service;

import java.util.HashMap;
import java.util.Map;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, MicroService> services = new HashMap<>();
    private ServiceEventListener missing;

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, MicroService service) {
        services.put(name, service);
    }

    public synchronized boolean has(String name) {
        return services.containsKey(name);
    }

    public synchronized void setServiceEventListener(ServiceEventListener listener) {
        missing = listener;
    }

    /** The service registered under that interface name; null (and the listener told) when none is. */
    @SuppressWarnings("unchecked")
    public <T extends MicroService> T findServiceByInterface(String name) {
        MicroService service;
        ServiceEventListener listener;
        synchronized (this) {
            service = services.get(name);
            listener = missing;
        }
        if (service == null && listener != null) {
            listener.onFaild(name);
        }
        return (T) service;
    }

    public synchronized void clear() {
        services.clear();
        missing = null;
    }
}

// Stand-in for Tuya's BizBundle context (closed BizBundle framework, not served): the service registry.
package com.tuya.smart.api;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.api.service.MicroServiceManager;

public final class MicroContext {
    private MicroContext() {
    }

    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static <T extends MicroService> T findServiceByInterface(String name) {
        return MicroServiceManager.getInstance().findServiceByInterface(name);
    }
}

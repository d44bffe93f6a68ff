// Stand-in for Tuya's BizBundle wrapper (closed BizBundle framework, not served): registers the app's services, the bundles' (the stand-ins' cloud-storage purchase and firmware upgrade) and the route/service listeners; routes with no page are reported to the route listener.
package com.tuya.smart.wrapper.api;

import android.app.Application;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.api.service.RouterEventListener;
import com.tuya.smart.api.service.ServiceEventListener;
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService;
import com.tuya.smart.camera.cloud.purchase.CameraCloudPurchaseService;
import com.tuya.smart.panel.ota.service.AbsOtaCallerService;
import com.tuya.smart.panel.ota.service.OtaCallerService;

public final class TuyaWrapper {
    private static Application application;
    private static RouterEventListener routerListener;

    private TuyaWrapper() {
    }

    public static void init(Application app, RouterEventListener routerEventListener, ServiceEventListener serviceEventListener) {
        application = app;
        routerListener = routerEventListener;
        MicroServiceManager manager = MicroServiceManager.getInstance();
        manager.setServiceEventListener(serviceEventListener);
        if (!manager.has(RedirectService.class.getName())) {
            manager.register(RedirectService.class.getName(), new RedirectService());
        }
        // The cloud-storage purchase and firmware-upgrade bundles register their services too.
        if (!manager.has(AbsCameraCloudPurchaseService.class.getName())) {
            manager.register(AbsCameraCloudPurchaseService.class.getName(), new CameraCloudPurchaseService());
        }
        if (!manager.has(AbsOtaCallerService.class.getName())) {
            manager.register(AbsOtaCallerService.class.getName(), new OtaCallerService());
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static RouterEventListener getRouterEventListener() {
        return routerListener;
    }

    public static <T extends MicroService> void registerService(Class<T> type, T service) {
        MicroServiceManager.getInstance().register(type.getName(), service);
    }
}

// Stand-in for Tuya's BizBundle page router (closed BizBundle framework, not served): a route passes the redirect service's interceptors; no BizBundle page is here, so each route then reaches the wrapper's route listener as not found.
package com.tuya.smart.api.router;

import android.content.Context;
import android.os.Bundle;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.api.service.RouterEventListener;
import com.tuya.smart.wrapper.api.TuyaWrapper;

public final class UrlRouter {
    /** The error code a route with no page is reported with. */
    public static final int ERROR_NOT_FOUND = 404;

    private UrlRouter() {
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle params) {
        return new UrlBuilder(context, target).putExtras(params);
    }

    public static void execute(UrlBuilder urlBuilder) {
        RedirectService redirect = MicroServiceManager.getInstance().findServiceByInterface(RedirectService.class.getName());
        if (redirect == null) {
            open(urlBuilder);
            return;
        }
        redirect.redirect(urlBuilder, new RedirectService.InterceptorCallback() {
            @Override
            public void onContinue(UrlBuilder builder) {
                open(builder);
            }

            @Override
            public void onInterrupt(boolean interrupted) {
            }
        });
    }

    private static void open(UrlBuilder urlBuilder) {
        RouterEventListener listener = TuyaWrapper.getRouterEventListener();
        if (listener != null) {
            listener.onUrlNotFound(ERROR_NOT_FOUND, urlBuilder);
        }
    }
}

// Stand-in for Tuya's BizBundle route redirect service (closed BizBundle framework, not served): routes pass its interceptors in order before they open.
package com.tuya.smart.api.service;

import com.tuya.smart.api.router.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class RedirectService extends MicroService {
    public interface UrlInterceptor {
        void forUrlBuilder(UrlBuilder urlBuilder, InterceptorCallback callback);
    }

    public interface InterceptorCallback {
        void onContinue(UrlBuilder urlBuilder);

        void onInterrupt(boolean interrupted);
    }

    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public synchronized void registerUrlInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** Runs the route through every interceptor; done gets the builder the last one continued with, or null when one interrupted. */
    public void redirect(UrlBuilder urlBuilder, InterceptorCallback done) {
        List<UrlInterceptor> list;
        synchronized (this) {
            list = new ArrayList<>(interceptors);
        }
        next(list, 0, urlBuilder, done);
    }

    private void next(List<UrlInterceptor> list, int i, UrlBuilder urlBuilder, InterceptorCallback done) {
        if (i == list.size()) {
            done.onContinue(urlBuilder);
            return;
        }
        list.get(i).forUrlBuilder(urlBuilder, new InterceptorCallback() {
            @Override
            public void onContinue(UrlBuilder b) {
                next(list, i + 1, b, done);
            }

            @Override
            public void onInterrupt(boolean interrupted) {
                done.onInterrupt(interrupted);
            }
        });
    }
}

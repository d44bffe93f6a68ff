// Stand-in helper of the Tuya Home SDK (closed cloud SDK, not served): runs one cloud request and turns a refusal into the callback's onError.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.TuyaHomeSdk;

import standin.TuyaCloud;

final class Cloud {
    interface ErrorSink {
        void onError(String code, String message);
    }

    interface Request {
        void run();
    }

    private Cloud() {
    }

    /** Runs the request; true when it went through, else onError was called. */
    static boolean run(ErrorSink onError, Request request) {
        if (!TuyaHomeSdk.isInit()) {
            onError.onError("SDK_NOT_INIT", "TuyaHomeSdk.init was not called");
            return false;
        }
        try {
            request.run();
            return true;
        } catch (TuyaCloud.Fail fail) {
            onError.onError(fail.code, fail.getMessage());
            return false;
        }
    }
}

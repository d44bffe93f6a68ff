// Stand-in for Broadlink's native network layer (libNetworkAPI through JNI; its Java side is missing from the tree, so the stand-in is plain Java).
package cn.com.broadlink.networkapi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its init is the SDK's licence check, and no licence can be verified here (there is no key):
 * SDKInit always refuses, and so does every device call after it (probe, control, configuration,
 * AP list), with LICENSE_REFUSED. It keeps what it was given (the init parameters, the callback)
 * and checks each call's JSON before refusing it. This stand-in is compiled before the app: the
 * callback (the app's NetworkCallback) is kept as given, and the phone's installation id comes from
 * the app's NetworkInstallation, reached by name.
 */
public class NetworkAPI {
    public static final int LICENSE_REFUSED = -1005;
    public static final int BAD_PARAM = -1003;

    private static NetworkAPI instance;

    public String initParams;
    public Object callback;
    public boolean initialized;
    public String installationId;

    public static synchronized NetworkAPI getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new NetworkAPI();
            try {
                instance.installationId = (String) Class.forName("cn.com.broadlink.networkapi.NetworkInstallation")
                        .getMethod("getInstallationId", Context.class).invoke(null, context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no NetworkInstallation", e);
            }
        }
        return instance;
    }

    /** callback: the app's NetworkCallback. */
    public void setNetworkCallback(Object callback) {
        this.callback = callback;
    }

    /** The licence check: refused, as no licence can be verified here. */
    public String SDKInit(String params) {
        initParams = params;
        initialized = false;
        return reply(LICENSE_REFUSED, "license not verified");
    }

    /** A LAN scan for devices. */
    public String deviceProbe(String params) {
        return call(params);
    }

    /** One command to a device (and sub-device): control, pairing, status, passthrough, tasks, ... */
    public String dnaControl(String device, String subDevice, String data, String desc) {
        if (device == null || desc == null) {
            return reply(BAD_PARAM, "no device or command");
        }
        return call(desc);
    }

    /** Wi-Fi (easy) configuration of a device in set-up mode. */
    public String deviceEasyConfig(String params) {
        return call(params);
    }

    /** Stops a running easy configuration. */
    public String deviceEasyConfigCancel() {
        return call("{}");
    }

    /** Configuration through a device's own access point. */
    public String deviceApConfig(String params) {
        return call(params);
    }

    /** The Wi-Fi networks a device in AP mode sees. */
    public String deviceGetAPList(int timeoutMs) {
        return call("{}");
    }

    private String call(String json) {
        try {
            new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            return reply(BAD_PARAM, "bad parameters");
        }
        return initialized ? reply(0, "ok") : reply(LICENSE_REFUSED, "license not verified");
    }

    private static String reply(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp;

import okhttp3.OkHttpClient;

/** Holds the OkHttpClient every request is sent with. */
public class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private OkHttpClient okClient;

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        plugins.okClient = okHttpClient;
        return plugins;
    }

    /** The client given to init; a plain one before init. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (plugins.okClient == null) {
            plugins.okClient = new OkHttpClient();
        }
        return plugins.okClient;
    }
}

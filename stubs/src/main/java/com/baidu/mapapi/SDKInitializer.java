// Stand-in for the Baidu Map SDK's initializer: the real SDK is a vendor AAR with native map, search and location engines, in no registry here.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The SDK's global set-up: the user's privacy consent, then the application context that map views,
 * resource icons and searches use. As in the real SDK, initialize refuses without the consent and
 * the map classes refuse before initialize.
 */
public class SDKInitializer {
    private static boolean privacyAgreed;
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static void initialize(Context context) {
        if (!privacyAgreed) {
            throw new IllegalStateException("Baidu map SDK: the user has not agreed to the privacy policy (setAgreePrivacy)");
        }
        SDKInitializer.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    /** The application context given to initialize. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Baidu map SDK: SDKInitializer.initialize(Context) has not been called");
        }
        return context;
    }
}

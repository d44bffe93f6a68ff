/*
 * The family (home) service's session: who is signed in, kept in step with the account.
 */
package cn.com.broadlink.family;

import cn.com.broadlink.base.BLAccountLoginListener;

/**
 * Holds the family service's user id and session in static fields. They change either through init
 * or through the shared LISTENER, which copies both values on login and clears both to null on
 * logout.
 */
public class BLFamily {
    public static String userId;
    public static String loginSession;

    private static final BLAccountLoginListener LISTENER = new BLAccountLoginListener() {
        @Override
        public void onLogin(String uid, String session) {
            userId = uid;
            loginSession = session;
        }

        @Override
        public void onLogout() {
            userId = null;
            loginSession = null;
        }
    };

    /**
     * Sets both values directly without involving BLAccount; they stay until the next init or
     * login callback.
     */
    public static void init(String uid, String session) {
        userId = uid;
        loginSession = session;
    }

    /**
     * Always the same object, so BLAccount's duplicate check keeps it from being registered twice.
     */
    public static BLAccountLoginListener getLoginListener() {
        return LISTENER;
    }
}

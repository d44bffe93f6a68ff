/*
 * The Broadlink account session the SDK parts share: the user id and login session, and the parts
 * (controller, IR code client, family) told when it is set.
 */
package cn.com.broadlink.account;

import cn.com.broadlink.base.BLAccountLoginListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BLAccount {
    public static String userId;
    public static String loginSession;
    private static final List<BLAccountLoginListener> listeners = new CopyOnWriteArrayList<>();

    /** Sets the session and tells each part that listens; an empty session is a sign-out. */
    public static void init(String uid, String session) {
        userId = uid;
        loginSession = session;
        for (BLAccountLoginListener listener : listeners) {
            notify(listener);
        }
    }

    /** Adds a part (null is ignored); it is told the session at once when there is one. */
    public static void addLoginListener(BLAccountLoginListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (loginSession != null && !loginSession.isEmpty()) {
            notify(listener);
        }
    }

    private static void notify(BLAccountLoginListener listener) {
        if (loginSession == null || loginSession.isEmpty()) {
            listener.onLogout();
        } else {
            listener.onLogin(userId, loginSession);
        }
    }
}

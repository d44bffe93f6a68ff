/*
 * Told when the Broadlink account signs in (its user id and login session) or out, so each SDK
 * part (controller, IR codes, family) uses the session.
 */
package cn.com.broadlink.base;

public interface BLAccountLoginListener {
    void onLogin(String userId, String loginSession);

    void onLogout();
}

/*
 * The Broadlink cloud's account service: each command is the path of the service it names.
 */
package cn.com.broadlink.blletasync;

import org.json.JSONObject;

import java.util.Locale;

public class AccountHelper {
    public static boolean ready;

    public static void init() {
        ready = true;
    }

    /** For example ("GetUserInfo", {}) posts {} to /account/v1/user/getuserinfo. */
    public static String handleRequest(String command, JSONObject param) {
        return CloudRequest.post("/account/v1/user/" + command.toLowerCase(Locale.ROOT), param.toString(), null);
    }
}

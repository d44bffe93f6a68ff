/*
 * The Broadlink cloud's family (home) service: each command is the path of the service it names.
 */
package cn.com.broadlink.blletasync;

import java.util.Locale;

import org.json.JSONObject;

public class FamilyHelper {
    public static boolean ready;

    public static void init() {
        ready = true;
    }

    /** For example ("GetFamilyList", {}) posts {} to /appfront/v1/family/getfamilylist. */
    public static String handleRequest(String command, JSONObject param) {
        return CloudRequest.post("/appfront/v1/family/" + command.toLowerCase(Locale.ROOT), param.toString(), null);
    }
}

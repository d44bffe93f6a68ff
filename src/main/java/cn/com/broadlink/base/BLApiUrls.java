/*
 * The Broadlink cloud's addresses. The host is a setting (setHost) so runs on this machine point
 * the SDK at a local server; the login id goes with each request.
 */
package cn.com.broadlink.base;

public class BLApiUrls {
    public static String host = "https://app-service-chn.ibroadlink.com";
    public static String loginId;

    public static void setHost(String base) {
        host = base;
    }

    public static void setLoginId(String id) {
        loginId = id;
    }

    public static class IRCode {
        /** A path of the IR code service on the cloud host. */
        public static String buildUrl(String path) {
            return host + (path.startsWith("/") ? "" : "/") + path;
        }
    }
}

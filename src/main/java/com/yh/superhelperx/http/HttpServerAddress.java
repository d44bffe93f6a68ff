/*
 * A server address set at run time (the ccdtHost handed to the app) that, when not empty, replaces
 * every request's @HttpServer address. setHost is the same setting under the name some callers use.
 */
package com.yh.superhelperx.http;

public class HttpServerAddress {
    public static volatile String ccdtHost;

    public static void setCcdtHost(String host) {
        ccdtHost = host;
    }

    public static void setHost(String host) {
        setCcdtHost(host);
    }
}

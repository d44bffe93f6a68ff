/*
 * Holds one public sn string and has no behaviour of its own.
 */
package com.valmevio.smartlife.externPackages.baidu;

public class DlpInfo {
    public String sn;
}

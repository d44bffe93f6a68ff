/*
 * The versions of the scripts/UI packages asked about.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLQueryResoureVersionResult extends BLBaseResult {
    /**
     * Plain strings, none naming the script or package it belongs to; the list is stored as given
     * and stays null until set.
     */
    public java.util.ArrayList<String> versions;

    public java.util.ArrayList<String> getVersions() {
        return versions;
    }

    public void setVersions(java.util.ArrayList<String> versions) {
        this.versions = versions;
    }

}

// Stand-in for the Tuya SDK's base config (closed SDK, not served): the app's keys and region.
package com.tuya.smart.android.config.bean;

public class BaseConfigInfo {
    public String appKey;
    public String appSecret;
    public String region;
}

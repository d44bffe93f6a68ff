// Stand-in for the Tuya SDK's base-config provider interface (closed SDK, not served): the app supplies the config.
package com.tuya.smart.android.config.api;

import com.tuya.smart.android.config.bean.BaseConfigInfo;

public interface ITuyaGetBaseConfig {
    BaseConfigInfo getBaseConfigInfo();
}

// Stand-in for the Tuya SDK's base-config interface (closed SDK, not served).
package com.tuya.smart.android.config.api;

import com.tuya.smart.android.config.bean.BaseConfigInfo;

public interface IBaseConfig {
    BaseConfigInfo getBaseConfig();

    void clearBaseConfig();

    void setITuyaGetBaseConfig(ITuyaGetBaseConfig provider);
}

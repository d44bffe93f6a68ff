/*
 * Holds one process-wide base configuration, fetched on demand from a provider that callers
 * install. setITuyaGetBaseConfig must run before getBaseConfig can return anything other than
 * null; the result is cached until clearBaseConfig drops it.
 */
package com.tuya.smart.android.config;

import com.tuya.smart.android.config.api.IBaseConfig;
import com.tuya.smart.android.config.api.ITuyaGetBaseConfig;
import com.tuya.smart.android.config.bean.BaseConfigInfo;

public class TuyaBaseConfigManager implements IBaseConfig {
    public static TuyaBaseConfigManager getInstance() {
        return ViewHolder.INSTANCE;
    }

    private TuyaBaseConfigManager() {
    }

    public ITuyaGetBaseConfig mTuyaGetUserInfo;

    public BaseConfigInfo mConfig;

    public BaseConfigInfo getBaseConfig() {
        // The provider is called only when no config is cached, so replacing the provider has no
        // effect until clearBaseConfig runs.
        if (null != mTuyaGetUserInfo && null == mConfig) {
            mConfig = mTuyaGetUserInfo.getBaseConfigInfo();
        }
        return mConfig;
    }

    public ITuyaGetBaseConfig getTuyaGetBaseConfig() {
        return mTuyaGetUserInfo;
    }

    @Override
    public void clearBaseConfig() {
        mConfig = null;
    }

    private static class ViewHolder {
        /**
         * Built once, when getInstance first loads the holder class.
         */
        public static final TuyaBaseConfigManager INSTANCE = new TuyaBaseConfigManager();
    }

    @Override
    public void setITuyaGetBaseConfig(ITuyaGetBaseConfig mUserInfoPlugin) {
        this.mTuyaGetUserInfo = mUserInfoPlugin;
    }

}

/*
 * Starts this phone's node of the ZalleLia SDK (the JiaJia cloud NAS network) once, on first use:
 * its config (local API address, device id and name, log, cache and download folders) and product
 * channel, then the node itself. localHttpAddr is the node's local HTTP API, the base address of
 * every NAS request (Domain.defaultDomain); getRouterId is the id the node is known by.
 */
package com.valmevio.smartlife.jiajiaCloud;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.valmevio.smartlife.BuildConfig;
import com.valmevio.smartlife.base.BaseApplication;

import java.io.File;
import java.util.Locale;

import zallelia.ProductChannel;
import zallelia.SdkConfig;
import zallelia.ZalleLia;

public class ZalleLiaUtils {
    /**
     * Where the node's local HTTP API listens: host:port on this phone's loopback, port 0 for a
     * free one. Read once, when the node starts.
     */
    public static String apiListenAddr = "127.0.0.1:0";

    private static ZalleLiaUtils instance;

    public final String localHttpAddr;
    private final SdkConfig config;
    private final ZalleLia zalleLia;

    public static synchronized ZalleLiaUtils getInstance() {
        if (instance == null) {
            instance = new ZalleLiaUtils(BaseApplication.getApplicationInstance());
        }
        return instance;
    }

    private ZalleLiaUtils(Context context) {
        config = new SdkConfig();
        config.setApiAddr(apiListenAddr);
        config.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        config.setInitialName(Build.MODEL);
        config.setLogPath(new File(context.getFilesDir(), "zallelia/log").getPath());
        config.setCachePath(new File(context.getCacheDir(), "zallelia").getPath());
        config.setDownloadPath(new File(context.getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS).getPath());
        config.setWifi(true);
        ProductChannel channel = new ProductChannel();
        channel.setChannel(BuildConfig.FLAVOR);
        channel.setPlatform("android");
        channel.setVersionName(BuildConfig.VERSION_NAME);
        channel.setDeviceLocale(Locale.getDefault().toString());
        channel.setOem(Build.MANUFACTURER);
        zalleLia = new ZalleLia(config, channel, null, null);
        localHttpAddr = zalleLia.apiAddr();
    }

    public String getRouterId() {
        return config.getDeviceId();
    }
}

/*
 * Holds a static table of launcher alias presets, one per region, and tracks which one is current.
 * initPresetAliasInfo builds the table and checks it for consistency. initAliasInfo or
 * changeAliasInfo then pick the current entry by code, and both fall back to the first preset when
 * no entry matches. Every other method reads aliasInfos, which stays null until
 * initPresetAliasInfo has run, so the init call must come first. The current entry's icon is
 * exposed through getCurrentIconResId.
 */
package com.valmevio.smartlife.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valmevio.smartlife.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AliasServiceInfo {
    public static final String TAG = "AliasServiceInfo";
    /**
     * Rebuilt from scratch on every initPresetAliasInfo call; entry 0 is the fallback used by
     * every lookup that finds no match.
     */
    public static List<AliasInfoBean> aliasInfos;
    /**
     * Stays null until initAliasInfo or changeAliasInfo has run, and getCurrentIconResId
     * dereferences it directly.
     */
    public static AliasInfoBean currentAliasInfo;

    public static int getCurrentIconResId() {
        return currentAliasInfo.getIconResId();
    }

    /**
     * Rebuilds the presets and then selects the entry whose region code equals regionCode; for
     * example, if no region code equals "099", the loop ends with isfind false and entry 0 becomes
     * current.
     */
    public static void initAliasInfo(String regionCode) {
        initPresetAliasInfo();
        if (TextUtils.isEmpty(regionCode)) {
            Log.i(TAG, "initDefaultConfigInfo, regionCode is empty, default use public!");
            // This default is not final: the search below still runs and may replace it.
            currentAliasInfo = aliasInfos.get(0);
        }
        boolean isfind = false;
        int i = 0;
        while (true) {
            if (i >= aliasInfos.size()) {
                break;
            } else if (regionCode == null || !regionCode.equals(aliasInfos.get(i).getRegionCode())) {
                i++;
            } else {
                currentAliasInfo = aliasInfos.get(i);
                isfind = true;
                break;
            }
        }
        // Any code with no match, including null, leaves entry 0 as the current entry.
        if (!isfind) {
            currentAliasInfo = aliasInfos.get(0);
        }
        Log.i(TAG, "initAliasInfo, size: " + aliasInfos.size());
        Log.i(TAG, "initAliasInfo, regionCode: " + regionCode);
        Log.i(TAG, "initAliasInfo, isfind: " + isfind);
        Log.i(TAG, "initAliasInfo, cuttentAliasInfo: " + currentAliasInfo.getRegionCode() + ", " + currentAliasInfo.getAliasCode() + ", " + currentAliasInfo.getLabel() + ", " + currentAliasInfo.getAliasName());
    }

    /**
     * Builds the fixed presets in a set order and then only logs any inconsistency; the list is
     * kept as built even when a check fails.
     */
    public static void initPresetAliasInfo() {
        aliasInfos = new ArrayList();
        // Added first, so region "0" becomes the default returned at index 0.
        AliasInfoBean config0 = new AliasInfoBean();
        config0.setRegionCode("0");
        config0.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity0");
        config0.setIconResId(R.mipmap.icon_hjsh);
        config0.setRoundIconResId(R.mipmap.icon_hjsh);
        config0.setLabel("慧家生活");
        aliasInfos.add(config0);
        AliasInfoBean config1 = new AliasInfoBean();
        config1.setRegionCode("001");
        config1.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity001");
        config1.setIconResId(R.mipmap.icon_ryj);
        config1.setRoundIconResId(R.mipmap.icon_ryj);
        config1.setLabel("慧家生活");
        aliasInfos.add(config1);
        AliasInfoBean config19 = new AliasInfoBean();
        config19.setRegionCode("019");
        config19.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity019");
        config19.setIconResId(R.mipmap.icon_wn);
        config19.setRoundIconResId(R.mipmap.icon_wn);
        config19.setLabel("慧家生活");
        aliasInfos.add(config19);
        AliasInfoBean configyk = new AliasInfoBean();
        configyk.setRegionCode("021");
        configyk.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity021");
        configyk.setIconResId(R.mipmap.icon_azj);
        configyk.setRoundIconResId(R.mipmap.icon_azj);
        configyk.setLabel("慧家生活");
        aliasInfos.add(configyk);
        AliasInfoBean config36 = new AliasInfoBean();
        config36.setRegionCode("036");
        config36.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity036");
        config36.setIconResId(R.mipmap.icon_hjsh);
        config36.setRoundIconResId(R.mipmap.icon_hjsh);
        config36.setLabel("慧家生活");
        aliasInfos.add(config36);
        AliasInfoBean configtw = new AliasInfoBean();
        configtw.setRegionCode("037");
        configtw.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity037");
        configtw.setIconResId(R.mipmap.icon_tw);
        configtw.setRoundIconResId(R.mipmap.icon_tw);
        configtw.setLabel("慧家生活");
        aliasInfos.add(configtw);
        AliasInfoBean configShaanxi = new AliasInfoBean();
        configShaanxi.setRegionCode("024");
        configShaanxi.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity024");
        configShaanxi.setIconResId(R.mipmap.icon_scn);
        configShaanxi.setRoundIconResId(R.mipmap.icon_scn);
        configShaanxi.setLabel("慧家生活");
        aliasInfos.add(configShaanxi);
        AliasInfoBean configShanxi = new AliasInfoBean();
        configShanxi.setRegionCode("028");
        configShanxi.setAliasName("com.valmevio.smartlife.camera.activity.SplashActivity028");
        configShanxi.setIconResId(R.mipmap.icon_sxzhsh);
        configShanxi.setRoundIconResId(R.mipmap.icon_sxzhsh);
        configShanxi.setLabel("慧家生活");
        aliasInfos.add(configShanxi);
        // Check the presets for empty or repeated region codes and repeated alias names
        int i = 0;
        // Set by the first problem found; it stops all further checks, so at most one error line
        // is logged.
        boolean isErr = false;
        // Pairwise check: i indexes the outer entry and j the inner one, so every entry is
        // compared with every other entry in both orders.
        for (AliasInfoBean aliasInfoBean : aliasInfos) {
            if (!isErr) {
                int j = 0;
                Iterator<AliasInfoBean> it = aliasInfos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AliasInfoBean aliasInfoBean2 = it.next();
                    // This looks only at the inner entry, so an empty region code is caught as
                    // soon as any outer pass reaches that entry.
                    if (TextUtils.isEmpty(aliasInfoBean2.getRegionCode())) {
                        isErr = true;
                        Log.e(TAG, "initPresetAliasInfo RegionCode is empty,  LableId: " + aliasInfoBean2.getLabel());
                        break;
                    } else if (i != j && aliasInfoBean2.getRegionCode().equals(aliasInfoBean.getRegionCode())) {
                        isErr = true;
                        Log.e(TAG, "initPresetAliasInfo RegionCode is same,  LableId: [" + j + "]" + aliasInfoBean2.getLabel() + ", [" + i + "]" + aliasInfoBean.getLabel());
                        break;
                    } else if (i != j && aliasInfoBean2.getAliasName().equals(aliasInfoBean.getAliasName())) {
                        isErr = true;
                        Log.e(TAG, "initPresetAliasInfo Name is same,  RegionCode: [" + j + "]" + aliasInfoBean2.getRegionCode() + ", [" + i + "]" + aliasInfoBean.getRegionCode());
                        break;
                    } else {
                        j++;
                    }
                }
            }
            i++;
        }
        // On error, dumps the whole table so the clashing entries can be seen in context.
        if (isErr) {
            Log.i(TAG, "initPresetAliasInfo allAliasInfos start~~~~~~~~~~~~~`");
            for (AliasInfoBean config : aliasInfos) {
                Log.i(TAG, "info: " + config.getRegionCode() + ", " + config.getAliasCode() + ", " + config.getAliasName() + ", " + config.getLabel());
            }
            Log.i(TAG, "initPresetAliasInfo allAliasInfos end~~~~~~~~~`~~~~~");
        }
        Log.i(TAG, "initPresetAliasInfo allAliasInfos size: " + aliasInfos.size() + ", isErr: " + isErr);
    }

    /**
     * Selects the entry whose region code equals regionCode without rebuilding the table; an empty
     * or unmatched code selects entry 0.
     */
    public static void changeAliasInfo(String regionCode) {
        boolean isfind = false;
        if (!TextUtils.isEmpty(regionCode)) {
            int i = 0;
            while (true) {
                if (i >= aliasInfos.size()) {
                    break;
                } else if (regionCode.equals(aliasInfos.get(i).getRegionCode())) {
                    currentAliasInfo = aliasInfos.get(i);
                    isfind = true;
                    break;
                } else {
                    i++;
                }
            }
            Log.i(TAG, "changeAliasInfo, isfind: " + isfind);
            if (!isfind) {
                currentAliasInfo = aliasInfos.get(0);
            }
        } else {
            Log.i(TAG, "changeAliasInfo, regionCode is empty, default use public!");
            currentAliasInfo = aliasInfos.get(0);
        }
        Log.i(TAG, "changeAliasInfo, regionCode: " + regionCode);
        Log.i(TAG, "changeAliasInfo, cuttentAliasInfo: " + currentAliasInfo.getRegionCode() + ", " + currentAliasInfo.getAliasCode() + ", " + currentAliasInfo.getLabel() + ", " + currentAliasInfo.getAliasName());
    }

    /**
     * Returns the first entry whose alias code equals aliasName, or entry 0 when none does; an
     * entry whose alias code is null matches only a null aliasName.
     */
    public static AliasInfoBean findAliasInfo(String aliasName) {
        for (AliasInfoBean aliasInfo : aliasInfos) {
            if (TextUtils.equals(aliasInfo.getAliasCode(), aliasName)) {
                return aliasInfo;
            }
        }
        return aliasInfos.get(0);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect every later lookup.
     */
    public static List<AliasInfoBean> getAliasInfos() {
        return aliasInfos;
    }

    public static AliasInfoBean getDefaultAliasInfo() {
        return aliasInfos.get(0);
    }

    /**
     * One preset entry: regionCode is the key used when switching icons and the value the
     * selections above compare against, aliasName is the launcher component class, and aliasCode
     * is compared only by findAliasInfo.
     */
    public static class AliasInfoBean {
        public String aliasCode;
        public String aliasName;
        public int iconResId;
        public String label;
        public int roundIconResId;
        public String regionCode;

        public int getIconResId() {
            return this.iconResId;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public void setAliasCode(String aliasCode) {
            this.aliasCode = aliasCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getRegionCode() {
            return this.regionCode;
        }

        public int getRoundIconResId() {
            return this.roundIconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public void setRoundIconResId(int roundIconResId) {
            this.roundIconResId = roundIconResId;
        }

        public String getAliasName() {
            return this.aliasName;
        }

        public String getAliasCode() {
            return this.aliasCode;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }
}

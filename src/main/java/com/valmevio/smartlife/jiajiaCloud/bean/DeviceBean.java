/*
 * Holds one device's description (identity, status, network addresses, disk figures and a list of
 * RootsBean roots) and turns it into a React Native WritableMap for the JavaScript side. Every
 * field is public and also reachable through plain getters and setters. The no-argument
 * constructor leaves all fields at Java defaults, and the other sets only deviceId.
 * toReactNativeObject reads through the getters and nests one map per root, so roots must be
 * filled before that call.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.List;

public class DeviceBean implements Serializable {
    public boolean owner;
    public int id;
    public boolean localAccess;
    public boolean online;
    public String deviceId;
    public String name;
    public String icon;
    public String version;
    public String ip;
    public String pubAddr;
    public String localAddr;
    public String natType;
    /**
     * Root entries sent as the nested roots array. This must be non-null before
     * toReactNativeObject is called.
     */
    public List<RootsBean> roots;
    /**
     * diskTotal and diskUsed are the numeric sizes, and diskTotalStr and diskUsedStr are text
     * forms set separately; nothing in this class keeps each pair in step.
     */
    public long diskTotal;
    public long diskUsed;
    public String diskTotalStr;
    public String diskUsedStr;
    public String pinCode;
    public String serialCode;
    public String originalSerialCode;

    public DeviceBean() {
    }

    /**
     * Sets only deviceId; all other fields keep their defaults (null, 0 or false).
     */
    public DeviceBean(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getDiskTotal() {
        return diskTotal;
    }

    public String getDiskTotalStr() {
        return diskTotalStr;
    }


    public long getDiskUsed() {
        return diskUsed;
    }

    public String getDiskUsedStr() {
        return diskUsedStr;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public String getName() {
        return name;
    }

    public String getNatType() {
        return natType;
    }

    public String getOriginalSerialCode() {
        return originalSerialCode;
    }


    public String getPinCode() {
        return pinCode;
    }

    public String getPubAddr() {
        return pubAddr;
    }

    public List<RootsBean> getRoots() {
        return roots;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public String getVersion() {
        return version;
    }

    public boolean isLocalAccess() {
        return localAccess;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiskTotal(long diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setDiskTotalStr(String diskTotalStr) {
        this.diskTotalStr = diskTotalStr;
    }

    public void setDiskUsed(long diskUsed) {
        this.diskUsed = diskUsed;
    }

    public void setDiskUsedStr(String diskUsedStr) {
        this.diskUsedStr = diskUsedStr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setLocalAccess(boolean localAccess) {
        this.localAccess = localAccess;
    }

    public void setLocalAddr(String localAddr) {
        this.localAddr = localAddr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNatType(String natType) {
        this.natType = natType;
    }


    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOriginalSerialCode(String originalSerialCode) {
        this.originalSerialCode = originalSerialCode;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPubAddr(String pubAddr) {
        this.pubAddr = pubAddr;
    }

    public void setRoots(List<RootsBean> roots) {
        this.roots = roots;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sends only part of the fields; localAccess, pubAddr, localAddr, natType, pinCode and
     * originalSerialCode are not put in the map.
     */
    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putInt("id", getId());
        map.putString("deviceId", getDeviceId());
        map.putString("name", getName());
        map.putBoolean("online", isOnline());
        map.putString("icon", getIcon());
        map.putString("version", getVersion());
        map.putString("ip", getIp());
        // The text sizes go out under diskTotal and diskUsed, and the numeric sizes go under the
        // MByte keys below.
        map.putString("diskTotal", getDiskTotalStr());
        map.putString("diskUsed", getDiskUsedStr());
        // Integer division by 1024 truncates, so a diskTotal of 5000000 gives 4882. Narrowing to
        // int keeps only the low 32 bits if the quotient exceeds Integer.MAX_VALUE.
        map.putInt("diskTotalMByte", (int) (getDiskTotal() / 1024));
        map.putInt("diskUsedMByte", (int) (getDiskUsed() / 1024));
        map.putString("serialCod", getSerialCode());
        map.putBoolean("owner", isOwner());
        WritableArray writableArray = Arguments.createArray();
        // Each root becomes its own map. Because roots is iterated directly it must be non-null,
        // and an empty list yields an empty roots array.
        for (RootsBean root : getRoots()) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("displayName", root.getDisplay());
            writableMap.putString("name", root.getName());
            writableMap.putString("description", root.getDescription());
            writableMap.putString("absPath", root.getAbsPath());
            // searchSupported and searchSupport are two independent flags on RootsBean, and both
            // are copied under their own keys.
            writableMap.putBoolean("searchSupported", root.isSearchSupported());
            writableMap.putBoolean("searchSupport", root.isSearchSupport());
            writableArray.pushMap(writableMap);
        }
        map.putArray("roots", writableArray);
        return map;
    }
}

/*
 * Java proxy for a Go-side configuration record: server and API addresses, a device id, an initial
 * name, log, cache and download paths, a Wifi flag and a FileTree root. Only the integer handle
 * lives in Java, and each getter or setter crosses the go.Seq bridge when it is called. The
 * constructors either wrap an existing handle or allocate a new value, and both register the
 * handle for tracking.
 */
package zallelia;

import go.Seq;

import java.util.Arrays;

public final class SdkConfig implements Seq.Proxy {
    static {
        // Runs Zallelia.touch during class initialization, before any native method of this class
        // can be called.
        Zallelia.touch();
    }

    /**
     * Go handle this proxy is bound to for its whole life.
     */
    public final int refnum;

    /**
     * Takes one more Go-side reference on the handle for this proxy and returns the handle
     * unchanged.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a handle from the Go side and registers this proxy as a holder of it.
     */
    public SdkConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a new Go value with __New and registers its handle.
     */
    public SdkConfig() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public static native int __New();

    public final native String getServerAddr();

    public final native void setServerAddr(String v);

    public final native String getApiAddr();

    public final native void setApiAddr(String v);

    public final native String getDeviceId();

    public final native void setDeviceId(String v);

    public final native String getInitialName();

    public final native void setInitialName(String v);

    public final native String getLogPath();

    public final native void setLogPath(String v);

    public final native String getCachePath();

    public final native void setCachePath(String v);

    public final native String getDownloadPath();

    public final native void setDownloadPath(String v);

    public final native boolean getWifi();

    public final native void setWifi(boolean v);

    /**
     * RootTree is itself a bridged object, so equality, hashing and printing of a config depend on
     * FileTree's own equals, hashCode and toString.
     */
    public final native FileTree getRootTree();

    public final native void setRootTree(FileTree v);

    /**
     * Field-by-field value comparison. Null strings match only null, Wifi is compared as a
     * primitive, and RootTree goes through FileTree.equals. The first mismatch stops all further
     * native reads.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SdkConfig)) {
            return false;
        }
        SdkConfig that = (SdkConfig)o;
        boolean eq = true;
        eq = eq && (this.getServerAddr() == null ? that.getServerAddr() == null : this.getServerAddr().equals(that.getServerAddr()));
        eq = eq && (this.getApiAddr() == null ? that.getApiAddr() == null : this.getApiAddr().equals(that.getApiAddr()));
        eq = eq && (this.getDeviceId() == null ? that.getDeviceId() == null : this.getDeviceId().equals(that.getDeviceId()));
        eq = eq && (this.getInitialName() == null ? that.getInitialName() == null : this.getInitialName().equals(that.getInitialName()));
        eq = eq && (this.getLogPath() == null ? that.getLogPath() == null : this.getLogPath().equals(that.getLogPath()));
        eq = eq && (this.getCachePath() == null ? that.getCachePath() == null : this.getCachePath().equals(that.getCachePath()));
        eq = eq && (this.getDownloadPath() == null ? that.getDownloadPath() == null : this.getDownloadPath().equals(that.getDownloadPath()));
        eq = eq && this.getWifi() == that.getWifi();
        eq = eq && (this.getRootTree() == null ? that.getRootTree() == null : this.getRootTree().equals(that.getRootTree()));
        return eq;
    }

    /**
     * Hashes the nine values that equals compares, with Wifi boxed as a Boolean and RootTree
     * contributing its own hashCode, which keeps the result consistent with equals.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getServerAddr(), getApiAddr(), getDeviceId(), getInitialName(), getLogPath(), getCachePath(), getDownloadPath(), getWifi(), getRootTree()});
    }

    /**
     * Null strings print as "null" and each field ends with a comma, giving for example
     * "SdkConfig{ServerAddr:null,...,Wifi:false,RootTree:null,}".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SdkConfig").append("{");
        b.append("ServerAddr:").append(getServerAddr()).append(",");
        b.append("ApiAddr:").append(getApiAddr()).append(",");
        b.append("DeviceId:").append(getDeviceId()).append(",");
        b.append("InitialName:").append(getInitialName()).append(",");
        b.append("LogPath:").append(getLogPath()).append(",");
        b.append("CachePath:").append(getCachePath()).append(",");
        b.append("DownloadPath:").append(getDownloadPath()).append(",");
        b.append("Wifi:").append(getWifi()).append(",");
        b.append("RootTree:").append(getRootTree()).append(",");
        return b.append("}").toString();
    }
}

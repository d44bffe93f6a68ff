/*
 * Five strings describing the calling product, held natively and handed to the ZalleLia constructor
 * as its second argument. The Java side keeps only refnum, and each accessor is a native call.
 * toString, equals and hashCode each read all five strings live, so a field added here must be
 * added to all three to keep them in step.
 */
package zallelia;

import go.Seq;

public final class ProductChannel implements Seq.Proxy {
    static {
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ProductChannel(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Creates a native object via __New; nothing in this class fills its fields, so values come
     * only from the setters.
     */
    public ProductChannel() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public static native int __New();

    public final native String getChannel();
    public final native void setChannel(String v);

    public final native String getPlatform();
    public final native void setPlatform(String v);

    public final native String getVersionName();
    public final native void setVersionName(String v);

    public final native String getDeviceLocale();
    public final native void setDeviceLocale(String v);

    public final native String getOem();
    public final native void setOem(String v);

    /**
     * Lists fields in declaration order with a comma after each, e.g. Channel a through Oem e
     * gives ProductChannel{Channel:a,Platform:b,VersionName:c,DeviceLocale:d,Oem:e,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProductChannel").append("{");
        b.append("Channel:").append(getChannel()).append(",");
        b.append("Platform:").append(getPlatform()).append(",");
        b.append("VersionName:").append(getVersionName()).append(",");
        b.append("DeviceLocale:").append(getDeviceLocale()).append(",");
        b.append("Oem:").append(getOem()).append(",");
        return b.append("}").toString();
    }

    /**
     * All five fields are strings, each compared null-safely: null equals only null, otherwise
     * String.equals decides, and the first mismatch returns false.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ProductChannel)) {
            return false;
        }
        ProductChannel that = (ProductChannel)o;
        {
            // Each block re-reads both values through native getters, so comparing two fully
            // matching objects costs ten native calls.
            java.lang.String thisString = this.getChannel();
            java.lang.String thatString = that.getChannel();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getPlatform();
            java.lang.String thatString = that.getPlatform();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getVersionName();
            java.lang.String thatString = that.getVersionName();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getDeviceLocale();
            java.lang.String thatString = that.getDeviceLocale();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getOem();
            java.lang.String thatString = that.getOem();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        return true;
    }

    /**
     * Uses the same five fields in the same order as equals; null entries add 0, so equal objects
     * always get equal hashes.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getChannel(), getPlatform(), getVersionName(), getDeviceLocale(), getOem()});
    }
}

/*
 * Per-item backup record stored natively and reached through refnum, carrying an index, local key,
 * target path, error text and done flag. Getters and setters each cross into native code.
 * toString, equals and hashCode read every field at call time, so two proxies over different
 * references compare equal when their values match.
 */
package zallelia;

import go.Seq;

public final class PhotoBackupItem implements Seq.Proxy {
    static {
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public PhotoBackupItem(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a new native record through __New, whereas the one-argument constructor wraps an
     * existing reference.
     */
    public PhotoBackupItem() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public static native int __New();

    public final native long getIndex();
    public final native void setIndex(long v);

    public final native String getLocalKey();
    public final native void setLocalKey(String v);

    public final native String getTargetPath();
    public final native void setTargetPath(String v);

    public final native String getErr();
    public final native void setErr(String v);

    public final native boolean getDone();
    public final native void setDone(boolean v);

    /**
     * Prints every field followed by a comma, e.g.
     * PhotoBackupItem{Index:3,LocalKey:null,...,Done:false,}; StringBuilder renders a null string
     * as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PhotoBackupItem").append("{");
        b.append("Index:").append(getIndex()).append(",");
        b.append("LocalKey:").append(getLocalKey()).append(",");
        b.append("TargetPath:").append(getTargetPath()).append(",");
        b.append("Err:").append(getErr()).append(",");
        b.append("Done:").append(getDone()).append(",");
        return b.append("}").toString();
    }

    /**
     * Index is compared first, then the three strings with null-safe checks, then Done, stopping
     * at the first difference.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PhotoBackupItem)) {
            return false;
        }
        PhotoBackupItem that = (PhotoBackupItem)o;
        if (this.getIndex() != that.getIndex()) {
            return false;
        }
        {
            java.lang.String thisString = this.getLocalKey();
            java.lang.String thatString = that.getLocalKey();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getTargetPath();
            java.lang.String thatString = that.getTargetPath();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            // Err matches when both sides are null; a null and an empty string do not match.
            java.lang.String thisString = this.getErr();
            java.lang.String thatString = that.getErr();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        if (this.getDone() != that.getDone()) {
            return false;
        }
        return true;
    }

    /**
     * Boxes the same five values as equals into an array, so equal items always hash alike.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getIndex(), getLocalKey(), getTargetPath(), getErr(), getDone()});
    }
}

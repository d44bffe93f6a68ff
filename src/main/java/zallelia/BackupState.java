/*
 * Holds backup progress counters, flags and an error string whose storage lives on the native side
 * of go.Seq. The Java object keeps only refnum, and every getter or setter is a native call on
 * that reference. toString, equals and hashCode read all eight fields through those getters, so
 * their results reflect the values at call time. ZalleLia.backupState returns instances of this
 * type.
 */
package zallelia;

import go.Seq;

public final class BackupState implements Seq.Proxy {
    static {
        // Calling a static method of Zallelia makes that class initialize before any native member
        // here can run.
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing reference and registers this proxy with go.Seq under that number.
     */
    public BackupState(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public BackupState() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public static native int __New();

    public final native long getUploaded();
    public final native void setUploaded(long v);

    public final native long getUploadTotal();
    public final native void setUploadTotal(long v);

    public final native boolean getIsDone();
    public final native void setIsDone(boolean v);

    public final native String getLastErr();
    public final native void setLastErr(String v);

    public final native long getDoneIndex();
    public final native void setDoneIndex(long v);

    public final native long getNextIndex();
    public final native void setNextIndex(long v);

    public final native boolean getEof();
    public final native void setEof(boolean v);

    public final native boolean getFin();
    public final native void setFin(boolean v);

    /**
     * Every field is followed by a comma, including the last, e.g.
     * BackupState{Uploaded:0,UploadTotal:0,...,Fin:false,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BackupState").append("{");
        b.append("Uploaded:").append(getUploaded()).append(",");
        b.append("UploadTotal:").append(getUploadTotal()).append(",");
        b.append("IsDone:").append(getIsDone()).append(",");
        b.append("LastErr:").append(getLastErr()).append(",");
        b.append("DoneIndex:").append(getDoneIndex()).append(",");
        b.append("NextIndex:").append(getNextIndex()).append(",");
        b.append("Eof:").append(getEof()).append(",");
        b.append("Fin:").append(getFin()).append(",");
        return b.append("}").toString();
    }

    /**
     * Compares field by field and returns at the first difference; two proxies with different
     * refnum values are equal when all eight values match.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof BackupState)) {
            return false;
        }
        BackupState that = (BackupState)o;
        if (this.getUploaded() != that.getUploaded()) {
            return false;
        }
        if (this.getUploadTotal() != that.getUploadTotal()) {
            return false;
        }
        if (this.getIsDone() != that.getIsDone()) {
            return false;
        }
        {
            // LastErr is compared null-safely: null matches only null.
            java.lang.String thisString = this.getLastErr();
            java.lang.String thatString = that.getLastErr();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        if (this.getDoneIndex() != that.getDoneIndex()) {
            return false;
        }
        if (this.getNextIndex() != that.getNextIndex()) {
            return false;
        }
        if (this.getEof() != that.getEof()) {
            return false;
        }
        if (this.getFin() != that.getFin()) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same eight fields as equals, boxed into an array; a null LastErr adds 0. Values
     * are read live, so any setter call changes the hash of an instance already stored as a map
     * key.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getUploaded(), getUploadTotal(), getIsDone(), getLastErr(), getDoneIndex(), getNextIndex(), getEof(), getFin()});
    }
}

/*
 * Creating one calls __New and registers the returned reference with go.Seq; fnv32, shouldDebug
 * and setDebug are then native calls made on that reference.
 */
package zallelia;

import go.Seq;

public final class EasyUtil implements Seq.Proxy {
    static {
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public EasyUtil(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public EasyUtil() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public static native int __New();

    public native String fnv32(String p0);

    public native boolean shouldDebug(String p0);

    public native void setDebug(String p0, boolean p1);

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EasyUtil").append("{");
        return b.append("}").toString();
    }

    /**
     * Compares no fields, so every EasyUtil equals every other; hashCode returns the constant 1 to
     * match.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof EasyUtil)) {
            return false;
        }
        EasyUtil that = (EasyUtil)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
}

/*
 * Java proxy for a Go-side SMS code result that carries a single CodeNonce string, read and
 * written through native calls on the go.Seq handle.
 */
package zallelia;

import go.Seq;

import java.util.Arrays;

public final class SmsCodeResult implements Seq.Proxy {
    static {
        // Ensures Zallelia.touch has run before this class is used.
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public SmsCodeResult(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value and registers its handle for tracking.
     */
    public SmsCodeResult() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public static native int __New();

    public final native String getCodeNonce();

    public final native void setCodeNonce(String v);

    /**
     * Two results are equal when their nonces are equal, or when both are null, whatever their
     * handles are.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SmsCodeResult)) {
            return false;
        }
        SmsCodeResult that = (SmsCodeResult)o;
        boolean eq = true;
        eq = eq && (this.getCodeNonce() == null ? that.getCodeNonce() == null : this.getCodeNonce().equals(that.getCodeNonce()));
        return eq;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getCodeNonce()});
    }

    /**
     * A nonce of "abc" prints as "SmsCodeResult{CodeNonce:abc,}", and a null nonce prints as
     * "CodeNonce:null,".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SmsCodeResult").append("{");
        b.append("CodeNonce:").append(getCodeNonce()).append(",");
        return b.append("}").toString();
    }
}

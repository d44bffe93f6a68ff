/*
 * Login outcome held on the native side and returned by ZalleLia.sessionLogin; the Java object
 * keeps only refnum, and each accessor is a native call. Unlike the other value types here,
 * toString defers to the native string method instead of building text in Java. equals and
 * hashCode cover all six fields and read them live at call time.
 */
package zallelia;

import go.Seq;

public final class LoginResult implements Seq.Proxy {
    static {
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public LoginResult(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public LoginResult() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    public static native int __New();

    public final native String getSessionId();
    public final native void setSessionId(String v);

    public final native long getUserId();
    public final native void setUserId(long v);

    public final native String getUserUUID();
    public final native void setUserUUID(String v);

    public final native String getNickName();
    public final native void setNickName(String v);

    public final native String getAvatar();
    public final native void setAvatar(String v);

    public final native boolean getOffline();
    public final native void setOffline(boolean v);

    public native String string();

    @Override public String toString() {
        // Whatever format string() produces is what logs and string concatenation show for this
        // object.
        return string();
    }

    /**
     * Checks fields in declaration order and returns false at the first mismatch; UserId and
     * Offline compare by value, and the four strings compare null-safely.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof LoginResult)) {
            return false;
        }
        LoginResult that = (LoginResult)o;
        {
            // Null matches only null; otherwise String.equals decides, so an empty string and null
            // differ.
            java.lang.String thisString = this.getSessionId();
            java.lang.String thatString = that.getSessionId();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        if (this.getUserId() != that.getUserId()) {
            return false;
        }
        {
            java.lang.String thisString = this.getUserUUID();
            java.lang.String thatString = that.getUserUUID();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getNickName();
            java.lang.String thatString = that.getNickName();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        {
            java.lang.String thisString = this.getAvatar();
            java.lang.String thatString = that.getAvatar();
            if (thisString == null) {
                if (thatString != null) { return false; }
            } else {
                if (!thisString.equals(thatString)) { return false; }
            } }
        if (this.getOffline() != that.getOffline()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same six fields as equals; null strings contribute 0 to Arrays.hashCode, and the
     * result changes after any setter call.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getSessionId(), getUserId(), getUserUUID(), getNickName(), getAvatar(), getOffline()});
    }
}

/*
 * Java proxy for a Go-side login result that pairs a nested LoginResult with a WechatState string.
 * Both fields are read and written through native calls on the go.Seq handle, and the two
 * constructors either wrap an existing handle or allocate a new value.
 */
package zallelia;

import go.Seq;

import java.util.Arrays;

public final class WechatLoginResult implements Seq.Proxy {
    static {
        // Class initialization calls Zallelia.touch first, so it has run before any native accessor
        // here is used.
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public WechatLoginResult(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public WechatLoginResult() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public static native int __New();

    /**
     * Returns a LoginResult object, so the nested value is compared, hashed and printed through
     * LoginResult's own methods.
     */
    public final native LoginResult getLoginResult();

    public final native void setLoginResult(LoginResult v);

    public final native String getWechatState();

    public final native void setWechatState(String v);

    /**
     * Value comparison. The nested LoginResult is compared through its equals, WechatState through
     * String.equals, and a null field matches only null. A mismatch on LoginResult skips the
     * WechatState read.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof WechatLoginResult)) {
            return false;
        }
        WechatLoginResult that = (WechatLoginResult)o;
        boolean eq = true;
        eq = eq && (this.getLoginResult() == null ? that.getLoginResult() == null : this.getLoginResult().equals(that.getLoginResult()));
        eq = eq && (this.getWechatState() == null ? that.getWechatState() == null : this.getWechatState().equals(that.getWechatState()));
        return eq;
    }

    /**
     * Hashes the same two values that equals compares, so two proxies that compare equal also hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getLoginResult(), getWechatState()});
    }

    /**
     * With both fields null this prints "WechatLoginResult{LoginResult:null,WechatState:null,}".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("WechatLoginResult").append("{");
        b.append("LoginResult:").append(getLoginResult()).append(",");
        b.append("WechatState:").append(getWechatState()).append(",");
        return b.append("}").toString();
    }
}

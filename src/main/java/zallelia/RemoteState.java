/*
 * Java proxy for a Go-side state record reached through the go.Seq bridge. The object holds only
 * an integer handle, and every getter and setter is a native call that reads or writes the Go
 * value when it is called. Construction either wraps a handle that already exists or allocates a
 * new one with __New, and then registers the handle for tracking. equals, hashCode and toString
 * all read the fields live through those getters.
 */
package zallelia;

import go.Seq;

import java.util.Arrays;

public final class RemoteState implements Seq.Proxy {
    static {
        // The static block runs when the class is first initialized, so Zallelia.touch has already
        // run before any constructor or native method here is used.
        Zallelia.touch();
    }

    /**
     * Handle of the Go object. It is final, so a proxy always stays bound to the same Go value.
     */
    public final int refnum;

    /**
     * Adds a Go-side reference for this handle, tied to this proxy, and returns the same handle so
     * a caller can pass it on in one expression.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a handle received from the Go side and registers this proxy with Seq.trackGoRef as a
     * holder of it.
     */
    public RemoteState(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a fresh Go value through __New, then registers the returned handle the same way as
     * the wrapping constructor.
     */
    public RemoteState() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public static native int __New();

    /**
     * No accessor caches anything in Java, so a value set through one proxy is seen by any other
     * proxy holding the same handle.
     */
    public final native long getState();

    public final native void setState(long v);

    public final native long getPendingRequests();

    public final native void setPendingRequests(long v);

    public final native long getFromRunner();

    public final native void setFromRunner(long v);

    public final native long getToRunner();

    public final native void setToRunner(long v);

    public final native long getReadRunner();

    public final native void setReadRunner(long v);

    public final native long getEventRunner();

    public final native void setEventRunner(long v);

    public final native long getEventDay();

    public final native void setEventDay(long v);

    public final native long getEventGroup();

    public final native void setEventGroup(long v);

    public final native long getEventId();

    public final native void setEventId(long v);

    public final native long getDiffId();

    public final native void setDiffId(long v);

    public final native String getLastErr();

    public final native void setLastErr(String v);

    /**
     * Compares by value, not by handle: two proxies over different Go objects are equal when all
     * eleven fields match. The eq chain short-circuits, so no getter is called after the first
     * mismatch, and LastErr is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RemoteState)) {
            return false;
        }
        RemoteState that = (RemoteState)o;
        boolean eq = true;
        eq = eq && this.getState() == that.getState();
        eq = eq && this.getPendingRequests() == that.getPendingRequests();
        eq = eq && this.getFromRunner() == that.getFromRunner();
        eq = eq && this.getToRunner() == that.getToRunner();
        eq = eq && this.getReadRunner() == that.getReadRunner();
        eq = eq && this.getEventRunner() == that.getEventRunner();
        eq = eq && this.getEventDay() == that.getEventDay();
        eq = eq && this.getEventGroup() == that.getEventGroup();
        eq = eq && this.getEventId() == that.getEventId();
        eq = eq && this.getDiffId() == that.getDiffId();
        eq = eq && (this.getLastErr() == null ? that.getLastErr() == null : this.getLastErr().equals(that.getLastErr()));
        return eq;
    }

    /**
     * Boxes the same eleven values that equals compares, so equal objects hash alike. The result
     * changes whenever a setter changes any field.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getState(), getPendingRequests(), getFromRunner(), getToRunner(), getReadRunner(), getEventRunner(), getEventDay(), getEventGroup(), getEventId(), getDiffId(), getLastErr()});
    }

    /**
     * With every field zero and LastErr null, this gives
     * "RemoteState{State:0,PendingRequests:0,...,DiffId:0,LastErr:null,}", with a comma after
     * every field, the last one included.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RemoteState").append("{");
        b.append("State:").append(getState()).append(",");
        b.append("PendingRequests:").append(getPendingRequests()).append(",");
        b.append("FromRunner:").append(getFromRunner()).append(",");
        b.append("ToRunner:").append(getToRunner()).append(",");
        b.append("ReadRunner:").append(getReadRunner()).append(",");
        b.append("EventRunner:").append(getEventRunner()).append(",");
        b.append("EventDay:").append(getEventDay()).append(",");
        b.append("EventGroup:").append(getEventGroup()).append(",");
        b.append("EventId:").append(getEventId()).append(",");
        b.append("DiffId:").append(getDiffId()).append(",");
        b.append("LastErr:").append(getLastErr()).append(",");
        return b.append("}").toString();
    }
}

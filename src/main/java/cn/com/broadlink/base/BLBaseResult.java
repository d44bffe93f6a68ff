/*
 * The status and message every Broadlink SDK call answers with: 0 is success.
 */
package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a call's outcome: a status, where 0 is success (succeed and isSuccess test the same
 * thing), and an optional message. It is Parcelable, and the Parcel constructor reads status then
 * msg in the order writeToParcel writes them, so both must change together.
 */
public class BLBaseResult implements Parcelable {
    public int status;
    public String msg;

    public BLBaseResult() {
    }

    public BLBaseResult(Parcel in) {
        status = in.readInt();
        msg = in.readString();
    }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }

    public boolean succeed() {
        return status == 0;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

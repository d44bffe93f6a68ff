/*
 * Carries one downloaded infrared code string on top of the base result and makes it parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order
 * as the base class.
 */
package cn.com.broadlink.ircode.result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLDownLoadIRCodeResult extends BLBaseResult {


    /**
     * Parcel reads go through the Parcel constructor, and arrays are built empty at the requested
     * size.
     */
    public static final Parcelable.Creator<BLDownLoadIRCodeResult> CREATOR = new Parcelable.Creator<BLDownLoadIRCodeResult>() {

        @Override
        public BLDownLoadIRCodeResult createFromParcel(Parcel in) {
            return new BLDownLoadIRCodeResult(in);
        }

        @Override
        public BLDownLoadIRCodeResult[] newArray(int size) {
            return new BLDownLoadIRCodeResult[size];
        }

    };

    public String code;

    /**
     * 设置红外码
     *
     * @param code 红外码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取红外码
     */
    public String getCode() {
        return this.code;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the base fields because the Parcel constructor reads the base first and
        // then this string.
        out.writeString(code);
    }

    public BLDownLoadIRCodeResult(Parcel in) {
        super(in);
        code = in.readString();
    }

    public BLDownLoadIRCodeResult() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

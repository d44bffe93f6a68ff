/*
 * Carries a user's profile (id, avatar, nickname, gender, phone, user name, email) and passes it
 * between Android components as a Parcelable. A Parcel is read back by position, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order and with the same types.
 * Android calls CREATOR to rebuild instances.
 */
package com.baidu.dueros.libopenapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DumiUserInfo implements Parcelable {

    public String user_id;
    public String head_img;
    public String nickname;
    public int gender;
    public String phone;
    public String user_name;
    public String email;

    /**
     * Leaves every string null and gender at 0 until the setters fill them.
     */
    public DumiUserInfo() {
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String head_img) {
        this.head_img = head_img;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in this order: user_id, head_img, nickname, gender, phone, user_name, email; gender
     * is the only int. A new field must be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(head_img);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(phone);
        dest.writeString(user_name);
        dest.writeString(email);
    }

    /**
     * Rebuilds single instances through the Parcel constructor and allocates arrays when a parcel
     * holds an array of these objects.
     */
    public static final Creator<DumiUserInfo> CREATOR = new Creator<DumiUserInfo>() {
        @Override
        public DumiUserInfo createFromParcel(Parcel source) {
            return new DumiUserInfo(source);
        }

        @Override
        public DumiUserInfo[] newArray(int size) {
            return new DumiUserInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Reordering either side shifts every later
     * value into the wrong field, for example moving gender's int under phone.
     */
    public DumiUserInfo(Parcel source) {
        user_id = source.readString();
        head_img = source.readString();
        nickname = source.readString();
        gender = source.readInt();
        phone = source.readString();
        user_name = source.readString();
        email = source.readString();
    }

}

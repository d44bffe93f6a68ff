/*
 * Body of update_user_info: the user to change and the new name, sex, age, height (cm), weight
 * (kg), remark, birthday ("yyyy-MM-dd") and avatar (Base64 JPEG, left out when null).
 */
package com.health.topway.beans.http;

public class ModifyUserBean {
    public long userId;
    public String name;
    public int sex;
    public int age;
    public int height;
    public float weight;
    public String remark;
    public String birthday;
    public String avatar;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

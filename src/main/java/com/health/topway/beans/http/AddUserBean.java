/*
 * Body of user_register: the doctor the new user belongs to and the user's name, sex, age, height
 * (cm), weight (kg), remark, birthday ("yyyy-MM-dd") and avatar (Base64 JPEG, left out when null).
 */
package com.health.topway.beans.http;

public class AddUserBean {
    public int doctor_id;
    public String name;
    public int sex;
    public int age;
    public int height;
    public float weight;
    public String remark;
    public String birthday;
    public String avatar;

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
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

/*
 * Keeps one user's profile numbers, each field starting from a fixed default so that a fresh
 * instance is usable before any setter runs.
 */
package com.health.topway.beans;

public class UserInfo {

    public long id;

    /**
     * Defaults are age 28, sex 1, height 170, weight 78, impedance 500 and roleType 0, so a reader
     * that never calls the setters gets these values, not zeros.
     */
    public int age = 28;

    public int sex = 1;

    public int height = 170;

    public float weight = 78;

    public int impedance = 500;

    public int roleType = 0;

    //生日
    public String birthday;

    public int getAge() {
        return age;
    }

    /**
     * birthday starts null and nothing ties it to age, so setting one never updates the other.
     */
    public String getBirthday() {
        return birthday;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public int getImpedance() {
        return impedance;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getSex() {
        return sex;
    }

    public float getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}

/*
 * Reply of get_doctor_user_list: the envelope's code and message, and the doctor's users. A user's
 * birthday is "yyyy-MM-dd" (or null) and the avatar a Base64 JPEG (or empty).
 */
package com.health.topway.beans.http;

import java.util.List;

public class GetUserList {
    public int code;
    public String msg;
    public List<UserBean> data;

    public List<UserBean> getData() {
        return data;
    }

    public static class UserBean {
        public long id;
        public String name;
        public int age;
        public int sex;
        public int height;
        public double weight;
        public String birthday;
        public String avatar;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public int getHeight() {
            return height;
        }

        public double getWeight() {
            return weight;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

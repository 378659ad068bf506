/*
 * Holds a user's basic profile on public fields: name, birthday both as a string and as a long,
 * sex, stature, weight, face and id. Only datebirth has a setter. Every field is read through a
 * getter, while the others are written directly.
 */
package com.telvovan.data.model;

/**
 * 登录后返回的用户基本信息
 */
public class UserInfo {
    public String name;
    public String birthday;
    public long datebirth;

    public int sex;
    public int stature;

    public float weight;

    public String face;
    public int id;

    /**
     * Prints datebirth inside quotes even though it is a long, so an unset value shows as
     * datebirth='0' in a log line.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", datebirth='" + datebirth + '\'' +
                ", sex=" + sex +
                ", stature=" + stature +
                ", weight=" + weight +
                ", face='" + face + '\'' +
                ", id=" + id +
                '}';
    }

    public long getDatebirth() {
        return datebirth;
    }

    public void setDatebirth(long datebirth) {
        this.datebirth = datebirth;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public int getStature() {
        return stature;
    }

    public float getWeight() {
        return weight;
    }

    public String getFace() {
        return face;
    }

    public int getId() {
        return id;
    }
}

/*
 * Login response: outcome flags and a Result holding the session token, the join time, the user
 * profile, the bound devices and an optional child band profile. Device and ChildBandProfile are
 * plain nested holders with getters only, and each toString nests the others for one-line logging.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * 登录（user/login）的返回结果
 */
public class LoginResult {
    public boolean success;
    public int code;
    public Result data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public Result getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        public String token;
        /** 加入健康管理的时间 yyyyMMddHHmmss */
        public String sht;
        public UserInfo user;
        /** 账号已绑定的设备 */
        public ArrayList<Device> devices;
        /** 儿童体温手环的资料，没有时为 null */
        public ChildBandProfile childBandProfile;

        public String getToken() {
            return token;
        }

        /**
         * Returns 14-digit yyyyMMddHHmmss text, not a number; parse it with that exact pattern.
         */
        public String getSht() {
            return sht;
        }

        public UserInfo getUser() {
            return user;
        }

        /**
         * Returns the field as is, so a response without the list gives null; this class does not
         * replace it with an empty list.
         */
        public ArrayList<Device> getDevices() {
            return devices;
        }

        public ChildBandProfile getChildBandProfile() {
            return childBandProfile;
        }

        @Override
        public String toString() {
            return "Result{" + "token='" + token + '\'' + ", sht='" + sht + '\'' + ", user=" + user + ", devices="
                    + devices + ", childBandProfile=" + childBandProfile + '}';
        }
    }

    /**
     * One device bound to the account; type uses the same 1, 2, 3 codes as BoundedDevice.Data.type
     * and ScanDevice.
     */
    public static class Device {
        /** 1头带 2血压计 3体温手环 */
        public int type;
        public String address;
        public String name;
        public String version;

        public int getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "Device{" + "type=" + type + ", address='" + address + '\'' + ", name='" + name + '\''
                    + ", version='" + version + '\'' + '}';
        }
    }

    public static class ChildBandProfile {
        public String name;
        /** yyyyMMdd */
        public String birthday;
        public int sex;
        /**
         * Temperature warning bounds held as floats; this class does not check that the low bound
         * stays below the high one.
         */
        public float warningLowTemp;
        public float warningHighTemp;

        public String getName() {
            return name;
        }

        /**
         * Eight-digit yyyyMMdd text, unlike the 14-digit times elsewhere in this response.
         */
        public String getBirthday() {
            return birthday;
        }

        public int getSex() {
            return sex;
        }

        public float getWarningLowTemp() {
            return warningLowTemp;
        }

        public float getWarningHighTemp() {
            return warningHighTemp;
        }

        @Override
        public String toString() {
            return "ChildBandProfile{" + "name='" + name + '\'' + ", birthday='" + birthday + '\'' + ", sex=" + sex
                    + ", warningLowTemp=" + warningLowTemp + ", warningHighTemp=" + warningHighTemp + '}';
        }
    }
}

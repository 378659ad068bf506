/*
 * Bound-device history result: success and code report the outcome, and data.datas lists the
 * devices, each a Data holding address, type, name and bind time; the getters return the public
 * fields as they are, null included.
 */
package com.telvovan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已绑定设备历史（device/history）的返回结果
 */
public class BoundedDevice {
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
        return "BoundedDevice{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    public static class Result {
        public ArrayList<Data> datas;

        public ArrayList<Data> getDatas() {
            return datas;
        }

        @Override
        public String toString() {
            return "Result{" + "datas=" + datas + '}';
        }
    }

    /**
     * 一台绑定过的设备。作为 Intent extra 传递，所以是 Serializable
     */
    public static class Data implements Serializable {
        /**
         * Declared explicitly so the serialized form of a Data does not depend on the id Java
         * would otherwise compute from the class shape.
         */
        private static final long serialVersionUID = 1L;
        /** 蓝牙地址 */
        public String bluetooth;
        /** 设备类型 1头带 2血压计 3体温手环 */
        public int type;
        public String name;
        /** 绑定时间 yyyyMMddHHmmss */
        public long created_at;

        public String getBluetooth() {
            return bluetooth;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the 14-digit yyyyMMddHHmmss value held as a number, not milliseconds since the
         * epoch, so it must be formatted as digits and not passed to Date.
         */
        public long getCreated_at() {
            return created_at;
        }

        @Override
        public String toString() {
            return "Data{" + "bluetooth='" + bluetooth + '\'' + ", type=" + type + ", name='" + name + '\''
                    + ", created_at=" + created_at + '}';
        }
    }
}

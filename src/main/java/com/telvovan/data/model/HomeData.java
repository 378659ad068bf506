/*
 * Holds a response made of a success flag, a status code and a Data payload with two lists of
 * readings. Data and BtData are non-static inner classes, so each instance belongs to an enclosing
 * HomeData.
 */
package com.telvovan.data.model;

import java.util.ArrayList;

/**
 * Apppp数据类
 */
public class HomeData {
    private boolean success;
    private int code;

    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HomeData{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public class Data {
        public ArrayList<BpData> bps;
        /**
         * Either list stays null until it is assigned, and toString then prints null for it.
         */
        public ArrayList<BtData> bts;

        public ArrayList<BpData> getBps() {
            return bps;
        }

        public ArrayList<BtData> getBts() {
            return bts;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "bps=" + bps +
                    ", bts=" + bts +
                    '}';
        }
    }

    /**
     * One reading that pairs a long time with a float bt. Both fields are private and no
     * constructor or setter assigns them; they are read only through the getters.
     */
    public class BtData {

        private long time;
        private float bt;

        public long getTime() {
            return time;
        }

        public float getBt() {
            return bt;
        }

        @Override
        public String toString() {
            return "BtData{" +
                    "time=" + time +
                    ", bt=" + bt +
                    '}';
        }
    }
}

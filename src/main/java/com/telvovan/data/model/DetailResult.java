/*
 * Models a reply nested four levels deep. DetailResult carries a success flag, a code and one
 * Result. Result holds a list of HourData plus float max, min and avg, two longs and four ints.
 * Each HourData holds a list of MinData, and each MinData holds a list of Data value and time
 * pairs. All nested classes are non-static inner classes.
 */
package com.telvovan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailResult {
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
        // Joining data calls Result.toString, which in turn prints every HourData, MinData and
        // Data through the lists, so one large reply yields one very long string, and a null list
        // prints as null.
        return "DetailResult{" + "success=" + success + ", code=" + code + ", data=" + data + '}';
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing DetailResult, as in
     * outer.new Result().
     */
    public class Result {
        public ArrayList<HourData> hd;
        public long st;
        public long et;
        public float max;
        public float min;
        public float avg;
        public int nt;
        public int ht;
        public int lt;
        public int num;

        public long getSt() {
            return st;
        }

        public ArrayList<HourData> getHd() {
            return hd;
        }

        public long getEt() {
            return et;
        }

        public float getMax() {
            return max;
        }

        public float getMin() {
            return min;
        }

        public float getAvg() {
            return avg;
        }

        public int getNt() {
            return nt;
        }

        public int getHt() {
            return ht;
        }

        public int getLt() {
            return lt;
        }

        public int getNum() {
            return num;
        }

        @Override
        public String toString() {
            return "Result{" + "hd=" + hd + ", st=" + st + ", et=" + et + ", max=" + max + ", min=" + min
                    + ", avg=" + avg + ", nt=" + nt + ", ht=" + ht + ", lt=" + lt + ", num=" + num + '}';
        }
    }

    public class HourData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<MinData> mds;
        public long st;
        public long et;
        public int type;

        public ArrayList<MinData> getMds() {
            return mds;
        }

        public long getSt() {
            return st;
        }

        public long getEt() {
            return et;
        }

        public int getType() {
            return type;
        }

        /**
         * This constructor adds no initialization, so mds stays null until it is assigned.
         */
        public HourData() {}

        @Override
        public String toString() {
            return "HourData{" + "mds=" + mds + ", st=" + st + ", et=" + et + ", type=" + type + '}';
        }
    }

    /* 健康体征数据数据结构 */
    public class MinData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Data>   md;     // 数据列表
        public long st;            // 开始时间
        public long et;            // 结束时间

        public ArrayList<Data> getMd() {
            return md;
        }

        public long getSt() {
            return st;
        }

        public long getEt() {
            return et;
        }

        @Override
        public String toString() {
            return "MinData{" + "md=" + md + ", st=" + st + ", et=" + et + '}';
        }
    }

    /**
     * The leaf of the tree: one float val with a long time, reached as Result.hd, then
     * HourData.mds, then MinData.md.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public float             val;
        public long              time;                // 数据值包含的时间

        public float getVal() {
            return val;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "Data{" + "val=" + val + ", time=" + time + '}';
        }
    }
}

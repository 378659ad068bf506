/*
 * Maps a JSON sleep report onto plain fields through Gson @SerializedName keys: a top-level
 * success flag and code, a Result summary under "data", and inside it a list of per-session Data
 * records under "datas". The classes only hold values. Nothing here computes, checks or orders
 * them, so totals such as sum are whatever the payload carried. Result and Data are inner
 * (non-static) classes, so building one in code needs an enclosing SleepResult, as in outer.new
 * Result().
 */
package com.telvovan.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SleepResult 
{
    /**
     * Gson fills this from the "success" key; it stays false when the key is absent, because false
     * is the boolean default.
     */
    @SerializedName("success")
    public boolean success;
    
    @SerializedName("code")
    public int code;
    
    /**
     * Holds the Result summary; it is null when the payload has no "data" object, so check
     * getData() before reading from it.
     */
    @SerializedName("data")
    public Result data;
 
   

    @Override
    public String toString() {
        // The concatenation calls Result.toString on data, which in turn prints every Data in its
        // list; a null data prints as "null".
        return "SleepResult [success=" + success + ", code=" + code + ", data=" + data + "]";
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success) 
    {
        this.success = success;
    }

    public int getCode() 
    {
        return code;
    }

    public void setCode(int code) 
    {
        this.code = code;
    }
    public Result getData() 
    {
        return data;
    }
    public void setData(Result data) 
    {
        this.data = data;
    }

    /**
     * 一次睡眠结果
     */
    public class Data 
    {
        /**
         * Each Data is one sleep record; its public fields are also wrapped by getters and
         * setters, and both access paths reach the same value.
         */
        @SerializedName("start")
        public long start;                                  //开始时间
        @SerializedName("end")
        public long end;                                    //结束时间
        @SerializedName("awake")
        public long awake;                                  //清醒时长
        @SerializedName("deep_sleep")
        public long deep_sleep;                             //深睡时长
        @SerializedName("minor_sleep")     
        public long minor_sleep;                            //浅睡时长
        @SerializedName("fall_sleep")
        public long fall_sleep;                             //入睡时间

        /**
         * collect is private, unlike its neighbours, but Gson still fills it by reflection through
         * the annotation; from outside only getCollect and setCollect reach it.
         */
        @SerializedName("collect")
        private long  collect;                             //采集时间
        /**
         * The Java name stat differs from the JSON key "state"; renaming the field keeps working
         * only while the annotation still says "state".
         */
        @SerializedName("state")
        public String stat;                                //状态            
        
        public long getCollect() 
        {
            return collect;
        }
        public void setCollect(long collect) 
        {
            this.collect = collect;
        }
        public long getStart() 
        {
            return start;
        }
        public void setStart(long start) 
        {
            this.start = start;
        }
        public long getEnd() 
        {
            return end;
        }
        public void setEnd(long end) 
        {
            this.end = end;
        }
        public long getAwake() 
        {
            return awake;
        }
        public void setAwake(long awake) 
        {
            this.awake = awake;
        }
        public long getDeep_sleep() 
        {
            return deep_sleep;
        }
        public void setDeep_sleep(long deep_sleep) 
        {
            this.deep_sleep = deep_sleep;
        }
        public long getMinor_sleep() 
        {
            return minor_sleep;
        }
        public void setMinor_sleep(long minor_sleep) 
        {
            this.minor_sleep = minor_sleep;
        }
        public long getFall_sleep() 
        {
            return fall_sleep;
        }
        public void setFall_sleep(long fall_sleep) 
        {
            this.fall_sleep = fall_sleep;
        }
        public String getStat() 
        {
            return stat;
        }
        public void setStat(String stat) 
        {
            this.stat = stat;
        }
        @Override
        public String toString() 
        {
            // Prints seven fields; collect is left out.
            return "Data [start=" + start + ", end=" + end + ", awake=" + awake + ", deep_sleep=" + deep_sleep + ", minor_sleep="
                    + minor_sleep + ", fall_sleep=" + fall_sleep + ", stat=" + stat + "]";
        }
        
        
    }

    public class Result 
    {
        /**
         * Result repeats Data's start, end and per-stage keys at summary level and adds "sum"; the
         * five private ones are reached only through the getters and setters below.
         */
        @SerializedName("start")
        public long start;
        @SerializedName("end")
        public long end;
        @SerializedName("awake")
        private long awake;
        @SerializedName("deep_sleep")
        private long deep_sleep;
        @SerializedName("minor_sleep")
        private long minor_sleep;
        @SerializedName("fall_sleep")
        private long fall_sleep;
        @SerializedName("sum")
        private long sum;
        
        /**
         * datas is null, not empty, when the payload omits the key; an empty JSON array gives an
         * empty list.
         */
        @SerializedName("datas")
        public ArrayList<Data> datas;

        public long getStart() 
        {
            return start;
        }
        public void setStart(long start) 
        {
            this.start = start;
        }
        public long getEnd() 
        {
            return end;
        }
        public void setEnd(long end) 
        {
            this.end = end;
        }
        public ArrayList<Data> getDatas() 
        {
            return datas;
        }
        public void setDatas(ArrayList<Data> datas) 
        {
            this.datas = datas;
        }
        @Override
        public String toString() 
        {
            // After datas, the segments are separated by spaces rather than commas, and the whole
            // Data list prints inline.
            return "Result [start=" + start + ", end=" + end + ", datas=" + datas +
                    " awake=" + awake +
                    " deep_sleep=" + deep_sleep + 
                    " minor_sleep=" + minor_sleep + 
                    " fall_sleep=" + fall_sleep + 
                    " sum=" + sum + "]";
        }
        public long getAwake() {
            return awake;
        }
        public void setAwake(long awake) {
            this.awake = awake;
        }
        public long getDeep_sleep() {
            return deep_sleep;
        }
        public void setDeep_sleep(long deep_sleep) {
            this.deep_sleep = deep_sleep;
        }
        public long getMinor_sleep() {
            return minor_sleep;
        }
        public void setMinor_sleep(long minor_sleep) {
            this.minor_sleep = minor_sleep;
        }
        public long getFall_sleep() {
            return fall_sleep;
        }
        public void setFall_sleep(long fall_sleep) {
            this.fall_sleep = fall_sleep;
        }
        public long getSum() {
            return sum;
        }
        public void setSum(long sum) {
            this.sum = sum;
        }

        
        
        
    }

    
}

/*
 * Wraps a fetch response for the health self-assessment: a success flag, an int code and a Data
 * holding a HealthInfo plus a time string, all Serializable.
 */
package com.telvovan.data.model;

import java.io.Serializable;

/**
 * 健康自测获取返回数据类型
 *
 */

public class HealthInfoResult implements Serializable{
    public boolean success;
    public int code;
    public Data data;

    @Override
    public String toString() {
        return "HealthInfoResult{" +
                "success=" + success +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Serializable non-static inner class, so serializing a Data also writes its enclosing
     * HealthInfoResult through the hidden outer reference. Its only constructor takes two
     * arguments, so it has no no-argument form.
     */
    public class Data implements Serializable {
        public HealthInfo health;
        public String time;

        public HealthInfo getHealth() {
            return health;
        }

        public void setHealth(HealthInfo health) {
            this.health = health;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Data(HealthInfo health, String time) {
            this.health = health;
            this.time = time;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "health=" + health +
                    '}';
        }
    }
}

/*
 * Holds one blood pressure reading: diastolic and systolic values, pulse, and two message strings.
 * The constructor sets all five fields, setters change them one at a time, and toString lists all
 * five.
 */
package com.telvovan.view.fragment.health.bean;

/*
 *  measure bean
 */
public class Measure {
    //Diastolic pressure
    public int dbp;
    //Systolic pressure
    public long sbp;
    //Heart rate
    public int pulse;
    //measurement message
    public String msg;
    //pulse msg
    public String pulseMsg;

    /**
     * Diastolic comes before systolic here. Because an int widens to long, passing them in swapped
     * order still compiles without warning.
     */
    public Measure(int dbp, long sbp, int pulse, String msg, String pulseMsg) {
        this.dbp = dbp;
        this.sbp = sbp;
        this.pulse = pulse;
        this.msg = msg;
        this.pulseMsg = pulseMsg;
    }

    public String getPulseMsg() {
        return pulseMsg;
    }

    public void setPulseMsg(String pulseMsg) {
        this.pulseMsg = pulseMsg;
    }

    @Override
    public String toString() {
        return "Measure{" +
                "dbp=" + dbp +
                ", sbp=" + sbp +
                ", pulse=" + pulse +
                ", msg='" + msg + '\'' +
                ", pulseMsg='" + pulseMsg + '\'' +
                '}';
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    /**
     * Returns a long, unlike the int diastolic value, so assigning it to an int needs a cast.
     */
    public long getSbp() {
        return sbp;
    }

    public void setSbp(long sbp) {
        this.sbp = sbp;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Row model of sport_record: the five-value constructor builds a record not yet stored, leaving id
 * 0, and the six-value one carries the _id read back from the table.
 */
package com.telvovan.data.model;

/**
 * 一条运动或摄入记录（表 sport_record）。type 200 表示当天的热量摄入
 */
public class SportRecord {
    /** 表中的 _id，新建的记录为 0 */
    public int id;
    public int type;
    public double kcal;
    /** 时长（分钟） */
    public long duration;
    /** 骑行的速度档位，其它运动为 -1 或 0 */
    public int speed;
    public long time;

    public SportRecord(int type, double kcal, long duration, int speed, long time) {
        this.type = type;
        this.kcal = kcal;
        this.duration = duration;
        this.speed = speed;
        this.time = time;
    }

    public SportRecord(int id, int type, double kcal, long duration, int speed, long time) {
        // Delegates first and sets id after, so every other field is assigned the same way in both
        // constructors.
        this(type, kcal, duration, speed, time);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public double getKcal() {
        return kcal;
    }

    public long getDuration() {
        return duration;
    }

    public int getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "SportRecord{" + "id=" + id + ", type=" + type + ", kcal=" + kcal + ", duration=" + duration
                + ", speed=" + speed + ", time=" + time + '}';
    }
}

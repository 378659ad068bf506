package com.telvovan.data.model.request;

public class InterventionData {
    public int id;
    public long time;
    public int type;

    public int uploaded;

    public InterventionData(int id, long time, int type, int uploaded) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.uploaded = uploaded;
    }

    /**
     * Leaves id and uploaded at 0, the default for int fields.
     */
    public InterventionData(long time, int type) {
        this.time = time;
        this.type = type;
    }

    /**
     * Omits uploaded, so entries that differ only in that marker print the same.
     */
    @Override
    public String toString() {
        return "InterventionData{" +
                "id=" + id +
                ", time=" + time +
                ", type=" + type +
                '}';
    }
}

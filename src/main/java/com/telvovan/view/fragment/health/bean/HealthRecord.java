/*
 * Holds one dated entry of a health record list, where an int type code says which payload it
 * carries: a medicine list, a measurement or a reminder. Each of the four constructors fills at
 * most one payload and leaves the other payload fields null. Fields are public and also have
 * setters, so nothing keeps type and payload consistent. Readers should check type before using a
 * payload.
 */
package com.telvovan.view.fragment.health.bean;

import java.util.ArrayList;

public class HealthRecord {
    /*Record type*/
    public static final int TYPE_MEDICINE_RECORD = 1;
    public static final int TYPE_MEASURE_RECORD = 2;
    public static final int TYPE_REMIND = 3;
    public static final int TYPE_FOOTVIEW = 4;

    /**
     * Only the field matching the constructor used is non-null; the others stay null unless a
     * setter fills them later.
     */
    public Measure measure;
    public Remind remind;
    public ArrayList<Medicine> medicines;

    /**
     * the date of this item
     */
    public long date;
    /**
     * record type
     */
    public int type;

    /**
     * whether the date should be shown
     */
    public boolean showDate;

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * record.
     */
    public HealthRecord(int type, long date, boolean showDate, ArrayList<Medicine> medicines) {
        this.date = date;
        this.type = type;
        this.showDate = showDate;
        this.medicines = medicines;
    }

    public HealthRecord(int type, long date, boolean showDate, Measure measure) {
        this.date = date;
        this.type = type;
        this.showDate = showDate;
        this.measure = measure;
    }

    /**
     * Sets no payload, so measure, remind and medicines all remain null for records built this
     * way.
     */
    public HealthRecord(int type, long date, boolean showDate) {
        this.date = date;
        this.type = type;
        this.showDate = showDate;
    }

    public HealthRecord(int type, long date, boolean showDate, Remind remind) {
        this.date = date;
        this.type = type;
        this.showDate = showDate;
        this.remind = remind;
    }

    public ArrayList<Medicine> getMedicines() {
        return medicines;
    }

    public void setMedicines(ArrayList<Medicine> medicines) {
        this.medicines = medicines;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }
}

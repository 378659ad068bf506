package com.telvovan.view.fragment.health.bean;

/*
 *  medicine bean: one drug of a medication record, read from the record's info JSON [{name,dose}]
 */
public class Medicine {
    //drug name
    public String name;
    //dose (mg)
    public float dose;

    public String getName() {
        return name;
    }

    public float getDose() {
        return dose;
    }

    @Override
    public String toString() {
        return "Medicine{" +
                "name='" + name + '\'' +
                ", dose=" + dose +
                '}';
    }
}

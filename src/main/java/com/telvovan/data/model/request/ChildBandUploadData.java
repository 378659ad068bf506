package com.telvovan.data.model.request;

public class ChildBandUploadData {
    public long time;
    public float ct;
    public float ot;
    public float at;

    /**
     * Arguments go in the order time, ct, ot, at. Swapping two floats still compiles.
     */
    public ChildBandUploadData(long time, float ct, float ot, float at) {
        this.time = time;
        this.ct = ct;
        this.ot = ot;
        this.at = at;
    }
}

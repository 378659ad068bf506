/*
 * Carries one firmware upgrade step: a received state, the order bytes to send and an error code.
 * The state and order can be replaced only from the same package, while the error code is fixed at
 * construction.
 */
package com.welrilia;

/**
 * 固件升级信息
 */
public class FirmwareUpgrade {
    //recv
    private int _up_state = -1;

    public int get_up_state() {
        return _up_state;
    }

    void set_up_state(int _up_state) {
        this._up_state = _up_state;
    }
    //send
    private byte[] _up_order = null;

    public byte[] get_up_order() {
        return _up_order;
    }

    void set_up_order(byte[] _up_order) {
        this._up_order = _up_order;
    }
    private int _err_code = 0;

    public int get_err_code() {
        return _err_code;
    }

    public FirmwareUpgrade(int up_state, byte[] up_order, int err_code) {
        this._up_state = up_state;
        this._up_order = up_order;
        this._err_code = err_code;
    }
}

/*
 * Carries a state code, an order byte array and notes; the array is stored and returned as given.
 */
package com.welrilia;

public class UpOrder
{
    private int    _state = -1;
    private byte[] _order = null;
    private String _notes = "";

    public UpOrder(int state, byte[] order, String notes)
    {
        _state = state;
        _order = order;
        _notes = notes;
    }

    public int getState()
    {
        return _state;
    }

    public byte[] getOrder()
    {
        return _order;
    }

    public String getNotes()
    {
        return _notes;
    }
}

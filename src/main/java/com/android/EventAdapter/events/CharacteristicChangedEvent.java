/*
 * Value object that pairs a GATT connection with one of its characteristics, plus an int array
 * that is set after construction through setmDate.
 */
package com.android.EventAdapter.events;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicChangedEvent {

    private BluetoothGatt mGatt = null;
    private BluetoothGattCharacteristic mCharacteristic = null;
    private int[] mDate;

    /**
     * Leaves gatt and characteristic null with no way to set them later, so only mDate can carry
     * data.
     */
    public CharacteristicChangedEvent(){

    }

    public CharacteristicChangedEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
        mGatt = gatt;
        mCharacteristic = characteristic;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getmDate.
     */
    public void setmDate(int[] date){
        mDate = date;
    }

    public int[] getmDate(){
        return mDate;
    }

    public BluetoothGatt getGatt(){
        return mGatt;
    }

    public BluetoothGattCharacteristic getCharacteristic(){
        return mCharacteristic;
    }

    @Override
    public String toString() {
        return "CharacteristicWriteEvent{" +
                "mGatt=" + mGatt +
                ", mCharacteristic=" + mCharacteristic +
                '}';
    }
}

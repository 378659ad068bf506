/*
 * Carries one int scan status fixed at construction; the discovery services post it with 100, 200
 * or 300, and the classic one also posts a device type.
 */
package com.android.EventAdapter.events;

/**
 * Scanning Event, carries the state of a device scan
 */
public class ScanningEvent {
	private int mScanning;

	public ScanningEvent(int scanning) {
		super();
		this.mScanning = scanning;
	}

	public int getMScanning() {
        return mScanning;
    }
    
    public final static int scanning = 1 ;
    public final static int scan_suc = 2 ;
    public final static int scan_stop = 3 ;
	
	@Override
	public String toString() {
		return "Scanning Event : " + mScanning;
	}

}

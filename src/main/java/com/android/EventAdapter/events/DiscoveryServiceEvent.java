package com.android.EventAdapter.events;

/**
 * The connection state of a GATT service: 0 none, 2 connecting, 3 connected, 4 disconnected or
 * the connection failed.
 */
public class DiscoveryServiceEvent {

    private final int mStatus;

    public DiscoveryServiceEvent(int status) {
        mStatus = status;
    }

    public int getmStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "DiscoveryServiceEvent : " + mStatus;
    }
}

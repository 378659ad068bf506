/*
 * Turns a stream of pulse, motion, quality and timestamp readings into two-element events. Each
 * call to nextEvent reads the values last given to the setters, and setCurrentTimestamp keeps the
 * two latest timestamps so that a jump between them can be measured. A zero reading gives {-1,-1},
 * and {0,0} means no condition is met. Once a qualifying run lasts at least 30 units (timestamp
 * difference divided by 1000), the result is {1, bucket}.
 */
package com.telvovan.device.health.impl;

final class IntervalTracker {
    private int motion;
    private int quality;
    private boolean first = true;
    private long previousTimestamp;
    private long currentTimestamp;
    /**
     * -1 means no run is being timed; any other value is the timestamp the current run is measured
     * from.
     */
    private long lastEventTime = -1L;
    /**
     * A jump between the two latest timestamps larger than this, after dividing by 1000, restarts
     * the run; for example 5000 then 20000 gives 15.
     */
    private int threshold = 9;
    private int pulse;

    /**
     * Only called with gaps of 30 or more, so bucket 0 covers 30 to 38; a gap of 45 gives 1 and 75
     * gives 3.
     */
    private static int bucketOf(long interval) {
        int bucket;

        if (interval < 39L) bucket = 0;
        else if (interval >= 39L && interval < 48L) bucket = 1;
        else if (interval >= 48L && interval < 60L) bucket = 2;
        else bucket = 3;

        return bucket;
    }

    final void setPulse(int pulse) {
        this.pulse = pulse;
    }

    final void setCurrentTimestamp(long timestamp) {
        // Shifting before storing keeps the earlier value for the jump check in nextEvent.
        previousTimestamp = currentTimestamp;
        currentTimestamp = timestamp;
    }

    final int[] nextEvent(){
        int[] event;
        // A zero reading returns {-1,-1} and leaves both first and the run untouched.
        if(pulse == 0 || motion == 0 || quality == 0){
            event = new int[]{-1, -1};
        }else if(first){
            first = false;
            event = new int[]{0,0};
        }else{
            int delta = (int) ((currentTimestamp - previousTimestamp) / 1000);
            if(Math.abs(delta) > threshold){
                lastEventTime = currentTimestamp;
            }
            if(quality > 0 && quality <=4){
                if(pulse < 93){
                    if(lastEventTime != -1){
                        long gap = (currentTimestamp - lastEventTime) / 1000;
                        if(gap >= 30){
                            if(pulse < 90){
                                event = new int[]{1, bucketOf(gap)};
                            }else{
                                // With pulse from 90 to 92, motion of 15 or more restarts the run
                                // instead of reporting.
                                if(motion < 15){
                                    event = new int[]{1, bucketOf(gap)};
                                }else{
                                    lastEventTime = currentTimestamp;
                                    event = new int[]{0, 0};
                                }
                            }
                        }else{
                            event = new int[]{0,0};
                        }
                    }else{
                        lastEventTime = currentTimestamp;
                        event = new int[]{0,0};
                    }
                }else{
                    // Leaving the accepted pulse or quality range clears the run, so timing starts
                    // over from the next qualifying reading.
                    lastEventTime = -1;
                    event = new int[]{0,0};
                }
            }else{
                lastEventTime = -1;
                event = new int[]{0,0};
            }

        }

        return event;
    }

    final void setMotion(int motion){
        this.motion = motion;
    }

    final void setQuality(int quality){
        this.quality = quality;
    }
}

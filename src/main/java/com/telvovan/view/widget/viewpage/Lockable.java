package com.telvovan.view.widget.viewpage;

/**
 * toggleLock flips between the two states that isLocked reports.
 */
public interface Lockable {
    /**
     * Lock swiping
     */
    void lockSwiping();

    /**
     * Unlock swiping
     */
    void unlockSwiping();

    /**
     * Toggle between locked and unlocked swiping
     */
    void toggleLock();

    /**
     * @return {@code true} if swiping is locked, false otherwise.
     */
    boolean isLocked();
}

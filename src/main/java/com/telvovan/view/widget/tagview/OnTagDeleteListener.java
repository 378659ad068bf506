package com.telvovan.view.widget.tagview;

/**
 * The listener interface for receiving onTagDelete events.
 */
public interface OnTagDeleteListener {
    
    /**
     * Receives the deleted tag and the position it held.
     */
    void onTagDeleted(Tag tag, int position);
}

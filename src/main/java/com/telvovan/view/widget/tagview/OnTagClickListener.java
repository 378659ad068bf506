package com.telvovan.view.widget.tagview;

/**
 * The listener interface for receiving onTagClick events.
 */
public interface OnTagClickListener {
    
    /**
     * Receives the clicked tag and its position among the tags.
     */
    void onTagClick(Tag tag, int position);
}

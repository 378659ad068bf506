/*
 * Callback that fills a SwipeMenu given to create.
 */
package com.telvovan.view.widget.swipemenulistview;

public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}

package com.telvovan.view.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one row of a SwipeMenuListView, in the order they were added. The
 * index of a button in this list is the index reported on a click.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

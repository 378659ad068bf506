/*
 * Callback fired when a list reaches its bottom.
 */
package com.telvovan.view.widget.recyclerview;

/**
 * 最底部接口
 */
public interface OnBottomListener {
    void onBottom();
}

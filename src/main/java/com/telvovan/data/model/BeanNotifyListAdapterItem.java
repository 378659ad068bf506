/*
 * One row of the message list, filled through setters and read by whoever binds the row; until a
 * setter runs, each text field is null and each int field is 0.
 */
package com.telvovan.data.model;

/**
 * 消息列表的一行：标题、内容、图标，以及按钮和“已接受”文字的显示状态
 */
public class BeanNotifyListAdapterItem {
    private String mTitle;
    private String mContent;
    /** 图标的资源 id，0 表示未设置 */
    private int mIcon;
    /** 接受按钮的 View 可见性（View.VISIBLE / View.GONE） */
    private int mShowButton;
    /** “已接受”文字的 View 可见性 */
    private int mShowHadAccpt;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    /**
     * An item whose setter was never called keeps 0, which is View.VISIBLE, so the button shows
     * unless GONE is set.
     */
    public int getmShowButton() {
        return mShowButton;
    }

    public void setmShowButton(int mShowButton) {
        this.mShowButton = mShowButton;
    }

    public int getmShowHadAccpt() {
        return mShowHadAccpt;
    }

    public void setmShowHadAccpt(int mShowHadAccpt) {
        this.mShowHadAccpt = mShowHadAccpt;
    }
}

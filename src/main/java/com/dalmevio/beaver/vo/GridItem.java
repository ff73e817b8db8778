/*
 * Describes one cell of a grid: the Activity class to open, the label and corner texts as
 * SpannableStrings, an image resource id and a badge number. Two items are equal when their labels
 * match as plain text, while the hash is computed from the image resource id alone.
 */
package com.dalmevio.beaver.vo;

import android.text.SpannableString;

import org.holoeverywhere.app.Activity;

/**
 * 网格中的一项
 */
public class GridItem {
    private Class<? extends Activity> activity; // 点击后的跳转的activity class
    private SpannableString textRId;
    private int imageRId;
    private SpannableString topText;   // 每个格子的顶角显示的文字

    /**
     * Defaults to 0 until setNumber is called.
     */
    private int number;// 用来储存角标数字的


    public GridItem(Class<? extends Activity> activity, SpannableString textRId,
                    int imageRId, SpannableString topText) {
        this.activity = activity;
        this.textRId = textRId;
        this.imageRId = imageRId;
        this.topText = topText;
    }

    public void setNumber(int number) {
        this.number = number;

    }

    public int getNumber() {
        return number;
    }

    public SpannableString getTopText() {
        return topText;
    }

    public void setTopText(SpannableString topText) {
        this.topText = topText;
    }


    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public void setActivity(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    public SpannableString getTextRId() {
        return textRId;
    }

    public void setTextRId(SpannableString textRId) {
        this.textRId = textRId;
    }

    public int getImageRId() {
        return imageRId;
    }

    public void setImageRId(int imageRId) {
        this.imageRId = imageRId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + imageRId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GridItem other = (GridItem) obj;
        // Compares the labels' plain text and ignores spans; both labels must be non-null, or a
        // NullPointerException is thrown.
        return textRId.toString().equals(other.textRId.toString());
    }
}

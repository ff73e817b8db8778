/*
 * Shows a filter list as a dropdown below an anchor view. The list is a ListView inflated from a
 * filter layout and placed in a HoloEverywhere PopupWindow that fills the width, wraps its height,
 * takes focus and does not work with the input method. The caller sets the adapter with setAdapter
 * and opens the window with show.
 */
package com.dalmevio.beaver.popuwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.dalmevio.beaver.R;

import org.holoeverywhere.widget.ListView;

/**
 * 弹出筛选条件 等级1
 */
public class LevelOnePopuWin {
    /**
     * Inflated once in initView and reused on every show.
     */
    private ListView rootView;
    private org.holoeverywhere.widget.PopupWindow popupWindow;
    /**
     * The view the dropdown is placed under.
     */
    private View mArchView;

    public LevelOnePopuWin(Context mContext, View mArchView) {
        // The window must exist before initView, because initView configures it.
        popupWindow = new org.holoeverywhere.widget.PopupWindow(mContext);
        this.mArchView = mArchView;
        initView(mContext);
    }

    private void initView(Context mContext) {
        rootView = (ListView) View.inflate(mContext, R.layout.listview_filter, null);
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 这里设置透明是为了点击popupwindow外部时可以消除该popupwindow,而不是写其他代码
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // 设置popupwindow获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // popupwindow不需要与输入法交互
        popupWindow.setInputMethodMode(android.widget.PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    public void setAdapter(BaseAdapter mAdapter) {
        rootView.setAdapter(mAdapter);
    }

    public void show() {
        // If the content view was cleared through getPopuWindow, the list is put back before
        // showing.
        if (popupWindow.getContentView() == null) {
            popupWindow.setContentView(rootView);
        }
        // Places the window below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(mArchView);
    }

    public org.holoeverywhere.widget.PopupWindow getPopuWindow() {
        return popupWindow;
    }


}

/*
 * Shows an inflated view in a focusable popup as wide as the display and pinned to the bottom, and
 * keeps that popup in one static field shared by all callers. onShowPopup builds and shows a new
 * popup and stores it there. dismissWindow closes whatever that field holds, so it needs an
 * earlier onShowPopup or setPopWindow call.
 */
package com.renrotec.bandhan.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class FloatingView {


    /**
     * Holds only the most recent popup; each onShowPopup call replaces it.
     */
    static PopupWindow popWindow;

    public static PopupWindow getPopWindow() {
        return popWindow;
    }

    public static void setPopWindow(PopupWindow popWindow) {
        FloatingView.popWindow = popWindow;
    }

    private FloatingView(){

    }


    public static void onShowPopup(Activity context, View inflatedView) {


        Display display = context.getWindowManager().getDefaultDisplay();


        // Full screen width, anchored to the bottom
        Point size = new Point();
        display.getSize(size);

        // Width is the display width in pixels, height wraps the content, and true makes the popup
        // focusable.
        popWindow = new PopupWindow(inflatedView, size.x, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // When the soft keyboard opens, the window pans instead of resizing.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popWindow.showAtLocation(inflatedView, Gravity.BOTTOM, 0,0);

    }
    public static void dismissWindow(){
        getPopWindow().dismiss();
    }



}

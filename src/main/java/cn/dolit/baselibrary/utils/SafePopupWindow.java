/*
 * Wraps PopupWindow's show and dismiss so that the window manager's exceptions for a vanished
 * window are logged as warnings instead of thrown.
 */
package cn.dolit.baselibrary.utils;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow that neither shows nor closes with a crash when the window it hangs on is gone,
 * as happens when its activity finishes while the popup is opened or closed.
 */
public class SafePopupWindow extends PopupWindow {
    private static final String TAG = "SafePopupWindow";

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "the parent window is gone", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "the popup is no longer attached", e);
        }
    }
}

// Small working replacement for the notch library's NotchScreenManager, on Android's display
// cut-out: the notch is read once the window is attached, and its rects are given in dp.
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            WindowInsets insets = decorView.getRootWindowInsets();
            // Below Android P this stub always reports no notch, leaving hasNotch false, unlike
            // the notch library, which on older devices also asks vendor-specific system
            // interfaces.
            DisplayCutout cutout = Build.VERSION.SDK_INT < Build.VERSION_CODES.P || insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                float density = activity.getResources().getDisplayMetrics().density;
                info.notchRects = new ArrayList<>();
                for (Rect px : cutout.getBoundingRects()) {
                    info.notchRects.add(new Rect(Math.round(px.left / density), Math.round(px.top / density),
                            Math.round(px.right / density), Math.round(px.bottom / density)));
                }
                info.hasNotch = !info.notchRects.isEmpty();
            }
            callback.onResult(info);
        });
    }
}

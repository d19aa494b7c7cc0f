/*
 * Makes the window's status bar transparent with content drawn under it, or gives it a solid
 * colour, and reads the system status bar height that a spacer at the top of a page has to match.
 * Both window methods return early below API 21, and the dark-icon flag is only used from API 23.
 * setStatusBarColor reads the current system UI flags and changes only the light-status-bar bit.
 * It can therefore follow transparentStatusbarAndLayoutInsert without undoing that method's layout
 * flags.
 */
package com.lansalin.progress.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具。透明模式下布局延伸到状态栏下面，页面顶部用 FakeStatusBarView 占位。
 * light 为 true 时状态栏用深色图标（6.0 起）。
 */
public class StatusBarUtil {

    /**
     * 透明模式是否生效：5.0 起窗口才能自己画状态栏背景。
     */
    public static boolean enableCompat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    //状态栏透明，内容延伸到状态栏下
    public static void transparentStatusbarAndLayoutInsert(Activity activity, boolean light) {
        if (!enableCompat()) {
            return;
        }
        Window window = activity.getWindow();
        // While FLAG_TRANSLUCENT_STATUS is set, the window's status bar colour has no effect, so
        // it is cleared before the transparent colour is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content reach under the bar, and LAYOUT_STABLE keeps the reported
        // insets fixed. This value replaces every earlier visibility flag rather than adding to
        // them.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    //设置状态栏颜色，保留已有的透明布局标志
    public static void setStatusBarColor(Activity activity, int color, boolean light) {
        if (!enableCompat() || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light bit moves. For example, flags 0x500 from the transparent mode stay
            // 0x500 with light false and become 0x2500 with light true.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    //系统 status_bar_height 尺寸，取不到时为 0
    public static int getHeight(Context context) {
        // The framework dimension is looked up by name at run time. An id of 0 means it was not
        // found, and the method then returns 0 instead of throwing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}

/*
 * Creates a shared instance on the first getInstance call and returns the stored instance
 * afterwards. The private constructor keeps other classes from calling new.
 */
package com.lansalin.progress.wxapi;

import android.content.Context;

/**
 * 分享工具的单例。代码里还没有接入任何分享动作。
 */
public class WeChatShareUtil {
    public static WeChatShareUtil weChatShareUtil;

    private WeChatShareUtil() {
    }

    public static WeChatShareUtil getInstance(Context context) {
        if (weChatShareUtil == null) {
            weChatShareUtil = new WeChatShareUtil();
        }
        return weChatShareUtil;
    }
}

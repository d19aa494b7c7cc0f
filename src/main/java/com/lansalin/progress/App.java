/*
 * Holds process-wide startup, which turns on crash reporting, and a static colour blend that
 * MainActivity uses to fade tab text between two ARGB colours while the pager is dragged.
 */
package com.lansalin.progress;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 计算过渡色
     */
    public static int evaluate(float fraction, int startValue, int endValue) {
        // Each channel comes out as 0..255 by shifting its byte down and masking; the mask also
        // drops sign bits, since an alpha of 0xff makes the int negative.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        //gamma值
        double gamma = 2.2;

        //光学值转电子值
        float startAFloat = ((float) startA / 255.0f);
        // RGB are raised to the power 2.2 so the blend runs on linear values, while alpha is only
        // scaled to 0..1.
        float startRFloat = (float) Math.pow((float) startR / 255.0f, gamma);
        float startGFloat = (float) Math.pow((float) startG / 255.0f, gamma);
        float startBFloat = (float) Math.pow((float) startB / 255.0f, gamma);

        float endAFloat = ((float) endA / 255.0f);
        float endRFloat = (float) Math.pow((float) endR / 255.0f, gamma);
        float endGFloat = (float) Math.pow((float) endG / 255.0f, gamma);
        float endBFloat = (float) Math.pow((float) endB / 255.0f, gamma);

        //计算过渡后的电子值
        float currentAFloat = startAFloat + fraction * (endAFloat - startAFloat);
        // A fraction of 0 keeps the start colour and 1 reaches the end colour; MainActivity only
        // passes values between 0 and 1.
        float currentRFloat = startRFloat + fraction * (endRFloat - startRFloat);
        float currentGFloat = startGFloat + fraction * (endGFloat - startGFloat);
        float currentBFloat = startBFloat + fraction * (endBFloat - startBFloat);

        //电子值转光学值
        float aFloat = currentAFloat;
        // The power 1/2.2 undoes the earlier step: blending red 0 and 255 at fraction 0.5 gives
        // 0.5, then 0.5^(1/2.2)*255 ≈ 186 instead of the plain midpoint 128.
        float rFloat = (float) Math.pow(currentRFloat, 1 / gamma) * 255.0f;
        float gFloat = (float) Math.pow(currentGFloat, 1 / gamma) * 255.0f;
        float bFloat = (float) Math.pow(currentBFloat, 1 / gamma) * 255.0f;

        //写入ARGB
        int a = Math.round(aFloat * 255);
        int r = Math.round(rFloat);
        int g = Math.round(gFloat);
        int b = Math.round(bFloat);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

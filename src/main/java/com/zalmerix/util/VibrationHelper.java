/*
 * Vibrates the device for the given milliseconds through the activity's vibrator system service.
 */
package com.zalmerix.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动
 *
 */
public class VibrationHelper {

    // 振动
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

}

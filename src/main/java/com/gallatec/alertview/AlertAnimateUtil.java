/*
 * Picks the enter or exit animation resource for a dialog's gravity: bottom dialogs slide,
 * centered dialogs fade.
 */
package com.gallatec.alertview;

import android.view.Gravity;

import com.rndchina.duomeitaouser.R;

/**
 * 获取动画资源
 */
public class AlertAnimateUtil {
    private static final int INVALID = -1;
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animResId = INVALID;
        // Only an exact BOTTOM or CENTER matches, so any other gravity, including combined flags,
        // returns -1.
        switch (gravity) {
            case Gravity.BOTTOM:
                animResId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            case Gravity.CENTER:
                animResId = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;
        }
        return animResId;
    }
}

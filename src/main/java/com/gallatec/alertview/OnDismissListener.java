/*
 * Declares one callback that receives an object when something is dismissed.
 */
package com.gallatec.alertview;

/**
 * 选择框消失监听
 */
public interface OnDismissListener {
    void onDismiss(Object obj);
}

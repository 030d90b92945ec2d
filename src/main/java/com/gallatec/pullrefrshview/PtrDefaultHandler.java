/*
 * Allows a pull whenever the content cannot scroll any further up, asking only the content view;
 * frame and header are not read.
 */
package com.gallatec.pullrefrshview;

import android.view.View;

/**
 * 默认的下拉判断
 */
public class PtrDefaultHandler {
    /**
     * True when the content is at its top, i.e. cannot scroll up any further (ScrollView,
     * AbsListView or any other view).
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}

package com.gallatec.pullrefrshview;

import android.view.View;

/**
 * 下拉刷新回调
 */
public interface PtrHandler {
    /**
     * Asked when a downward drag could start a pull.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * A pull was released into refreshing; the header stays out until frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}

/*
 * Adapts StoreHouseRefreshView to PtrFrameLayout by forwarding each reported stage to the matching
 * inherited method, keeping no state of its own.
 */
package com.gallatec.pullrefrshview.header;

import android.content.Context;

import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.pullrefrshview.PtrFrameLayout;
import com.gallatec.pullrefrshview.PtrUIHandler;

/**
 * 文字动画下拉头
 * <p>
 * Draws and animates its initWithString text like StoreHouseRefreshView; this class only maps
 * PtrFrameLayout's stages onto it.
 */
public class StoreHouseHeader extends StoreHouseRefreshView implements PtrUIHandler {

    public StoreHouseHeader(Context context) {
        super(context);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        onReset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        onPrepare();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, float percent) {
        // percent is the offset over the threshold, and goes above 1 when pulled past it.
        onPositionChange(percent);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Runs only when a release passes the threshold; a short release goes straight to
        // onUIReset instead.
        onRelease();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        onComplete();
    }
}

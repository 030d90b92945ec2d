package com.gallatec.pullrefrshview;

/**
 * 下拉刷新头的界面回调
 * <p>
 * The stages of a pull, as PtrFrameLayout reports them to the handlers added with addPtrUIHandler.
 */
public interface PtrUIHandler {
    /** Back at rest. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull starts. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** How far the header is out, as a fraction of the pull that starts a refresh. */
    void onUIPositionChange(PtrFrameLayout frame, float percent);

    /** Refreshing starts. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the header slides back. */
    void onUIRefreshComplete(PtrFrameLayout frame);
}

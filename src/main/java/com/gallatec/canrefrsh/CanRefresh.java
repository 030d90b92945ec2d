/*
 * Callbacks through which a refresh header or footer follows each stage and its scroll offset.
 */
package com.gallatec.canrefrsh;

public interface CanRefresh {
    void onReset();

    void onPrepare();

    void onPositionChange(float yScrolled);

    void onRelease();

    void onComplete();

    void setIsHeaderOrFooter(boolean b);
}

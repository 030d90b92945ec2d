/*
 * Slides itself up with the finger and hides once pulled far enough, taking every event of a
 * gesture while the flag is set.
 */
package com.gallatec.pullDoorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 上拉开门的引导层
 * <p>
 * A cover laid over the screen. While the flag is set (the default) it takes the touches that
 * reach it: an upward drag slides it up, and released past a third of its height it hides
 * itself. setFlag(false) makes it ignore touches.
 */
public class PullDoorView extends RelativeLayout {
    private boolean flag = true;
    private float downY;

    public PullDoorView(Context context) {
        super(context);
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flag) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the view itself moves, which would shift
                // event.getY() under the finger.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking the minimum with 0 keeps the view from moving below its place, so only
                // upward drags move it.
                setTranslationY(Math.min(0, event.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, with a height of 900 the limit is 300: a release at translation
                // -350 hides the view, while one at -250 just snaps back.
                if (-getTranslationY() > getHeight() / 3f) {
                    setVisibility(GONE);
                }
                setTranslationY(0);
                break;
        }
        // Consuming ACTION_DOWN makes the rest of the gesture come to this view.
        return true;
    }
}

/*
 * Turns a downward drag over its content into a pull-to-refresh. Touches go through startDrag from
 * both onInterceptTouchEvent and onTouchEvent. Once a drag starts, setOffset moves every child by
 * the same translation and reports progress, and release either animates back or enters refreshing
 * through slideTo. The offset, dragging and refreshing fields carry this state across events, and
 * only refreshComplete leaves refreshing.
 */
package com.gallatec.pullrefrshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新布局
 * <p>
 * Holds one content child from XML and a header given by setHeaderView, which waits just above
 * the top edge. A downward drag past the touch slop that the PtrHandler allows
 * (checkCanDoRefresh) moves both by half the finger's travel. Released past the header's height it
 * calls onRefreshBegin and holds the header out until refreshComplete(), which is a no-op
 * otherwise. Each stage is reported to the handlers added with addPtrUIHandler.
 */
public class PtrFrameLayout extends ViewGroup {
    private View header, content;
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private boolean disableWhenHorizontalMove, horizontal, dragging, refreshing;
    private final int touchSlop;
    private float downX, downY;
    private int offset;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before any header is added, so the XML child must be the only child or the first
        // one.
        content = getChildAt(0);
    }

    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /**
     * With true, a drag that is first mainly sideways never becomes a pull.
     */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        // Slides back and sends onUIReset at the end; a call while not refreshing returns above
        // before reaching this.
        slideTo(0, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is measured at its natural height, the content at exactly the inner
            // height.
            child.measure(childWidth, child == header ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header's bottom sits on the top padding line, so it waits just above the content
            // until the children are translated down.
            int top = getPaddingTop() - (child == header ? child.getMeasuredHeight() : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on the move that passes the checks takes the gesture away from the child.
        // DOWN always returns false, so children still receive it.
        return startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when no child consumed the gesture, so the drag is detected here instead of
        // in onInterceptTouchEvent.
        if (!dragging && !startDrag(ev)) {
            // Keeps the gesture when no child took the down event.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel since the drag began, and never negative: moving back
                // above the start leaves offset 0, while 200px down gives 100.
                setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            horizontal = false;
            return false;
        }
        // While refreshing, no new pull starts; once dragging, true is returned without checking
        // again.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || dragging || refreshing) {
            return dragging;
        }
        float dx = Math.abs(ev.getX() - downX), dy = ev.getY() - downY;
        // A sideways lead beyond the slop marks the whole gesture horizontal until the next DOWN.
        if (disableWhenHorizontalMove && dx > touchSlop && dx > Math.abs(dy)) {
            horizontal = true;
        }
        // dy must be positive and past the slop, so upward moves never start a pull.
        if (horizontal || dy <= touchSlop || content == null || ptrHandler == null
                || !ptrHandler.checkCanDoRefresh(this, content, header)) {
            return false;
        }
        if (animator != null) {
            // Cancelling also ends the animator, so a slide-back that is cut short still sends
            // onUIReset before onUIRefreshPrepare.
            animator.cancel();
        }
        dragging = true;
        // Restarting downY here makes the offset grow from 0 at the point the pull was recognised,
        // rather than jumping by the slop.
        downY = ev.getY();
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshPrepare(this);
        }
        return true;
    }

    private void release() {
        // For example, with a 180px header a release at 150 slides back, while a release at 200
        // settles at 180 and refreshes.
        if (offset < threshold()) {
            slideTo(0, true);
            return;
        }
        refreshing = true;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        slideTo(threshold(), false);
        ptrHandler.onRefreshBegin(this);
    }

    /** The pull that starts a refresh: the header's height, or 60dp without one. */
    private int threshold() {
        int h = header == null ? 0 : header.getHeight();
        // The header's height counts only after layout; at density 3, for example, the fallback is
        // 180px.
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(int offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        for (PtrUIHandler h : uiHandlers) {
            // Can exceed 1 when pulled past the threshold; 270 of 180 gives 1.5.
            h.onUIPositionChange(this, offset / (float) threshold());
        }
    }

    private void slideTo(int target, boolean resetAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted slide carries on without a jump.
        animator = ValueAnimator.ofInt(offset, target).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (resetAtEnd) {
            // Only slides back to 0 report onUIReset; the slide to the threshold when refreshing
            // does not.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (PtrUIHandler h : uiHandlers) {
                        h.onUIReset(PtrFrameLayout.this);
                    }
                }
            });
        }
        animator.start();
    }
}

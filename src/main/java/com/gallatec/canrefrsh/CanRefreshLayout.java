/*
 * Lays out a header above and a footer below its visible area, and slides all children together
 * with translationY as the user pulls past the content's edge. Touch handling runs through
 * startDrag, which is shared by onInterceptTouchEvent and onTouchEvent and sets mode and dragging
 * once a pull begins. Moves then update offset, and the release compares it with threshold() to
 * either slide back or hold the indicator out and call the listener. slideTo animates offset
 * through setOffset, which also feeds the indicator its progress, and finish() returns everything
 * to rest when the completion call arrives.
 */
package com.gallatec.canrefrsh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.rndchina.duomeitaouser.R;

/**
 * 下拉刷新、上拉加载布局
 * <p>
 * Finds its children by id: the header (can_refresh_header), the content (can_content_view) and an
 * optional footer (can_refresh_footer); header and footer are driven through {@link CanRefresh}
 * when they implement it. A vertical pull down while the content is at its top, or up while it is
 * at its end, moves everything by half the finger's travel. Released past the indicator's height
 * it calls onRefresh / onLoadMore and holds the indicator out until refreshComplete() /
 * loadMoreComplete(); both are no-ops otherwise. Other touches stay with the content.
 */
public class CanRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View header, content, footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private int duration = 300;
    private final int touchSlop;
    /** 1 while the header is out (pulled or refreshing), -1 for the footer, 0 at rest. */
    private int mode;
    private boolean dragging;
    /**
     * Position of the last ACTION_DOWN, used to judge direction and touch slop.
     */
    private float downX, downY;
    /**
     * Current translationY of every child, negative while the footer is out.
     */
    private int offset;
    private ValueAnimator animator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * With false, no pull up starts, so onLoadMore is never called.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Duration in ms of the indicator's slide back and out.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void refreshComplete() {
        // During a pull that has not been released yet, mode is already 1; the dragging check
        // keeps a call then from cutting it short.
        if (mode == 1 && !dragging) {
            finish();
        }
    }

    public void loadMoreComplete() {
        if (mode == -1 && !dragging) {
            finish();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.can_refresh_header);
        content = findViewById(R.id.can_content_view);
        footer = findViewById(R.id.can_refresh_footer);
        if (header instanceof CanRefresh) {
            ((CanRefresh) header).setIsHeaderOrFooter(true);
        }
        if (footer instanceof CanRefresh) {
            ((CanRefresh) footer).setIsHeaderOrFooter(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int fill = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Header and footer get an unspecified height so they keep their natural size; the
            // content and any other child fill the padded area.
            child.measure(childWidth, child == header || child == footer ? wrap : fill);
        }
    }

    /**
     * The header sits just above the top edge and the footer just below the bottom one; the pull
     * moves all children with translationY.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a 120px header with no top padding is laid out from -120 to 0, out of sight
            // until the offset reaches 120.
            int top = child == header ? getPaddingTop() - child.getMeasuredHeight()
                    : child == footer ? b - t - getPaddingBottom() : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once startDrag begins a pull, which takes the rest of the gesture away from
        // the content child.
        return startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child consumed the event or after interception; a pull can still start
        // here from a later move.
        if (!dragging && !startDrag(ev)) {
            // Keeps the gesture when no child took the down event (e.g. an empty list).
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel since the pull began: moving 200px down gives an offset
                // of 100.
                int y = (int) ((ev.getY() - downY) / 2);
                // Clamped toward the active edge, so dragging back past the start holds at 0
                // instead of showing the opposite indicator.
                setOffset(mode > 0 ? Math.max(0, y) : Math.min(0, y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before release() so that a completion call made from inside the listener
                // is not ignored.
                dragging = false;
                release();
                break;
        }
        return true;
    }

    /**
     * Records the down point; on a move, starts a pull when it is mainly vertical, past the touch
     * slop, towards an edge the content cannot scroll beyond, and has a listener.
     */
    private boolean startDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        // While an indicator is out (mode not 0) no new pull starts; returning dragging keeps an
        // ongoing pull intercepted.
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mode != 0 || content == null) {
            return dragging;
        }
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        // Needs more than touchSlop vertically, and at least as much vertical as horizontal
        // travel: with a slop of 16, dy 10 fails, and so do dy 30 with dx 40.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        // canScrollVertically(-1) is false only when the content is at its top, so only then does
        // a downward pull open the header.
        if (dy > 0 && onRefreshListener != null && !content.canScrollVertically(-1)) {
            mode = 1;
        } else if (dy < 0 && loadMoreEnabled && onLoadMoreListener != null && !content.canScrollVertically(1)) {
            mode = -1;
        } else {
            return false;
        }
        // Stops a slide back that is still running, so it does not fight the finger's offset.
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
        // Moves the reference to where the pull started, so the offset begins at 0 instead of
        // jumping by the touch slop.
        downY = ev.getY();
        CanRefresh indicator = indicator();
        if (indicator != null) {
            indicator.onPrepare();
        }
        return true;
    }

    private void release() {
        CanRefresh indicator = indicator();
        // Example with a 150px header: released at 120 it slides back and resets; released at 160
        // it slides to 150 and refreshes.
        if (Math.abs(offset) < threshold()) {
            mode = 0;
            slideTo(0, indicator);
            return;
        }
        if (indicator != null) {
            indicator.onRelease();
        }
        // No reset listener is given here: the indicator stays out in its loading state until
        // finish().
        slideTo(mode * threshold(), null);
        if (mode > 0) {
            onRefreshListener.onRefresh();
        } else {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void finish() {
        CanRefresh indicator = indicator();
        if (indicator != null) {
            indicator.onComplete();
        }
        // mode goes to 0 before the slide, so the slide back sends no more onPositionChange calls
        // and a new pull may start during it.
        mode = 0;
        slideTo(0, indicator);
    }

    /** The header or footer in play, when it is a CanRefresh. */
    private CanRefresh indicator() {
        View v = mode > 0 ? header : footer;
        return v instanceof CanRefresh ? (CanRefresh) v : null;
    }

    /** The pull that triggers: the indicator's height, or 60dp when it has none. */
    private int threshold() {
        View v = mode > 0 ? header : footer;
        int h = v == null ? 0 : v.getHeight();
        // Used when the indicator is missing or not laid out yet; at density 2 this gives 120px.
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(int offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // All children move together, which brings the off-edge header or footer into view.
            getChildAt(i).setTranslationY(offset);
        }
        CanRefresh indicator = indicator();
        if (indicator != null && mode != 0) {
            // Progress can exceed 1: an offset of 225 on a 150px header gives 1.5.
            indicator.onPositionChange(Math.abs(offset) / (float) threshold());
        }
    }

    /** Animates the offset to target; then calls onReset on resetAtEnd, when given. */
    private void slideTo(int target, final CanRefresh resetAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so it continues from wherever the finger or an earlier
        // slide left it.
        animator = ValueAnimator.ofInt(offset, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (resetAtEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when the slide is cancelled, since a cancelled ValueAnimator still
                    // reports its end.
                    resetAtEnd.onReset();
                }
            });
        }
        animator.start();
    }
}

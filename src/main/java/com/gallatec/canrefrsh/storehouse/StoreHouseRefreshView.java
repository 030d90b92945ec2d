/*
 * Implements the CanRefresh callbacks by storing a progress fraction and a loading flag and
 * redrawing; onDraw turns those two values into an alpha for each letter. onPositionChange raises
 * the brightness as the pull grows. onRelease switches to the running highlight, which keeps
 * itself going by scheduling a redraw every frame. onComplete, onReset or onPrepare stop it.
 */
package com.gallatec.canrefrsh.storehouse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gallatec.canrefrsh.CanRefresh;

/**
 * 文字动画刷新头
 * <p>
 * Draws the text given to initWithString, centred, in the setTextColor colour: faint at rest,
 * brighter the further it is pulled out. From onRelease until onComplete or onReset a bright letter
 * runs along the text. Its height is the text height plus the vertical padding.
 */
public class StoreHouseRefreshView extends View implements CanRefresh {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int color = Color.GRAY;
    /**
     * Pull fraction from onPositionChange; values above 1 draw the same as 1.
     */
    private float progress;
    private boolean loading;

    public StoreHouseRefreshView(Context context) {
        this(context, null);
    }

    public StoreHouseRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics()));
        paint.setFakeBoldText(true);
    }

    public void initWithString(String str) {
        text = str == null ? "" : str;
        requestLayout();
        invalidate();
    }

    /**
     * Recolours the text already set.
     */
    public void setTextColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height runs from the font's ascent to its descent plus padding, so the text just fits;
        // the width comes from the parent.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text.length() == 0) {
            return;
        }
        // Left edge that centres the whole string horizontally.
        float x = (getWidth() - paint.measureText(text)) / 2;
        // ascent() is negative, so the baseline sits one ascent below the top padding.
        float y = getPaddingTop() - paint.ascent();
        // The highlight moves on one letter every 120ms and wraps: for a 4-letter text at uptime
        // 1000ms it is letter 8 % 4 = 0.
        int lit = loading ? (int) (SystemClock.uptimeMillis() / 120 % text.length()) : -1;
        // Example: progress 0.5 gives 60 + 97 = 157; progress 1 or more gives 255.
        int alpha = loading ? 80 : (int) (60 + 195 * Math.min(1f, progress));
        for (int i = 0; i < text.length(); i++) {
            // setColor also resets the alpha, so the colour is set again for every letter before
            // that letter's alpha.
            paint.setColor(color);
            paint.setAlpha(i == lit ? 255 : alpha);
            // Each letter is drawn on its own so it can take its own alpha; x advances by that
            // letter's width.
            canvas.drawText(text, i, i + 1, x, y, paint);
            x += paint.measureText(text, i, i + 1);
        }
        if (loading) {
            // Redraws every frame only while loading; otherwise the view redraws only when
            // invalidated.
            postInvalidateOnAnimation();
        }
    }

    private void update(float progress, boolean loading) {
        this.progress = progress;
        this.loading = loading;
        invalidate();
    }

    @Override
    public void onReset() {
        update(0, false);
    }

    @Override
    public void onPrepare() {
        update(0, false);
    }

    /**
     * @param yScrolled how far it is pulled out, as a fraction of the distance that triggers
     */
    @Override
    public void onPositionChange(float yScrolled) {
        // Ignored while loading, so a moving finger cannot dim the running highlight.
        if (!loading) {
            update(yScrolled, false);
        }
    }

    @Override
    public void onRelease() {
        update(1, true);
    }

    @Override
    public void onComplete() {
        update(1, false);
    }

    /**
     * The text looks the same as a header or a footer.
     */
    @Override
    public void setIsHeaderOrFooter(boolean b) {
    }
}

/*
 * A CompoundButton that paints its own on/off state. The checked state comes from the superclass,
 * and setChecked repaints after it changes.
 */
package com.gallatec.swichbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮
 * <p>
 * Drawn as a rounded track and a round white thumb: blue track with the thumb on the right when
 * checked, grey with the thumb on the left when not. A click toggles it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton's constructor applies no button style, so it would not take clicks.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50dp by 30dp. resolveSize keeps an exact spec and caps the default at an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        // Invalidating makes onDraw, which reads isChecked, repaint with the new colour and thumb
        // side.
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), r = getHeight() / 2f;
        track.set(0, 0, w, getHeight());
        paint.setColor(isChecked() ? 0xFF2F9BE0 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits r in from either end and its radius is 85% of r; 100x60px, for
        // example, gives r 30, a checked centre at x 70 and a radius of 25.5.
        canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.85f, paint);
    }
}

/*
 * Puts one view per adapter item into a horizontal LinearLayout inside a HorizontalScrollView,
 * which is the single child of this frame. bindClicks wires item clicks after each adapter change
 * and each listener change. dispatchTouchEvent tells an optional parent ScrollView to leave
 * sideways drags to this view.
 */
package com.gallatec.twowayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * 横向网格: every adapter item side by side in one row that scrolls horizontally.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    /**
     * The scroller's only child, holding all the item views.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private ScrollView parentScrollView;
    private float downX;
    private float downY;

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        scroller.addView(row);
        addView(scroller);
    }

    /** Shows one view per item of the adapter, replacing any shown before. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        row.removeAllViews();
        // Needs a non-null adapter. Each item is built once with no recycled view, and later data
        // changes are not followed.
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
        bindClicks();
    }

    /** Applies to item views made before and after this call. Items take taps only once it is set. */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        bindClicks();
    }

    private void bindClicks() {
        for (int i = 0; getOnItemClickListener() != null && i < row.getChildCount(); i++) {
            final int position = i;
            row.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener and the item id at tap time, so a replaced listener takes
                    // effect on existing views too.
                    getOnItemClickListener().onItemClick(TwoWayGridView.this, v, position, adapter.getItemId(position));
                }
            });
        }
    }

    /** Keeps the vertical parent from taking over horizontal swipes. */
    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /** Once a drag is mainly horizontal, the parent ScrollView stops intercepting it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN only records the start point; the check needs a later move to compare against.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (parentScrollView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // For example, a move 40px across and 10px down qualifies. The request lasts until the
            // next DOWN, when ViewGroup clears it.
            parentScrollView.requestDisallowInterceptTouchEvent(true);
        }
        // The event always continues to the children, whether or not the parent was told.
        return super.dispatchTouchEvent(ev);
    }
}

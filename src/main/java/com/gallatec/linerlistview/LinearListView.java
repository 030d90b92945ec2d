/*
 * Lays out an adapter's items as plain children of a LinearLayout. setAdapter registers a
 * DataSetObserver, and every change or invalidation clears all children and builds each item again
 * through getView with no recycled view. bindClicks then gives every child a click listener, so it
 * runs both after each rebuild and whenever the listener changes.
 */
package com.gallatec.linerlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 线性列表: one child per adapter item, without scrolling or recycling, for use inside
 * ScrollViews. The rows are rebuilt whenever the adapter's data changes. Vertical unless the
 * layout sets android:orientation.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * One observer is shared by every adapter this view follows; setAdapter unregisters it from
     * the old adapter so that adapter's changes no longer rebuild the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }

        @Override
        public void onInvalidated() {
            buildRows();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is looked up directly in the android namespace. Any value found there,
        // even horizontal, is left to the superclass's own parsing.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    /** Replaces the adapter (and stops following the previous one) and shows its rows. */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        buildRows();
    }

    /** Applies to rows made before and after this call. Rows take taps only once it is set. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        bindClicks();
    }

    private void buildRows() {
        removeAllViews();
        // With a null adapter the loop body never runs, which leaves the view empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        bindClicks();
    }

    private void bindClicks() {
        for (int i = 0; onItemClickListener != null && i < getChildCount(); i++) {
            final int position = i;
            // Each child gets its own listener that holds its index; the id is asked from the
            // adapter at tap time.
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
                }
            });
        }
    }
}

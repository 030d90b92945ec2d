/*
 * Only the height measure spec is changed; width measuring stays GridView's own.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 展开的网格: a GridView as tall as all its rows, for use inside ScrollViews and list rows. */
public class ExpandedGridView extends GridView {
	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode bits;
		// AT_MOST with it makes the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

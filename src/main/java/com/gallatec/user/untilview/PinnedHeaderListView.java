/*
 * Draws on top of the list after the normal child drawing. dispatchDraw asks the
 * SectionedBaseAdapter for the header of the first visible position's section, reusing the
 * previous header view, and measures it to the list's inner width. It then moves the header upward
 * when the next header child comes closer than the header's height.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头悬停的列表
 * <p>
 * With a SectionedBaseAdapter, draws the header of the section at the top of the list over the
 * rows, pushed up by the next section's header as it arrives. The pinned header is drawn only;
 * it takes no touches.
 */
public class PinnedHeaderListView extends ListView {
	private SectionedBaseAdapter sectioned;
	private View pinned;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter clears sectioned, which turns the pinned drawing off.
		sectioned = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		// No pinning happens with an empty list, or when the first visible position lies past the
		// adapter's items.
		if (sectioned == null || getChildCount() == 0 || first >= sectioned.getCount()) {
			return;
		}
		pinned = sectioned.getSectionHeaderView(sectioned.getSectionForPosition(first), pinned, this);
		ViewGroup.LayoutParams lp = pinned.getLayoutParams();
		pinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (sectioned.isSectionHeader(first + i)) {
				// Example: a header 40 px tall, the next header child at top 25 px and padding 0
				// give top = min(0, -15), so the pinned header slides 15 px up.
				top = Math.min(top, getChildAt(i).getTop() - pinned.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinned.draw(canvas);
		canvas.restore();
	}
}

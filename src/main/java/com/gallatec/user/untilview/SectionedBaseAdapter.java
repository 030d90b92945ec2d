/*
 * Subclasses describe their sections through the two-argument abstract methods. The flat
 * BaseAdapter methods map each position through locate, which walks the sections in order, so
 * every lookup costs time in proportion to the number of sections.
 */
package com.gallatec.user.untilview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器
 * <p>
 * Flattens the sections into one list: each section's header followed by its items. Headers and
 * items are separate view types, so a recycled view is only handed back to its own kind.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * The section of a flat position and the index in it, -1 for the section's header; {-1, -1}
	 * past the end.
	 */
	private int[] locate(int position) {
		for (int section = 0; section < getSectionCount(); section++) {
			// Plus one for the header, so an empty section still takes one position.
			int size = getCountForSection(section) + 1;
			if (position < size) {
				// Example with sections of 2 and 3 items: position 4 skips section 0 (size 3),
				// which leaves 1 in section 1 and gives {1, 0}. Position 3 gives {1, -1} and
				// position 7 gives {-1, -1}.
				return new int[] { section, position - 1 };
			}
			position -= size;
		}
		return new int[] { -1, -1 };
	}

	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public boolean isSectionHeader(int position) {
		int[] p = locate(position);
		// Past the end, locate yields section -1, which does not count as a header.
		return p[0] >= 0 && p[1] == -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	/** Null for a header. */
	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants, which stay within 0 to 1 as ListView requires.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
				: getItemView(p[0], p[1], convertView, parent);
	}
}

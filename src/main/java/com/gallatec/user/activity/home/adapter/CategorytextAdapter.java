/*
 * Reuses the category cell layout with its icon hidden to show the five fixed names from NAMES, so
 * the count is always five and the position indexes NAMES directly.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

/**
 * The five top categories as text, in the order the caller's clicks expect.
 */
public class CategorytextAdapter extends BaseAdapter {
	/**
	 * Order matters: position 0 is the first name, and getItem returns the same string the cell
	 * shows.
	 */
	private static final String[] NAMES = { "美容", "养生", "纤体", "足疗", "特项" };
	private Context context;

	public CategorytextAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_item_category, null);
		}
		// Hidden on every bind, not only on inflate, so any recycled cell stays text-only.
		AbViewHolder.get(convertView, R.id.category_iv).setVisibility(View.GONE);
		TextView category_tv = AbViewHolder.get(convertView, R.id.category_tv);
		category_tv.setText(NAMES[position]);
		return convertView;
	}
}

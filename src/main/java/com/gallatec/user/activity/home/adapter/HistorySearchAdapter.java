/*
 * Lists saved search strings in one-line rows and, being Filterable, can back an auto-complete
 * field. The filter returns the whole list for every constraint, and publishResults only
 * refreshes, so typing never narrows or reorders the rows.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

/**
 * The search history under the search field. Its filter keeps the whole list whatever is typed,
 * because the caller's clicks index its own list by position.
 */
public class HistorySearchAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<String> list;

	public HistorySearchAdapter(Context context, List<String> list) {
		this.context = context;
		// Held by reference, so entries the caller adds appear on the next filter pass or refresh.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The results point at the adapter's own list rather than a copy, so count always
				// equals getCount.
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The results are not read back; the adapter keeps showing list and just redraws
				// it.
				notifyDataSetChanged();
			}
		};
	}
}

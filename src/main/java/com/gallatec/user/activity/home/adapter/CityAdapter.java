/*
 * Shows each city's getName in the platform's one-line list row. The list is held by reference, so
 * it must be non-null and later changes need notifyDataSetChanged. The row layout is inflated from
 * the parent's context.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.CityBean;

import java.util.List;

/**
 * The city names, one row each, in the order given (the caller's clicks index the same list).
 */
public class CityAdapter extends BaseAdapter {
	private List<CityBean.CityData> list;

	public CityAdapter(Context context, List<CityBean.CityData> list) {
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
		// Inflated with the list's context: the caller passes the application context.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}

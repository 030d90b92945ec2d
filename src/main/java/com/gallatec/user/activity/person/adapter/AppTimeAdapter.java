/*
 * An adapter over a list of time strings for a picker grid: getView writes each string into
 * tv_time and paints it as selected or plain by comparing its position with selectedIndex.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

/**
 * Half-hour slots ("HH:mm") of the booking time picker with a single highlighted slot.
 * selectedIndex -1 means none is selected.
 */
public class AppTimeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Starts at -1, which matches no position, so no slot is highlighted until the caller picks
	 * one.
	 */
	private int selectedIndex = -1;

	public AppTimeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index, and the highlight moves on the next getView, so the caller refreshes
	 * the list after calling this, for example with notifyDataSetChanged. Passing -1 clears the
	 * highlight.
	 */
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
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

	/** Cells are recycled, so both colours are set in both branches. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apptime, parent, false);
		}
		TextView tv_time = AbViewHolder.get(convertView, R.id.tv_time);
		tv_time.setText(list.get(position));
		boolean selected = selectedIndex == position;
		// A selected slot gets a title-coloured background with white text; any other slot gets a
		// white background with black text.
		tv_time.setBackgroundResource(selected ? R.color.title : R.color.white);
		tv_time.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.black));
		return convertView;
	}
}

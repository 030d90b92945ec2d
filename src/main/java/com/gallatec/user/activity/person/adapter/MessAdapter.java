/*
 * An adapter over MessBean.Mess entries: each getView reuses or inflates item_message and fills in
 * the title, a date taken from ctime and the content, then shows or hides the unread dot according
 * to is_read.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.MessBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

/**
 * Rows of the message centre: title, date and content, with a dot while is_read is "0". Holds the
 * caller's list by reference.
 */
public class MessAdapter extends BaseAdapter {
	private List<MessBean.Mess> list;
	private Context context;

	public MessAdapter(List<MessBean.Mess> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		}
		MessBean.Mess mess = list.get(position);
		TextView title = AbViewHolder.get(convertView, R.id.title);
		title.setText(mess.title);
		TextView ctime = AbViewHolder.get(convertView, R.id.ctime);
		// ctime may be epoch seconds or a full date-time; dateDateFormat keeps only the day part
		// and returns unparsable text unchanged.
		ctime.setText(AbStrUtil.dateDateFormat(mess.ctime));
		TextView content = AbViewHolder.get(convertView, R.id.content);
		content.setText(mess.content);
		View unread = AbViewHolder.get(convertView, R.id.unread);
		// Any value other than "0", null included, hides the dot; INVISIBLE keeps its space, so
		// the row layout does not shift.
		unread.setVisibility("0".equals(mess.is_read) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

/*
 * Turns a list of point records into rows showing the formatted time, the message and a signed
 * value. The value's leading sign picks both the icon and the value colour.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.JifenBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class JifenAdapter extends BaseAdapter {
	private Context context;
	private List<JifenBean.Jifen.DataLists> list;

	public JifenAdapter(Context context, List<JifenBean.Jifen.DataLists> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; row data comes only from the list read in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no view is recycled; AbViewHolder then finds the child views on
			// each bind.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_jifen, parent, false);
		}
		TextView ctime = AbViewHolder.get(convertView, R.id.ctime);
		ctime.setText(AbStrUtil.dateDateFormat(list.get(position).ctime));
		TextView msg = AbViewHolder.get(convertView, R.id.msg);
		msg.setText(list.get(position).msg);
		TextView value = AbViewHolder.get(convertView, R.id.value);
		value.setText(list.get(position).value);
		ImageView iv = AbViewHolder.get(convertView, R.id.iv);
		// A value starting with "+" counts as a gain: "+10" gets the jifenhuodong icon in #f0506b.
		// Anything else, such as "-5", gets jifenshiyong in #49bdcc. The value must not be null.
		if (list.get(position).value.startsWith("+")) {
			iv.setBackgroundResource(R.drawable.jifenhuodong);
			value.setTextColor(Color.parseColor("#f0506b"));
		} else {
			iv.setBackgroundResource(R.drawable.jifenshiyong);
			value.setTextColor(Color.parseColor("#49bdcc"));
		}
		return convertView;
	}

}

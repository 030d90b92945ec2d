/*
 * Shows each PriceData entry of an order as a person_item_data row, with its confcode after a
 * fixed label and a verified or unverified label chosen by codetime.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class PriceDataAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDelBean.OrderDel.PriceData> list;
	private int page;

	public PriceDataAdapter(Context context,
			List<OrderDelBean.OrderDel.PriceData> list, int page) {
		super();
		this.context = context;
		this.list = list;
		this.page = page;
	}
	/**
	 * The two-argument constructor leaves page at 0.
	 */
	public PriceDataAdapter(Context context,
			List<OrderDelBean.OrderDel.PriceData> list) {
		super();
		this.context = context;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 加载布局
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.person_item_data, parent, false);
		}
		// Views are looked up on every call through AbViewHolder rather than cached in this
		// adapter.
		TextView tv_yzm = AbViewHolder.get(convertView, R.id.tv_yzm);
		TextView tv_yzms = AbViewHolder.get(convertView, R.id.tv_yzms);

		// String concatenation turns a null confcode into the text "null" rather than throwing.
		tv_yzm.setText("服务码：" + list.get(position).confcode);

		// An empty codetime counts as unverified and any other value as verified; a null codetime
		// throws here.
		if (list.get(position).codetime.equalsIgnoreCase("")) {
			tv_yzms.setText("未验证");
		} else {
			tv_yzms.setText("已验证");
		}
		return convertView;
	}
}

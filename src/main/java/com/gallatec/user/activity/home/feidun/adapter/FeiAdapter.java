/*
 * Renders an item's price options as a single-choice list. Each row shows its name and price, and
 * the row at selectedIndex gets the selected marker while all others get the unselected one. The
 * activity sets the index on tap and then calls notifyDataSetChanged so the rows redraw.
 */
package com.gallatec.user.activity.home.feidun.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class FeiAdapter extends BaseAdapter {
	private Context context;
	private List<FeidunBean.FeiDun.priceDatas> list;
	/**
	 * -1 matches no position, so no row is marked before the first tap.
	 */
	int selectedIndex = -1;

	private SparseBooleanArray mCheckedTable = new SparseBooleanArray();

	public FeiAdapter(Context context, List<FeidunBean.FeiDun.priceDatas> list) {
		this.context = context;
		this.list = list;
	}
	
	public void setSelectedIndex(int position){
		this.selectedIndex = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given, so the marker and both texts are
		// set on every call to overwrite a reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_feidun, parent, false);
		}
		ImageView iv_status = AbViewHolder.get(convertView, R.id.iv_status);
		if(selectedIndex==position){
			iv_status.setBackgroundResource(R.drawable.order_you);
		}else{
		iv_status.setBackgroundResource(R.drawable.order_mei);
		}
		TextView pricename = AbViewHolder.get(convertView, R.id.pricename);
		pricename.setText(list.get(position).pricename);
		TextView price = AbViewHolder.get(convertView, R.id.price);
		price.setText("¥" + list.get(position).price);
		return convertView;
	}
}

/*
 * Binds a shop's project entries to shopdel_project rows, showing a picture, the title, the
 * current price behind a ¥ sign and the struck-through original price. It keeps no state beyond
 * the context and the list. Pictures load through the Universal Image Loader singleton.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ShopDetailBean;
import com.gallatec.user.util.AbViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;

import java.util.List;

public class ShopProjectAdapter extends BaseAdapter {
	private Context context;
	private List<ShopDetailBean.ShopDetail.TotalLists> list;

	public ShopProjectAdapter(Context context, List<ShopDetailBean.ShopDetail.TotalLists> list) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shopdel_project, parent, false);
		}
		CubeImageView prject_iv = AbViewHolder.get(convertView, R.id.prject_iv);
		ImageLoader.getInstance().displayImage(list.get(position).picurl,
				prject_iv);
		TextView projecttitle = AbViewHolder.get(convertView,
				R.id.projecttitle);
		projecttitle.setText(list.get(position).title);
		// Colours are set in code on every bind, so they override whatever the layout declares.
		// Color.parseColor reads each #RRGGBB string.
		projecttitle.setTextColor(Color.parseColor("#2d313f"));
		TextView projectnprice = AbViewHolder.get(convertView,
				R.id.projectnprice);
		// nprice is shown exactly as received, with no trimming, unlike ProjectAdapter, which
		// passes its prices through cutendString.
		projectnprice.setText("¥"+list.get(position).nprice);
		projectnprice.setTextColor(Color.parseColor("#ee526d"));
		TextView projectoprice = AbViewHolder.get(convertView,
				R.id.projectoprice);
		projectoprice.setText(list.get(position).oprice);
		projectoprice.setTextColor(Color.parseColor("#4fbdcb"));
		// setFlags replaces all paint flags with strike-through and anti-aliasing, which marks the
		// original price.
		projectoprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return convertView;
	}

}
